package com.meltatec.omgbase.admob;

/**
 * Callbacks for one rewarded-video show. On success they carry the reward amount and the currency
 * name.
 */
public interface IAdmobRewardListener {

    /**
     * 激励视频成功回调
     *
     * @param amount        奖励多少的回调
     * @param currencyType  奖励的名字
     */
    void onRewardVideoSuccess(int amount, String currencyType);

    /**
     * 视频这边关闭回调
     */
    void onRewardVideoFail();

}
