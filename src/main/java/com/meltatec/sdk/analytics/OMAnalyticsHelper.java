/*
 * Builds analytics bundles for ad, permission, login, network-timing and recharge steps, then
 * sends each through trackEvent. trackEvent adds the current game user's ids to the bundle and
 * hands it to the OMAnalyticsManager singleton. Login success and purchase success also call
 * per-platform events (Toutiao, DMP, HIO, TrackingIO, ThinkingData) through thin static wrappers
 * around the same manager. Every value is stored as a string, so error codes, state ids and
 * timings go through String.valueOf. Shared state is read from the OMGameConfig singleton, so
 * game-user and login data must be set there for the extra fields and per-platform events to
 * appear.
 */
package com.meltatec.sdk.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.config.OMGameConfig;

public class OMAnalyticsHelper {

    /**
     * The caller's bundle is changed in place. It must not be null while a game user is set,
     * because putString is called on it.
     */
    public static final void trackEvent(String eventName, Bundle bundle) {

        // The four game-user fields are added only when a game user exists; before that, events go
        // out without them.
        if (OMGameConfig.getInstance().getGameUser() != null) {
            bundle.putString("game_user_id", OMGameConfig.getInstance().getGameUser().getPlayerId());
            bundle.putString("game_account_id", OMGameConfig.getInstance().getGameUser().getAccountId());
            bundle.putString("game_server_id", OMGameConfig.getInstance().getGameUser().getServerId());
            bundle.putString("user_vip_lv", OMGameConfig.getInstance().getGameUser().getPlayerVip());
        }

        OMAnalyticsManager.getInstance().logEvent(eventName, bundle);
    }

    /**
     * Forwards to the manager unchanged. Called only from logByRechargeStartOrderResult when the
     * order submission status is "success".
     */
    public static void createOrderEventByTrackingIo(String orderId, String currency, String amount) {
        OMAnalyticsManager.getInstance().orderEventByTrackingIo(orderId, currency, amount);
    }

