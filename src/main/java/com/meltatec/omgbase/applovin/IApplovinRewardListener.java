/*
 * Callback pair reporting a rewarded video's reward or its failure.
 */
package com.meltatec.omgbase.applovin;

public interface IApplovinRewardListener {

    void onRewardVideoSuccess(int amount, String currencyType);

    /**
     * 视频这边关闭回调
     */
    void onRewardVideoFail();

}
