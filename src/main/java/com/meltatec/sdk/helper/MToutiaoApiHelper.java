/*
 * Runs login, order creation and payment verification for the "tou_tiao_v3" login type through
 * OMDataManager, logging each outcome to analytics and passing it to OMSdkCallbackManager. A
 * successful createOrder builds an MToutiaoOrderBean with the original order, the server order
 * number and the open id. payVerify later takes that bean, together with the app id and channel
 * order id it carries. A successful login stores the user in OMGameConfig, and payVerify's success
 * path reads that user for its result.
 */
package com.meltatec.sdk.helper;

import com.google.gson.JsonObject;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;

public class MToutiaoApiHelper {

    public static void login(String loginCode) {
        OMLog.log("toutiao login by api");
        OMDataManager.getInstance().loginByToutiao(loginCode, "tou_tiao_v3", new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onFail(int errCode, String errMsg) {
                OMLog.log("toutiao login by api fail");
                OMAnalyticsHelper.logByLoginFail("tou_tiao_v3", "failure" , errCode);
                // Marks the session logged out on failure before the failure callback runs.
                OMGameConfig.getInstance().setLogin(false);
                OMSdkCallbackManager.getInstance().loginToutiaoFail(errCode, errMsg);
            }

            @Override
            public void onSuccess(OMUserBean bean) {
                OMLog.log("toutiao login by api success");
                OMLog.log("用户登录成功id:" + bean.getUser_id());
                // The user is stored before any callback runs, so listeners can already read it
                // from the config.
                OMGameConfig.getInstance().setUser(bean);
                OMAnalyticsHelper.logByLoginSuccess("tou_tiao_v3", "success", bean.isRegister());
                // A successful login is when the collected request durations may be reported.
                MRequestTimeHelper.startRecode();
                OMGameConfig.getInstance().setFirstLaunch(false);
                OMSdkCallbackManager.getInstance().loginToutiaoSuccess(OMBeanHelper.convertUser(bean));
            }
        });
    }

    public static void createOrder(OMOrderBean bean) {
        OMLog.log("toutiao createOrder by api");
        OMAnalyticsHelper.logByRechargeStartOrder(bean.getExtend(), bean.getPurchaseId(), bean.getPayAmount(), bean.getPayCurrency());
        OMDataManager.getInstance().createOrder(
                bean.getServerId(), bean.getPlayerId(), bean.getPurchaseName(), bean.getPurchaseId(), "tou_tiao_v3",
                bean.getPayAmount(), bean.getPayCurrency(), bean.getExtend(),
                new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        OMLog.log("toutiao createOrder by api fail:" + errMsg);
                        // No order number exists on failure, so an empty string is logged in its
                        // place.
                        OMAnalyticsHelper.logByRechargeStartOrderResult(bean.getExtend(), bean.getPurchaseId(), "", "failure", bean.getPayAmount(), bean.getPayCurrency());
                        OMSdkCallbackManager.getInstance().payToutiaoFail(errCode, errMsg);
                    }

                    @Override
                    public void onSuccess(OMPayOrderBean.DataBean data) {
                        OMLog.log("toutiao createOrder by api success");
                        OMAnalyticsHelper.logByRechargeStartOrderResult(bean.getExtend(), bean.getPurchaseId(), data.getPay_order_number(), "success", bean.getPayAmount(), bean.getPayCurrency());
                        MToutiaoOrderBean orderBean = new MToutiaoOrderBean();
                        orderBean.setOmOrderBean(bean);
                        orderBean.setSdkOrderId(data.getPay_order_number());
                        // The open id comes from a result object nested in the order response.
                        orderBean.setSdkOpenId(data.getToutiaoGsdkPayResult().getSdkOpenId());
                        OMSdkCallbackManager.getInstance().payToutiaoOrderSuccess(orderBean);
                    }
                });
    }

    public static void payVerify(MToutiaoOrderBean bean) {
        OMLog.log("toutiao payVerify by api");
        // The verification token is a JSON string with app_id and pay_order_number fields, built
        // from the bean's app id and channel order id.
        JsonObject tokenJson = new JsonObject();
        tokenJson.addProperty("app_id", bean.getToutiaoAppId());
        tokenJson.addProperty("pay_order_number", bean.getToutiaoOrderId());
        OMDataManager.getInstance().payVerify(bean.getSdkOrderId(), tokenJson.toString(), bean.getOmOrderBean().getPayAmount(), bean.getOmOrderBean().getPayCurrency(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onFail(int errCode, String errMsg) {
                OMLog.log("toutiao payVerify by api fail");
                OMAnalyticsHelper.logByRechargeResult(bean.getOmOrderBean().getExtend() , bean.getOmOrderBean().getPurchaseId(), bean.getSdkOrderId(),
                        "failure", "", bean.getOmOrderBean().getPayAmount(), bean.getOmOrderBean().getPayCurrency());
                OMLog.log("服务器验证失败");
                // Uses the same failure callback as order creation, so the caller cannot tell the
                // two failing steps apart by callback.
                OMSdkCallbackManager.getInstance().payToutiaoFail(errCode, errMsg);
            }

            @Override
            public void onSuccess(OMPayResultBean.DataBean data) {
                OMLog.log("toutiao payVerify by api success");
                OMAnalyticsHelper.logByRechargeResult(bean.getOmOrderBean().getExtend() , bean.getOmOrderBean().getPurchaseId(), data.getPay_order_number(),
                        "success", data.getOrder_number(), bean.getOmOrderBean().getPayAmount(), bean.getOmOrderBean().getPayCurrency());
                OMLog.log("服务器验证成功");
                OMUserBean user = OMGameConfig.getInstance().getUser();
                // Returns the server order id, the channel order id, the user id from the stored
                // login, the login type and the order's extend value.
                OMSdkCallbackManager.getInstance().payToutiaoPaySuccess(new OMPayResult(bean.getSdkOrderId(), bean.getToutiaoOrderId(), user.getUser_id(), "tou_tiao_v3", bean.getOmOrderBean().getExtend()));
            }
        });
    }
}
