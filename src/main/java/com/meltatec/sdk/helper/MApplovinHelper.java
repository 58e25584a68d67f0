/*
 * Bridges the game's rewarded-video calls to an optional Applovin service obtained from
 * OMProvider. Use is gated on login state, and each outcome is routed to OMSdkCallbackManager.
 * init needs the main activity so the service can attach its event listener, which forwards every
 * ad event to analytics. The two reward methods look the service up again on each call, so a
 * missing service yields false or an error callback rather than an exception.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.applovin.IApplovinEventListener;
import com.meltatec.omgbase.applovin.IApplovinRewardListener;
import com.meltatec.omgbase.applovin.IApplovinService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

public class MApplovinHelper {

  public static void init() {

    //初始化要传入activity
    Activity activity = MeltatecGameSdk.getInstance().getMainActivity();

    // Initialization is skipped with no retry here, so init has to be called again once the main
    // activity is set.
    if (activity == null) {
      OMLog.log("Applovin init fail, mainActivity is null");
      return;
    }

    //获取服务
    IApplovinService applovinService = OMProvider.getInstance().getApplovinService();

    if (applovinService != null) {
      // The listener stays with the service and fires for each ad event it reports. All seven
      // values pass to analytics unchanged.
      applovinService.initActivity(activity, new IApplovinEventListener() {
        @Override
        public void onEvent(String action, String status, String adType, String rewardedType,
            String source,
            int rewardAmount, String rewardCurrency) {
          OMLog.log(
              "add ad event action: " + action + "  status:" + status);
          OMAnalyticsHelper.logByAd(action, status, adType, rewardedType, source, rewardAmount,
              rewardCurrency);

        }
      });
    } else {
      OMLog.log("当前应用未集成此功能");
    }
  }

  /**
   * 激励广告是否准备好
   */
  public static boolean isRewardedVideoAvailable() {
    //未登录时，不循环刷广告
    if (!OMGameConfig.getInstance().isLogin()) {
      // A logged-out state returns before the service is touched, so polling callers never reach
      // it.
      return false;
    }
    IApplovinService applovinService = OMProvider.getInstance().getApplovinService();
    if (applovinService != null) {
      return applovinService.isRewardVideoAvailable();
    }

    return false;
  }

  /**
   * 展示激励视频
   */
  public static void showRewardVideo(final MRewardRequestBean requestBean) {
    //接口在未登录时直接调用错误接口，并打日志
    //禁止使用广告模块的功能
    if (!OMGameConfig.getInstance().isLogin()) {
      OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,
          MRewardResultBean.error());
      return;
    }

    //获取服务
    IApplovinService applovinService = OMProvider.getInstance().getApplovinService();

    if (applovinService != null) {

      // The "start" event is logged only after the login and service checks pass. It counts every
      // attempt that reaches the service, including ones that then fail as unavailable.
      OMAnalyticsHelper.logByAd("display_ads", "start");

      //判断激励视频广告是否准备好
      if (applovinService.isRewardVideoAvailable()) {
        // Both listener paths report with the original requestBean so the caller can match the
        // outcome to its request. The amount and type given on success are not passed on.
        applovinService.showRewardVideo(new IApplovinRewardListener() {
          @Override
          public void onRewardVideoSuccess(int amount, String type) {
            OMSdkCallbackManager.getInstance().onRewardedVideoAdRewarded(requestBean);
          }

          @Override
          public void onRewardVideoFail() {
            OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,
                MRewardResultBean.error());
          }
        });
      } else {
        OMLog.log("激励视频广告尚未准备好");
        OMAnalyticsHelper.logByAd("display_ads",
            "error", null, null, null, 0,
            "reward ad unavailable");
        // unAvailable() separates "no ad ready" from the generic error() results used for the
        // logged-out and failed-show paths.
        OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,
            MRewardResultBean.unAvailable());
      }
    } else {
      OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,
          MRewardResultBean.error("Applovin 服务未注册，请完成集成Admob 插件"));

    }


  }


}
