/*
 * Static entry points that a game calls to drive the SDK: login, account switching, payment, web
 * pages, privacy consent, initialisation, ads, role reporting, analytics events and device
 * queries. Most screen-opening calls post a Runnable to OMAppExecutors' main-thread executor, and
 * the Runnable reads the Activity stored by setGameActivity from MeltatecGameSdk. If no Activity
 * is stored, the call logs and stops. Shared session state lives in the OMGameConfig singleton:
 * the login flag, the user, the game-role bean and the privacy-agreement flag. Result listeners
 * are registered on OMSdkCallbackManager. The host calls attachBaseContext first, then
 * applicationOnCreate, and calls setGameActivity before any Activity-dependent call.
 */
package com.meltatec.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.sdk.analytics.OMAnalyticsManager;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.GarnoNorOptions;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.MApplovinHelper;
import com.meltatec.sdk.helper.MCommonApiHelper;
import com.meltatec.sdk.helper.MDeviceHelper;
import com.meltatec.sdk.helper.MFunTapHelper;
import com.meltatec.sdk.helper.MIronServiceHelper;
import com.meltatec.sdk.helper.MToutiaoApiHelper;
import com.meltatec.sdk.helper.MTranslateHelper;
import com.meltatec.sdk.helper.MUpgradeHelper;
import com.meltatec.sdk.helper.MZendeskHelper;
import com.meltatec.sdk.helper.OMBeanHelper;
import com.meltatec.sdk.helper.OMRouterHelper;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.MRewardRequestBean;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.MAdCallback;
import com.meltatec.sdk.open.callback.MCommonApiCallback;
import com.meltatec.sdk.open.callback.MFunTapLoginCallback;
import com.meltatec.sdk.open.callback.MToutiaoLoginCallback;
import com.meltatec.sdk.open.callback.MTranslateCallback;
import com.meltatec.sdk.open.callback.OMBindAccountCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMExitGameCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMLogoutCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.open.callback.OMPrivacyCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.open.callback.OMToutiaoPayCallback;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 对外开放
 */
public class MeltatecSdKApi {


