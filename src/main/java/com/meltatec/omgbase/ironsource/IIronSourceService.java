/*
 * Contract for a rewarded-video ad service. It covers SDK setup, per-user initialisation with an
 * Activity, and forwarding of pause and resume. It also has readiness checks and a show call that
 * reports through IIronSourceRewardListener.
 */
package com.meltatec.omgbase.ironsource;

import android.app.Activity;
import android.content.Context;

public interface IIronSourceService {

    void init(Context context, boolean isDebug);

    //初始化
    void initIronSource(Activity activity, String userId);

    void onPause(Activity mainActivity);

    void onResume(Activity mainActivity);

    //显示广告
    void showIronSource(IIronSourceRewardListener ironSourceRewardListener);

    boolean isInit();

    //广告是否加载成功
    boolean isRewardedVideoAvailable();
}
