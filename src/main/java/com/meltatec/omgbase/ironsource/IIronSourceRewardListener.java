/*
 * Callbacks reporting whether a rewarded video granted its reward or failed to show.
 */
package com.meltatec.omgbase.ironsource;

public interface IIronSourceRewardListener {

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdShowFailed(String desc);
}