    /**
     * 登录
     */
    public static void startLogin() {
        // The work is posted to the main thread, so the caller may be on any thread. The main
        // Activity is read when the Runnable runs, not when startLogin is called.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                final Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                // The Activity is null until setGameActivity has stored one. In that case no login
                // callback is fired; the failure only reaches the log.
                if (mainActivity == null) {
                    OMLog.error("当前主Activity为空,无法登录");
                    return;
                }
                OMLog.log("当前未登录，开始登录");
                OMRouterHelper.startLogin(mainActivity, false);
            }
        });
    }

    /**
     * 登录
     */
    public static void startLogin(MLoginUIType uiType) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                final Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity为空,无法登录");
                    return;
                }
                OMLog.log("当前未登录，开始登录");
                // Same flow as the no-argument overload, but it uses the four-argument route so
                // the caller's uiType reaches OMRouterHelper.
                OMRouterHelper.startLogin(mainActivity, false, false,uiType);
            }
        });
    }

    /**
     * 切换账号
     */
    public static void startChangeAccount() {
        // This method does not post to the main-thread executor. The user check, the dialog and
        // the routing all run on the calling thread.
        final OMUserBean user = OMGameConfig.getInstance().getUser();

        final Activity activity = MeltatecGameSdk.getInstance().getMainActivity();
        if (activity == null) {
            OMLog.error("当前主Activity为空,无法切换账号");
            return;
        }
        // A user for whom isYk() is true gets the account-bind dialog instead of the login screen.
        // Its confirm action opens account binding, and null is passed as the dialog's second
        // callback. A null user, or any other user, goes straight to the login route.
        if (user != null && user.isYk()) {
            //游客账号提示弹框
            OMLog.log("当前用户类型为游客");
            AceDialogHelper.showAccountBindDialog(activity, dialog -> {
                OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                OMRouterHelper.startAccountBind(activity);
            }, null);
        } else {
            OMLog.log("开始切换账号");
            // Same login route as startLogin, but with the boolean argument set to true.
            OMRouterHelper.startLogin(activity, true);
        }
    }

    /**
     * 支付
     *
     * @param orderInfo
     */
    public static void startPay(OMOrderInfo orderInfo) {
        // Posted to the main thread like the other routing calls. orderInfo is captured by the
        // Runnable and passed to OMRouterHelper.startPay unchanged, with no null check here.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("打开支付选择页面,开始支付");
                Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity is null,无法开始支付");
                    return;
                }
                OMRouterHelper.startPay(mainActivity, orderInfo);
            }
        });
    }

    /**
     * 打开个人中心
     */
    public static void startPersonCenter() {
        OMLog.log("打开个人中心");
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Reads the Activity registered through setGameActivity. If it is null, nothing
                // opens and only an error is logged.
                final Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity为空,无法切换账号");
                    return;
                }
                OMRouterHelper.startPerson(mainActivity);
            }
        });

    }

    /**
     * 打开反馈页面
     */
    public static void startFeedback() {

        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("打开个人中心");
                // Same null-Activity guard as the other routing calls. The feedback screen is
                // opened only when an Activity is stored.
                final Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity为空,无法切换账号");
                    return;
                }
                OMRouterHelper.startFeedback(mainActivity);
            }
        });
    }

    /**
     * 退出登录
     */
    public static void startLogout() {
        // The login flag, the user and the game-role bean are all cleared before logoutSuccess is
        // dispatched. That order means listeners see isLogin() false and getCurrentUser() null by
        // the time they are notified. The analytics logout call runs last.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                //清理用户信息
                OMGameConfig.getInstance().setLogin(false);
                OMGameConfig.getInstance().setUser(null);
                OMGameConfig.getInstance().setGameUser(null);

                //通知退出登录成功
                OMSdkCallbackManager.getInstance().logoutSuccess();
                //关闭上传数据
                OMAnalyticsManager.getInstance().setUserLogoutByThinkingData();
            }
        });
    }

    /**
     * 返回应用Id
     *
     * @return
     */
    public static String getAppId() {
        // The value comes straight from the app configuration under the key "appId", with nothing
        // else added.
        return AppConfig.readStringConfig("appId");
    }

    /**
     * 返回当前用户信息
     *
     * @return
     */
    public static OMUser getCurrentUser() {
        // The login flag is the gate, so null is returned whenever isLogin() is false, whatever
        // OMGameConfig may still hold.
        if (isLogin()) {
            return OMGameConfig.getInstance().getOmUser();
        } else {
            return null;
        }
    }

    /**
     * 当前是否已登录
     *
     * @return
     */
    public static boolean isLogin() {
        return OMGameConfig.getInstance().isLogin();
    }

    /**
     * 文本翻译
     *
     * @param text
     * @param param
     * @param callback
     */
    public static void translateText(String text, String param, MTranslateCallback callback) {
        // Delegates directly on the calling thread. The result is delivered only through the
        // supplied callback.
        MTranslateHelper.startTranslate(text, param, callback);
    }


    /**
     * 上传用户信息
     * 角色数据上报的原则是最大、最新和最频繁（打怪和升级时进行）
     *
     * @param gameServerId 区服Id
     * @param roleId       角色Id（gameRoldId）
     * @param accountId    账号Id（account）
     * @param vipLevel     Vip等级（默认传：0）
     * @param vipLevelOld
     */
    @Deprecated
    public static void uploadUserInfo(String gameServerId, String roleId, String accountId, String vipLevel, String vipLevelOld) {
        // TextUtils.isEmpty is true for both null and "", so any missing one of these three values
        // skips both the store and the upload. vipLevel and vipLevelOld may be empty.
        if (TextUtils.isEmpty(gameServerId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(accountId)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }

        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(gameServerId);
        gameUserInfoBean.setPlayerId(roleId);
        gameUserInfoBean.setPlayerLevel(accountId);
        gameUserInfoBean.setPlayerVip(vipLevel);
        gameUserInfoBean.setPlayerName(vipLevelOld);
        // The bean is stored synchronously, before the upload is queued. Anything reading the game
        // user right after this call sees the new values even though the network upload has not
        // run yet.
        OMGameConfig.getInstance().setGameUser(gameUserInfoBean);

        //只上传新数据
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // The upload runs on the network-IO executor. It sends the original argument
                // strings, not values read back from the bean.
                OMDataManager.getInstance().uploadUserInfo(gameServerId, roleId, accountId, vipLevel, vipLevelOld);
            }
        });
    }

    /**
     * 上传用户信息
     * 角色数据上报的原则是最大、最新和最频繁（打怪和升级时进行）
     *
     * @param gameServerId 区服Id
     * @param roleId       角色Id（gameRoldId）
     * @param roleLevel    角色等级
     * @param roleVipLevel     Vip等级（默认传：0）
     * @param roleName
     * @param allSpend
     * @param last30Spend
     * @param accountId
     */
    @Deprecated
    public static void uploadUserInfo(String gameServerId, String roleId, String roleLevel, String roleVipLevel,
                                      String roleName, String allSpend, String last30Spend,
                                      String accountId) {
        // This overload checks roleLevel as the third required field instead of accountId. An
        // empty roleLevel stops it even when accountId is present.
        if (TextUtils.isEmpty(gameServerId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleLevel)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }

        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(gameServerId);
        gameUserInfoBean.setPlayerId(roleId);
        gameUserInfoBean.setPlayerLevel(roleLevel);
        gameUserInfoBean.setPlayerVip(roleVipLevel);
        gameUserInfoBean.setPlayerName(roleName);
        gameUserInfoBean.setAccountId(accountId);
        gameUserInfoBean.setAllSpend(allSpend);
        gameUserInfoBean.setLast30Spend(last30Spend);
        // allSpend, last30Spend and accountId are kept only in the stored bean. The queued upload
        // below receives just the first five values.
        OMGameConfig.getInstance().setGameUser(gameUserInfoBean);

        //只上传新数据
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                OMDataManager.getInstance().uploadUserInfo(gameServerId, roleId, roleLevel, roleVipLevel, roleName);
            }
        });
    }

    /**
     * 支持切换账号
     * @return
     */
    public static boolean isSupportChangeAccount() {
        // Constant true, independent of configuration or login state.
        return true;
    }

    /**
     * 支持个人信息中心
     * @return
     */
    public static boolean isSupportPersonCenter() {
        // Constant true, independent of configuration or login state.
        return true;
    }

    public static void initAdmob() {
        // Delegates on the calling thread, with no main-thread posting and no Activity check.
        MApplovinHelper.init();
    }

    @Deprecated
    public static void initIronSource() {
        MIronServiceHelper.init();
    }

    /**
     * 设置当前主界面
     *
     * @param activity
     */
    public static void setGameActivity(Activity activity) {
        // Stores the Activity that every main-thread routing call reads later. Until it is set,
        // those calls log an error and return.
        MeltatecGameSdk.getInstance().setMainActivity(activity);
    }

    /**
     * 是否同意隐私协议
     *
     * @return
     */
    public static boolean isAgreedPrivacyProtection(Context context) {
        // Outside the main process this returns false even if the user has agreed, so a non-main
        // process never sees consent.
        if (AppUtils.isMainProcess(context)) {
            return OMGameConfig.getInstance().isAgreePrivacy();
        }
        return false;
    }

    /**
     * 拉起SDk的隐私协议弹框，游戏方也可以根据游戏需求自己弹框，只需要在 同意协议后，调用 applicationOnCreate
     */
    public static void openPrivacyProtection(Activity activity, OMPrivacyCallback callback) {
        // The dialog is shown on the main thread against the supplied Activity, not the stored
        // main Activity. This method records consent only. Per its doc comment, the game still
        // calls applicationOnCreate after agreement to initialise the SDK.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("个人信息保护弹框");
                AceDialogHelper.showPrivacyProtectionDialog(activity,
                        new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                // The flag is stored before callback.onResult runs, so a callback
                                // that calls applicationOnCreate straight away already sees
                                // consent. callback is not null-checked; both buttons invoke it.
                                OMGameConfig.getInstance().setAgreePrivacy(true);
                                callback.onResult(true);
                            }
                        },
                        new AceDialogCallback() {
                            @Override
                            public void onClick(GarnoNorDialog dialog) {
                                // Declining stores false, so a later applicationOnCreate skips
                                // initialisation while privacy display is configured.
                                OMGameConfig.getInstance().setAgreePrivacy(false);
                                callback.onResult(false);
                            }
                        });

            }
        });
    }

    /**
     * 打开网页
     *
     * @param openUrl
     */
    public static void startBrowser(String openUrl, String title, boolean isFullScreen) {
        // The url, title and full-screen flag are captured and passed unchanged to
        // OMRouterHelper.startWeb once the main Activity is found.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("打开调查问卷页面");
                final Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity is null,无法打开页面");
                    return;
                }
                OMRouterHelper.startWeb(mainActivity, openUrl, title, isFullScreen);
            }
        });
    }

    /**
     * 应用onCreate 需要调用
     */
    public static void applicationOnCreate(Application application) {
        // When the config flag "sdkShowPrivacyProtection" is true, initialisation waits for stored
        // consent. Example: the flag is true and nothing has been agreed, so nothing happens.
        // After the user accepts in openPrivacyProtection, a second applicationOnCreate call
        // initialises. When the flag is false, initSdk runs immediately.
        if (AppConfig.readBooleanConfig("sdkShowPrivacyProtection")) {
            if (isAgreedPrivacyProtection(application)) {
                initSdk(application);
            }
        } else {
            initSdk(application);
        }
    }

    /**
     * SDK初始化
     */
    public static void initSdk(Application application) {
        // Only the main process initialises the SDK. Other processes, such as service processes of
        // the same app, only log.
        if (AppUtils.isMainProcess(application)) {
            OMLog.log("主进程调用初始化");
            MeltatecGameSdk.getInstance().sdkInit(application);
        }else {
            OMLog.log("非主进程调用初始化");
        }
    }

    /**
     * 查看更新
     */
    public static void checkUpgrade(ComponentActivity activity,OMUpgradeCallback callback) {

        // Unlike the routing calls, this uses the Activity passed in, not the stored main
        // Activity.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("更新验证");
                // A null Activity is reported through callback.onUpgradeFailed with code -1 as
                // well as logged, so the caller always hears a result. callback itself must be
                // non-null.
                if (activity == null) {
                    callback.onUpgradeFailed(-1,"activity为空");
                    OMLog.error("当前Activity is null,无法检查更新");
                    return;
                }
                MUpgradeHelper.checkUpgrade(activity,callback);
            }
        });
    }

    /**
     * 应用Application onAttachBaseContext 需要调用
     */
    public static void attachBaseContext(Application application) {
        //只在主进程调用
        if (AppUtils.isMainProcess(application)) {
            //对 SDK 进行预初始化
            MeltatecGameSdk.getInstance().preInit(application);
        }
    }

    /**
     * 退出游戏
     */
    public static void exitApp() {
        // Delegates to MeltatecGameSdk on the calling thread. No exit callback is invoked here.
        MeltatecGameSdk.getInstance().finishAllActivity();

    }

    /**
     * 游戏日志
     *
     * @param message
     */
    public static void gameLog(String message) {
        OMLog.gameLog(message);
    }

    /**
     * 设置推广渠道
     *
     * @param channelId
     */
    public static void setChanneId(String channelId){
        // Passes the channel id straight to AppChannel, with no validation.
        AppChannel.setChannelId(channelId);
    }

    /**
     * 配置的Json数据
     *
     * @return
     */
    public static JSONObject getGameOptions() {
        // Returns whatever GarnoNorOptions holds as the game options JSON. Nothing is parsed or
        // copied here.
        return GarnoNorOptions.getGameOptionsJson();
    }


    ////////////////////////广告 开始//////////////////////////////

    /**
     * 触发激励视频
     */

    public static void showRewardVideo(MRewardRequestBean requestBean) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Posted to the main thread. Availability is not checked first, so callers may
                // query isRewardedVideoAvailable beforehand.
                MApplovinHelper.showRewardVideo(requestBean);
            }
        });
    }

    /**
     * 激励视频是否准备好
     *
     * @return
     */
    public static boolean isRewardedVideoAvailable() {

        // Answered synchronously on the calling thread, unlike showRewardVideo.
        return MApplovinHelper.isRewardedVideoAvailable();
    }


    /**
     * 注册广告回调
     *
     * @param adCallback
     */
    public static void registerAdCallback(MAdCallback adCallback) {
        // Registration only. Ad results reach the game through this callback via
        // OMSdkCallbackManager.
        OMSdkCallbackManager.getInstance().registerAdCallback(adCallback);
    }


    ////////////////////////广告 结束//////////////////////////////


    ////////////////////////官方登录授权 开始//////////////////////////////

    /**
     * 官方登录授权
     *
     * @param account
     * @param platform
     */
    public static void startCommonApiLogin(String account, String platform) {
        // Runs directly on the calling thread, with no Activity or login-state check.
        MCommonApiHelper.login(account, platform);
    }


    /**
     * 订单创建
     */
    public static void startCommonApiPay(OMOrderInfo orderInfo,String payType) {
        // The order is converted to the helper's bean before the call. payType is passed
        // alongside the order, separate from it.
        MCommonApiHelper.payCreateOrder(OMBeanHelper.convertOrder(orderInfo),payType);
    }


    /**
     * 订单校验
     */
    public static void startCommonApiPayVerify(MCommonOrderBean mCommonOrderBean) {
        // Passes the order bean unchanged to the helper on the calling thread.
        MCommonApiHelper.payVerify(mCommonOrderBean);
    }


    /**
     * 注册官方服务回调
     *
     * @param commonApiCallback
     */
    public static void registerCommonApiCallback(MCommonApiCallback commonApiCallback) {
        // Stores the callback in OMSdkCallbackManager for the results of the login, pay and verify
        // calls above.
        OMSdkCallbackManager.getInstance().registerCommonApiCallback(commonApiCallback);
    }

    ////////////////////////官方登录授权 结束//////////////////////////////

    ////////////////////////FunTap 登录授权 开始//////////////////////////////

    /**
     * FunTap登录授权
     *
     * @param uid
     */
    public static void startFuntapLogin(String uid) {
        // Delegates on the calling thread. The uid is passed without validation.
        MFunTapHelper.login(uid);
    }

    /**
     * 注册FunTap回调
     *
     * @param funTapLoginCallback
     */
    public static void registerFunTapLoginCallback(MFunTapLoginCallback funTapLoginCallback) {
        // Registration only, held by OMSdkCallbackManager.
        OMSdkCallbackManager.getInstance().registerFunTapLoginCallback(funTapLoginCallback);
    }

    ////////////////////////FunTap 登录授权 结束//////////////////////////////


    ////////////////////////頭條登录授权 开始//////////////////////////////

    /**
     * 頭條登录
     */
    public static void startToutiaoLogin(String channelModel) {

        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                final Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity为空,无法登录");
                    // Unlike startLogin, a missing Activity is also reported through
                    // loginToutiaoFail with code 400, so a registered listener is told the login
                    // did not start.
                    OMSdkCallbackManager.getInstance().loginToutiaoFail(400, "未知错误");
                    return;
                }
                OMLog.log("当前开始头条登录");
                OMRouterHelper.startToutiaoLogin(mainActivity, channelModel);
            }
        });

    }

    /**
     * 頭條g登录授权
     */
    public static void startToutiaoGsdkLogin(String loginCode) {
        // This variant needs no Activity and no main-thread posting. The login code goes straight
        // to MToutiaoApiHelper.
        MToutiaoApiHelper.login(loginCode);
    }


    /**
     * 注册頭條回调
     *
     * @param toutiaoLoginCallback
     */
    public static void registerToutiaoLoginCallback(MToutiaoLoginCallback toutiaoLoginCallback) {
        // Registration only. It receives the failure raised above and the helper results.
        OMSdkCallbackManager.getInstance().registerToutiaoLoginCallback(toutiaoLoginCallback);
    }

    ////////////////////////頭條登录授权 结束//////////////////////////////


    ////////////////////////頭條支付开始//////////////////////////////

    /**
     * 頭條支付
     *
     * @param orderInfo
     */
    public static void startTouTiaoPay(OMOrderInfo orderInfo) {

        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("头条开始下单");
                Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity is null,无法开始支付");
                    // A missing Activity is reported through payToutiaoFail with code 400, the
                    // same path used by the verify call below.
                    OMSdkCallbackManager.getInstance().payToutiaoFail(400, "未知错误");
                    return;
                }
                OMRouterHelper.startTouTiaoPay(mainActivity, orderInfo);
            }
        });

    }

    /**
     * 頭條订单验证
     *
     * @param orderBean
     */
    public static void startTouTiaoPayVerify(MToutiaoOrderBean orderBean) {

        // Same guard and failure code as startTouTiaoPay. A null Activity fires
        // payToutiaoFail(400, ...) instead of opening the verify route.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("头条订单验证");
                Activity mainActivity = MeltatecGameSdk.getInstance().getMainActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity is null,无法开始支付");
                    OMSdkCallbackManager.getInstance().payToutiaoFail(400, "未知错误");
                    return;
                }
                OMRouterHelper.startTouTiaoVrifyPay(mainActivity, orderBean);
            }
        });

    }

    /**
     * Converts the order with OMBeanHelper.convertOrder, as startCommonApiPay does, then calls the
     * helper directly on the calling thread.
     */
    public static void startTouTiaoGsdkPay(OMOrderInfo orderInfo) {
        MToutiaoApiHelper.createOrder(OMBeanHelper.convertOrder(orderInfo));
    }

    public static void startTouTiaoGsdkPayVerify(MToutiaoOrderBean orderBean) {
        // Passes the order bean unchanged to the helper, with no Activity check.
        MToutiaoApiHelper.payVerify(orderBean);
    }

    /**
     * 注册頭條回调
     *
     * @param toutiaoPayCallback
     */
    public static void registerToutiaoPayCallback(OMToutiaoPayCallback toutiaoPayCallback) {
        // Registration only. It receives the payToutiaoFail reports above among the pay results.
        OMSdkCallbackManager.getInstance().registerToutiaoPayCallback(toutiaoPayCallback);
    }

    ////////////////////////頭條支付 结束//////////////////////////////


    ////////////////////////埋点方法 开始//////////////////////////////


    /**
     * 上报角色信息
     * 角色数据上报的原则是最大、最新和最频繁（打怪和升级时进行）
     *
     * @param gameServerId 区服Id
     * @param roleId       角色Id（gameRoldId）
     * @param roleLevel    角色等级
     * @param roleVipLevel     Vip等级（默认传：0）
     * @param roleName
     * @param allSpend
     * @param last30Spend
     * @param accountId
     */
    public static void enterGame(String gameServerId, String roleId, String roleLevel, String roleVipLevel,
                                 String roleName, String allSpend, String last30Spend,
                                 String accountId) {
        // Same required fields and storage as the eight-argument uploadUserInfo, but an early
        // return here logs nothing.
        if (TextUtils.isEmpty(gameServerId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(roleLevel)) {
            return;
        }
        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(gameServerId);
        gameUserInfoBean.setPlayerId(roleId);
        gameUserInfoBean.setPlayerLevel(roleLevel);
        gameUserInfoBean.setPlayerVip(roleVipLevel);
        gameUserInfoBean.setPlayerName(roleName);
        gameUserInfoBean.setAccountId(accountId);
        gameUserInfoBean.setAllSpend(allSpend);
        gameUserInfoBean.setLast30Spend(last30Spend);
        // Stored before the upload is queued, so later reads of the game user see this role
        // immediately.
        OMGameConfig.getInstance().setGameUser(gameUserInfoBean);
        //只上传新数据
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // Only the first five values are uploaded. allSpend, last30Spend and accountId
                // stay in the stored bean.
                OMDataManager.getInstance().uploadUserInfo(gameServerId, roleId, roleLevel, roleVipLevel, roleName);
            }
        });
    }

    /**
     * 上报角色信息，创角或进入游戏前调用
     *
     * @param gameServerId 区服Id
     * @param roleId       角色Id（gameRoldId）
     * @param accountId    账号Id（account）
     * @param vipLevel     Vip等级（默认传：0）
     * @param vipLevelName
     */
    public static void createRole(String gameServerId, String roleId, String accountId, String vipLevel,
                                  String vipLevelName) {
        // Stores the role bean but queues no upload. The only effect is replacing the game user
        // held by OMGameConfig.
        if (TextUtils.isEmpty(gameServerId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(accountId)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }
        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(gameServerId);
        gameUserInfoBean.setPlayerId(roleId);
        gameUserInfoBean.setPlayerLevel(accountId);
        gameUserInfoBean.setPlayerVip(vipLevel);
        gameUserInfoBean.setPlayerName(vipLevelName);
        // This replaces any bean stored earlier, including the spend and account fields set by
        // enterGame, because a fresh bean is built each call.
        OMGameConfig.getInstance().setGameUser(gameUserInfoBean);

    }

    /**
     * 上报角色等级提升
     *
     * @param gameServerId
     * @param roleId
     * @param accountId
     * @param vipLevel
     * @param vipLevelName
     */
    public static void roleLevelUp(String gameServerId, String roleId, String accountId, String vipLevel,
                                   String vipLevelName) {
        // Same check and storage as createRole, except an early return logs nothing.
        if (TextUtils.isEmpty(gameServerId) || TextUtils.isEmpty(roleId) || TextUtils.isEmpty(accountId)) {
            return;
        }
        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(gameServerId);
        gameUserInfoBean.setPlayerId(roleId);
        gameUserInfoBean.setPlayerLevel(accountId);
        gameUserInfoBean.setPlayerVip(vipLevel);
        gameUserInfoBean.setPlayerName(vipLevelName);
        // Like createRole, this only replaces the stored bean and starts no network upload.
        OMGameConfig.getInstance().setGameUser(gameUserInfoBean);

    }

    ///////////////////////Zendesk 开始////////////////////////////

    /**
     * 是Zendesk提示是否有更新的
     */
    public static boolean checkFeedbackRedDot() {
        // Synchronous query on the calling thread, returning the helper's result directly.
        return MZendeskHelper.checkHasUpdate();
    }

    ////////////////////////Zendesk 结束//////////////////////////////



    ///////////////////////////注册登录回调 开始//////////////////////////

    /**
     * 注册登录回调
     */
    public static void registerLoginCallback(OMLoginCallback callback) {
        // Registration calls only store listeners. Register them before starting login, pay or
        // logout so that results are not missed.
        OMSdkCallbackManager.getInstance().registerLoginCallback(callback);
    }

    /**
     * 注册退出登录回调
     */
    public static void registerLogoutCallback(OMLogoutCallback callback) {
        OMSdkCallbackManager.getInstance().registerLogoutCallback(callback);
    }

    /**
     * 注册绑定账号回调
     */
    public static void registerBindAccountCallback(OMBindAccountCallback callback) {
        OMSdkCallbackManager.getInstance().registerBindAccountCallback(callback);
    }


    public static void registerChangeAccountCallback(OMChangeAccountCallback callback) {
        // Registration only, held by OMSdkCallbackManager.
        OMSdkCallbackManager.getInstance().registerChangeAccountCallback(callback);
    }

    /**
     * 注册支付回调
     */
    public static void registerPayCallback(OMPayCallback callback) {
        OMSdkCallbackManager.getInstance().registerPayCallback(callback);
    }

    /**
     * 注册退出游戏回调
     */
    public static void registerExitGameCallback(OMExitGameCallback callback) {
        OMSdkCallbackManager.getInstance().registerExitGameCallback(callback);
    }


    ///////////////////////////注册登录回调 结束///////////////////////////

    ///////////////////////////事件上报方法 开始/////////////////////////////


   /**
     * 扩展事件
     * 针对游戏中特定事件进行统计。
     */
    public static void logCommon(String eventName, Bundle values) {
        // The Bundle is passed through as given, with no filtering.
        OMAnalyticsManager.getInstance().logEvent(eventName,values);
    }
    /**
     * 针对游戏中特定事件进行统计
     */
    public static void logCommon(String eventName, HashMap<String,String> values) {
        // Pairs whose key or value is null or empty are dropped. Example: {"a":"1","b":""} logs a
        // Bundle holding only a=1. values must be non-null, because entrySet() is called on it.
        Bundle bundle=new Bundle();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
                bundle.putString(key,value);
            }
        }
        OMAnalyticsManager.getInstance().logEvent(eventName,bundle);
    }
    /**
     * 针对游戏中特定事件进行统计
     */
    public static void logCommon(String eventName, JSONObject values) {
        Bundle bundle=new Bundle();
        try {
            // Keys are read with getString. Any exception stops the loop but keeps the pairs added
            // so far, and the event is still logged below with that partial Bundle.
            Iterator<String> it = values.keys();
            while (it.hasNext()) {
                String key=it.next();
                String value=values.getString(key);
                if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
                    bundle.putString(key,value);
                }
            }
        }catch (Exception e){
            OMLog.error("logCommon: ",e);
            e.printStackTrace();
        }

        OMAnalyticsManager.getInstance().logEvent(eventName,bundle);
    }

    /**
     *  此方法仅用来通知SDK整个游戏事件，无其他功能
     * @param eventName
     */
    public static final void logCommon(String eventName) {
        // Logs the event name alone, with no parameters.
        OMAnalyticsManager.getInstance().logEvent(eventName);
    }

    /**
     * 自定义事件上报数据（发送给第三方流量平台）
     * @param eventValues
     */
    public static final void thinkingEvent(String event, Map<String, String> eventValues){
        // Empty or null keys and values are skipped. A JSONException stops the loop, and whatever
        // was added before it is still sent below.
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, String> entry : eventValues.entrySet()) {
                String key=entry.getKey();
                String value=entry.getValue();
                if(!TextUtils.isEmpty(key)&&!TextUtils.isEmpty(value)){
                    jsonObject.put(key,value);
                }
            }
        } catch (JSONException e) {
            OMLog.error("ThinkingAnalyticsSDK HashNap to Json fail: ",e);
            e.printStackTrace();
        }
        OMAnalyticsManager.getInstance().sendEventToThinkingData(event, jsonObject);
    }

    /**
     * 自定义事件上报数据（发送给第三方流量平台）
     * @param eventValues
     */
    public static final void thinkingEvent(String event, String eventValues){
        // An empty object is created first so that a parse failure still sends the event. Example:
        // eventValues "abc" fails to parse, and the event goes out with {}.
        JSONObject jsonObject = new JSONObject();
        try {
              jsonObject=new JSONObject(eventValues);
        } catch (JSONException e) {
            OMLog.error("ThinkingAnalyticsSDK string to Json fail: ",e);
            e.printStackTrace();
        }
        OMAnalyticsManager.getInstance().sendEventToThinkingData(event, jsonObject);
    }



    ///////////////////////////事件上报方法 结束///////////////////////////

    ///////////////////////////设备信息 开始///////////////////////////


    /**
     * 获取设备Mac地址
     * @return
     */
    public static String getMacAddress() {
        // Returns DeviceUtils' value directly on the calling thread.
        return DeviceUtils.getMacAddress();
    }

    /**
     * 获取设备档次
     */
    public static int getDeviceLevel(String gpuInfo) {
        // The GPU info string is passed unchanged. The returned level comes entirely from
        // MDeviceHelper.
        return MDeviceHelper.getDeviceLevel(gpuInfo);
    }

    /**
     * SDK 唯一标识码
     */
    public static String getUniqueID() {
        // Read from OMGameConfig, so the value is whatever that singleton currently holds.
        return OMGameConfig.getInstance().getUniqueID();
    }

    ///////////////////////////设备信息 结束///////////////////////////



}