    /**
     * The short form records only action and status; use the longer overload to add type, id, ad
     * unit and error details.
     */
    public static void logByAd(String action, String status) {
        OMLog.log("添加广告埋点");

        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("status", status);
        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.SDK_ADS, params);
    }

    /**
     * 新激活用户上传渠道信息
     */
    public static void logByChannel() {
        // Runs only on first launch, so channel name and id are sent once for a new install.
        // logByLoginOpen calls this every time the login screen opens.
        if (OMGameConfig.getInstance().isFirstLaunch()) {
            Bundle params = new Bundle();
            params.putString("ace_channel", AppChannel.getChannelName());
            params.putString("ace_channel_id", AppChannel.getChannelId());
            OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.SDK_CHANNEL, params);
        }
    }

    /**
     * Each optional field is added only when non-empty, so the bundle holds only the details the
     * caller has.
     */
    public static void logByAd(String action, String status, String key, String id, String filedName, int code, String transform) {

        OMLog.log("添加广告埋点");
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("status", status);
        if (!TextUtils.isEmpty(filedName)) {
            params.putString("type", filedName);
        }
        if (!TextUtils.isEmpty(id)) {
            params.putString("id", id);
        }
        if (!TextUtils.isEmpty(key)) {
            params.putString("unit_ads_id", key);
        }
        // -1 means no error code; any other value, including 0, is sent as text, such as 0
        // becoming "0".
        if (code != -1) {
            params.putString("error_code", String.valueOf(code));
        }
        if (!TextUtils.isEmpty(transform)) {
            params.putString("content", transform);
        }

        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.SDK_ADS, params);
    }

    /**
     * 上传权限申请事件
     */
    public static void logByPermission(String action) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("type", "sys");

        // Permission requests and their results share one event name and are told apart by the
        // presence of clickAction.
        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.SDK_PERMISSION,
                params);
    }

    /**
     * 上传权限申请结果事件
     */
    public static void logByUpgrade(String action, int stateId) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("type", "sys");
        // The state id is sent as a decimal string under clickAction, such as 2 becoming "2".
        params.putString("clickAction", String.valueOf(stateId));

        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.SDK_PERMISSION,
                params);
    }

    /**
     * “登录”点击事件
     */
    public static void logByLoginClick(String type) {
        Bundle params = new Bundle();
        params.putString("action", "click");
        params.putString("type", type);

        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.LOGIN_EVENT, params);
    }

    /**
     * Besides the login event, this reports a failed login to Toutiao and DMP, passing the login
     * type as the first argument of both.
     */
    public static void logByLoginFail(String type, String status, int errCode) {
        Bundle params = new Bundle();
        params.putString("action", "result");
        params.putString("type", type);
        params.putString("status", status);
        params.putString("error_code", String.valueOf(errCode));

        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.LOGIN_EVENT, params);
        loginEventByToudiao(type, false);
        loginEventByDmp(type, false);
    }

    public static void logByLoginOpen() {
        Bundle params = new Bundle();
        params.putString("action", "open");

        // Opening the login screen also tries the first-launch channel upload.
        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.LOGIN_EVENT, params);
        logByChannel();
    }

    /**
     * new_create is "yes" for a registration and "no" for a returning login, so both share one
     * event name.
     */
    public static void logByLoginSuccess(String type, String status, boolean isRegister) {
        Bundle params = new Bundle();
        params.putString("action", "result");
        params.putString("type", type);
        params.putString("status", status);
        params.putString("new_create", isRegister ? "yes" : "no");

        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.LOGIN_EVENT, params);

        // The per-platform calls below run only when OMGameConfig reports a login and the user id
        // is non-empty. Otherwise only the generic login event above is sent.
        if (OMGameConfig.getInstance().isLogin()) {
            String userId = OMGameConfig.getInstance().getUser().getUser_id();
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            // HIO gets the login with an empty second argument on every successful login, whether
            // or not it is a registration.
            loginEventByHio(userId, "");
            // A registration sends register events to DMP, Toutiao and TrackingIO; a returning
            // login sends login events to the same three. They are never both sent.
            if (isRegister) {
                registerEventByDmp(type, true);
                registerEventByToutiao(type, true);
                registerEventByTrackingIo(userId);
            } else {
                loginEventByDmp(type, true);
                loginEventByToudiao(type, true);
                loginEventByTrackingIo(userId);
            }
            // The user id is set on Toutiao, DMP and ThinkingData after the login or register
            // events are sent.
            setUserIdByToutiao(userId);
            setUserIdByDmp(userId);
            setUserIdByThinkingData(userId);
        }
    }

    /**
     * Unlike logByLoginFail, the action is the caller's and no per-platform events are sent.
     */
    public static void logByLoginTry(String action, String type, String status, int errCode) {
        Bundle params = new Bundle();
        params.putString("action", action);
        params.putString("type", type);
        params.putString("status", status);
        params.putString("error_code", String.valueOf(errCode));

        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.LOGIN_EVENT, params);
    }

    public static void logByPurchaseSuccess(String os, String userId, String amount, String orderId, String productId, String value, String currency) {
        // The signed-in user's id gates the whole block. It is passed to HIO, while the userId
        // argument goes to Toutiao and DMP; arguments are matched to each wrapper by position.
        String currentUserId = OMGameConfig.getInstance().getUser().getUser_id();
        if (!TextUtils.isEmpty(currentUserId)) {
            // All four platforms get the purchase together; the Toutiao and DMP calls always carry
            // success true.
            purchaseEventByHio(currentUserId, productId, value, orderId);
            purchaseEventByToutiao(os, userId, amount, true, orderId);
            purchaseEventByDmp(os, userId, amount, true, orderId);
            purchaseEventByTrackingIo(value, amount, currency, orderId);
        }
    }

    /**
     * 监测用户请求时长
     */
    public static void logByRequestTime(long time) {
        OMLog.log("添加网络监测埋点");

        Bundle params = new Bundle();
        // The timing is sent under the login event name with action speed_test and the value as
        // text; for example, 350 becomes status "350".
        params.putString("action", "speed_test");
        params.putString("status", String.valueOf(time));

        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.LOGIN_EVENT, params);
    }

    /**
     * 充值埋点：校验订单结果
     */
    public static void logByRechargeResult(String extent, String productId, String orderId, String status, String duration, String price, String currency) {
        Bundle params = new Bundle();
        params.putString("action", "verify_charge_result");
        params.putString("extent", extent);
        params.putString("product_id", productId);
        params.putString("order_id", orderId);
        params.putString("status", status);
        // The duration argument is stored under the pay_id key, the same key
        // logByRechargePayResult uses for its pay id.
        params.putString("pay_id", duration);
        params.putString("recharge_value", price);
        params.putString("recharge_unit", currency);
        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.RECHARGE_EVENT, params);
    }


    /**
     * Same fields as logByRechargeResult, but the action is real_charge_result, which separates
     * the payment outcome from the verification outcome.
     */
    public static void logByRechargePayResult(String extent, String productId, String orderId, String status, String pay_id, String price, String currency) {
        Bundle params = new Bundle();
        params.putString("action", "real_charge_result");
        params.putString("extent", extent);
        params.putString("product_id", productId);
        params.putString("order_id", orderId);
        params.putString("status", status);
        params.putString("pay_id", pay_id);
        params.putString("recharge_value", price);
        params.putString("recharge_unit", currency);
        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.RECHARGE_EVENT, params);
    }


    /**
     * No order id exists yet at this step, so only product, extent and price are recorded.
     */
    public static void logByRechargeStartOrder(String extent, String productId, String price, String currency) {
        Bundle params = new Bundle();
        params.putString("action", "submit_order_start");
        params.putString("product_id", productId);
        params.putString("extent", extent);
        params.putString("recharge_value", price);
        params.putString("recharge_unit", currency);
        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.RECHARGE_EVENT, params);
    }

    public static void logByRechargeStartOrderResult(String extent, String productId, String orderId, String status, String price, String currency) {
        Bundle params = new Bundle();
        params.putString("action", "submit_order_result");
        params.putString("extent", extent);
        params.putString("product_id", productId);
        params.putString("order_id", orderId);
        params.putString("status", status);
        params.putString("recharge_value", price);
        params.putString("recharge_unit", currency);
        OMAnalyticsHelper.trackEvent(OMAnalyticsEvent.RECHARGE_EVENT, params);

        // The match is exact and case-sensitive, and status must not be null. For example,
        // "Success" or "fail" still logs the recharge event above but creates no TrackingIO order.
        if (status.equals("success")) {//提交订单成功时才会去创建
            createOrderEventByTrackingIo(orderId, currency, price);
        }
    }


    /**
     * Toutiao - Register
     */
    public static void registerEventByToutiao(String loginWay, boolean isSuccess) {
        // The static wrappers from here on only forward their arguments to the manager singleton
        // and add no checks of their own.
        OMAnalyticsManager.getInstance().registerEventByToutiao(loginWay, isSuccess);
    }

    /**
     * Toutiao - Purchase
     */
    public static void purchaseEventByToutiao(String idfa, String amount, String currency, boolean isSuccess, String orderId) {
        OMAnalyticsManager.getInstance().purchaseEventByToutiao(idfa, amount, currency, isSuccess, orderId);
    }

    /**
     * Toutiao - setUser
     */
    public static void setUserIdByToutiao(String userId) {
        OMAnalyticsManager.getInstance().setUserIdByToutiao(userId);
    }

    /**
     * ThinkingData - setUser
     */
    public static void setUserIdByThinkingData(String userId) {
        OMAnalyticsManager.getInstance().setUserIdByThinkingData(userId);
    }

    /**
     * DMP - setUser
     */
    public static void setUserIdByDmp(String userId) {
        OMAnalyticsManager.getInstance().setUserIdByDmp(userId);
    }

    /**
     * HIO - Login
     */
    public static void loginEventByHio(String userId, String gaid) {
        // logByLoginSuccess passes an empty string as gaid.
        OMAnalyticsManager.getInstance().loginEventByHio(userId, gaid);
    }

    /**
     * HIO - Purchase
     */
    public static void purchaseEventByHio(String idfa, String user_id, String amount, String orderId) {
        OMAnalyticsManager.getInstance().purchaseEventByHio(idfa, user_id, amount, orderId);
    }

    /**
     * DMP - Login
     */
    public static void loginEventByDmp(String userId, boolean isSuccess) {
        OMAnalyticsManager.getInstance().loginEventByDmp(userId, isSuccess);
    }

    /**
     * DMP - Register
     */
    public static void registerEventByDmp(String userId, boolean isSuccess) {
        OMAnalyticsManager.getInstance().registerEventByDmp(userId, isSuccess);
    }

    /**
     * DMP - Purchase
     */
    public static void purchaseEventByDmp(String os, String user_id, String amount, boolean success, String orderId) {
        // Purchase success always passes true for success.
        OMAnalyticsManager.getInstance().purchaseEventByDmp(os, user_id, amount, success, orderId);
    }

    /**
     * tracking.io - Login
     */
    public static void loginEventByTrackingIo(String userId) {
        OMAnalyticsManager.getInstance().loginEventByTrackingIo(userId);
    }

    /**
     * tracking.io - Register
     */
    public static void registerEventByTrackingIo(String userId) {
        OMAnalyticsManager.getInstance().registerEventByTrackingIo(userId);
    }

    /**
     * tracking.io - Purchase
     */
    public static void purchaseEventByTrackingIo(String user_id, String amount, String currency, String orderId) {
        OMAnalyticsManager.getInstance().purchaseEventByTrackingIo(user_id, amount, currency, orderId);
    }

    /**
     * Toutiao - Login
     **/
    public static void loginEventByToudiao(String loginWay, boolean isSuccess) {
        // The Toutiao login wrapper is called from both the failure path with false and the
        // success path with true.
        OMAnalyticsManager.getInstance().loginEventByToudiao(loginWay, isSuccess);
    }
}
