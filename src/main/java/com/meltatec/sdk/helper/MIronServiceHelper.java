/*
 * Wraps an optional ironSource service from OMProvider. init starts it for the logged-in user on
 * the main activity, the lifecycle methods forward resume and pause, and the reward methods check
 * availability and play a video. Each method looks the service up anew, so a missing service means
 * a no-op, false, or an error callback. Show results return through OMSdkCallbackManager with the
 * caller's request bean.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ironsource.IIronSourceRewardListener;
import com.meltatec.omgbase.ironsource.IIronSourceService;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

/**
 * 封装ironsource 广告服务
 */
public class MIronServiceHelper {

  /**
   * 初始化ironsource
   */
  public static void init() {

    Activity activity = MeltatecGameSdk.getInstance().getMainActivity();

    // Both login and an activity are required, and nothing here retries. A call made before login
    // has to be repeated afterwards.
    if (!(OMGameConfig.getInstance().isLogin() && activity != null)) {
      return;
    }
    // The service is started with the SDK user id, which is why login is checked first.
    String userId = OMGameConfig.getInstance().getUser().getUser_id();
    IIronSourceService ironSourceService = OMProvider.getInstance().getIronSourceService();
    if (ironSourceService != null) {
      ironSourceService.initIronSource(activity, userId);
    }
  }

  /**
   * activity onResume执行
   */
  public static void onResume(Activity activity){
    // Lifecycle forwarding has no login check, so it reaches the service even when init was
    // skipped.
    IIronSourceService ironSourceService = OMProvider.getInstance().getIronSourceService();
    if (ironSourceService != null) {
      ironSourceService.onResume(activity);
    }
  }

  /**
   * activity onPause执行
   */
  public static void onPause(Activity activity){
    IIronSourceService ironSourceService = OMProvider.getInstance().getIronSourceService();
    if (ironSourceService != null) {
      ironSourceService.onPause(activity);
    }
  }

  /**
   * 激励高级是否准备好
   */
  public static boolean isRewardedVideoAvailable() {

    //未登录时，不循环刷广告
    if (!OMGameConfig.getInstance().isLogin()) {
      return false;
    }
    IIronSourceService ironSourceService = OMProvider.getInstance().getIronSourceService();
    if (ironSourceService != null) {
    return ironSourceService.isRewardedVideoAvailable();
    }
    return false;
  }

  /**
   * 展示激励视频
   */
  public static void showRewardVideo(final MRewardRequestBean requestBean) {
    //接口在未登录时，直接调用错误接口，并打日志
    //禁止使用广告模块的功能
    if (!OMGameConfig.getInstance().isLogin()) {
      OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,
          MRewardResultBean.error());
      return;
    }

    IIronSourceService ironSourceService = OMProvider.getInstance().getIronSourceService();
    if (ironSourceService != null) {
      //判断激励视频广告是否准备好
      if (ironSourceService.isRewardedVideoAvailable()) {
        //播放
        ironSourceService
            .showIronSource(new IIronSourceRewardListener() {
              @Override
              public void onRewardedVideoAdRewarded() {
                OMSdkCallbackManager.getInstance().onRewardedVideoAdRewarded(requestBean);
              }

              @Override
              public void onRewardedVideoAdShowFailed(String errorMsg) {
                // The service's failure message is carried into the error result, unlike the
                // Applovin path, which always uses a plain error().
                OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,
                    MRewardResultBean.error(errorMsg));
              }
            });
      } else {
        // unAvailable() marks "no ad ready" apart from the generic error() results.
        OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,
            MRewardResultBean.unAvailable());
      }
    } else {
      OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,
          MRewardResultBean.error("ironsource 服务未注册，请完成集成ironsource 插件"));
    }

  }

}
