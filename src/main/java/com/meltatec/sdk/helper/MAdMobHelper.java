/*
 * Connects the SDK to the AdMob rewarded-video service supplied through OMProvider. init()
 * collects rewarded ad unit IDs from a Firebase remote config entry, parsed from JSON into
 * MAdmobRewardedListBean. When the appDebug config flag is set, it puts one more ID at the front.
 * It then hands the list and the main Activity to the service. isRewardedVideoAvailable and
 * showRewardVideo both need a logged-in user, and showRewardVideo reports every outcome to
 * OMSdkCallbackManager with the caller's request bean. Without a registered service, init only
 * logs, availability is false and showing reports an error.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.admob.IAdmobRewardListener;
import com.meltatec.omgbase.admob.IAdmobService;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.firebase.IFirebaseService;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.GsonUtils;
import com.meltatec.sdk.bean.MAdmobRewardedListBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MRewardResultBean;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

import java.util.ArrayList;

public class MAdMobHelper {

    public static final String ADMOB_AD_LIST_KEY = "admob_rewarded_list";

    /**
     * 启动初始化Admob广告ID
     */
    public static void init() {
        // Returns with no log when no main Activity is set yet, so the service is only initialised
        // once one is available.
        Activity activity = MeltatecGameSdk.getInstance().getMainActivity();
        if (activity == null) return;
        IAdmobService admobService = OMProvider.getInstance().getAdmobService();
        ArrayList<String> adList = new ArrayList<>();

        // Remote config is optional. With no Firebase service, an empty value, or JSON that yields
        // no IDs, the list stays empty apart from any debug entry.
        IFirebaseService firebaseService = OMProvider.getInstance().getFirebaseService();
        if (firebaseService != null) {
            String admobJson = firebaseService.getRemoteConfigByKey(ADMOB_AD_LIST_KEY);
            if (!TextUtils.isEmpty(admobJson)) {
                MAdmobRewardedListBean bean = GsonUtils.fromJson(admobJson, MAdmobRewardedListBean.class);
                if (bean != null && bean.getAdUnitIds() != null && bean.getAdUnitIds().size() > 0) {
                    adList.clear();
                    adList.addAll(bean.getAdUnitIds());
                }
            }
        }
        if (AppConfig.readBooleanConfig("appDebug")) {
            // Inserted at index 0, so this ID comes first, ahead of any remote ones.
            adList.add(0, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        }
        if (admobService != null) {
            admobService.initActivity(activity, adList);
        } else {
            OMLog.log("当前应用未集成此功能");
        }
    }

    public static boolean isRewardedVideoAvailable() {
        // Reports false before login, whatever state the ad service is in.
        if (!OMGameConfig.getInstance().isLogin()) return false;
        IAdmobService adMobService = OMProvider.getInstance().getAdmobService();
        if (adMobService != null) {
            return adMobService.isRewardVideoAvailable();
        }
        return false;
    }

    public static void showRewardVideo(final MRewardRequestBean requestBean) {
        if (!OMGameConfig.getInstance().isLogin()) {
            // Before login the failure callback gets MRewardResultBean.error(), and no ad is
            // requested.
            OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean, MRewardResultBean.error());
            return;
        }
        IAdmobService admobService = OMProvider.getInstance().getAdmobService();
        if (admobService != null) {
            // If no ad is ready, the failure callback gets an unAvailable() result and nothing is
            // shown.
            if (!admobService.isRewardVideoAvailable()) {
                OMLog.log("激励视频广告尚未准备好");
                OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean,MRewardResultBean.unAvailable());
                return;
            }
            admobService.showRewardVideo(new IAdmobRewardListener() {
                @Override
                public void onRewardVideoFail() {
                    OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean, MRewardResultBean.error());
                }

                @Override
                public void onRewardVideoSuccess(int count, String type) {
                    OMSdkCallbackManager.getInstance().onRewardedVideoAdRewarded(requestBean);
                }
            });
        } else {
            // With no AdMob service registered, the failure callback gets an error result that
            // carries a message.
            OMSdkCallbackManager.getInstance().ononRewardedVideoFail(requestBean, MRewardResultBean.error("Admob 服务未注册，请完成集成Admob 插件"));
        }

    }


}
