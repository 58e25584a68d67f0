/*
 * Runs the login and two-step purchase flow for a third-party channel through OMDataManager. Each
 * server response becomes analytics events, shared config updates and one callback on
 * OMSdkCallbackManager. login stores the returned user in OMGameConfig, which payCreateOrder and
 * payVerify later read for player fields and the user id. A purchase starts with payCreateOrder,
 * whose success hands the caller an MCommonOrderBean carrying the server's order number. payVerify
 * then takes that same bean, with the third-party order id that payCreateOrder does not set. Every
 * failure passes code and msg through to the caller unchanged.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.open.contants.OMContants;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.work.MWorkManager;

/**
 * 第三方渠道api 帮助类
 */
public class MCommonApiHelper {

  /**
   * 第三方登录
   *
   * @param uid
   * @param platform
   */
  public static void login(String uid, String platform) {
    OMLog.log("third login by api");

    // The login-open event is sent before the request, so every attempt is counted whether it
    // succeeds or fails.
    OMAnalyticsHelper.logByLoginOpen();

    OMDataManager.getInstance().loginByCode9(uid, platform,
        new OMHttpResponseCallback<OMUserBean>() {
          @Override
          public void onSuccess(OMUserBean bean) {

            OMLog.log("third login by api success");
            OMLog.log("用户登录成功id:" + bean.getUser_id());

            // The user is stored first because updateLoginInfo below only proceeds when
            // OMGameConfig.isLogin() is true at the time it runs.
            OMGameConfig.getInstance().setUser(bean);

            // The steps from here run in a fixed order: analytics, request-time recording,
            // post-login workers on the main activity, clearing the first-launch flag, the
            // login-info refresh, and last the caller's success callback with the converted user.
            OMAnalyticsHelper.logByLoginSuccess(platform, "success",
                bean.isRegister());
            //记录请求类的相关信息，用于上传问题日志
            MRequestTimeHelper.startRecode();
            //开启登录成功后的任务
            MWorkManager.getInstance()
                .startLoginSuccessWorker(
                    MeltatecGameSdk.getInstance().getMainActivity());
            //设置不是第一次打开sdk
            OMGameConfig.getInstance().setFirstLaunch(false);

            //更新登录相关信息
            MLoginUpdateInfoHelper.updateLoginInfo();
            OMSdkCallbackManager.getInstance()
                .commonApiLoginSuccess(OMBeanHelper.convertUser(bean));
          }

          @Override
          public void onFail(int code, String msg) {
            Activity activity = MeltatecGameSdk.getInstance().getMainActivity();
            // A toast is shown only for the account error code and only while the activity is
            // alive and not finishing. Every other code is logged and reported without UI.
            if (code == OMContants.RESPONSE_CODE_ACCOUNT_C9_ERROR && activity != null && !activity
                .isFinishing()) {
              AceToast.show(msg);
            }
            OMLog.log("third login by api fail");

            //logout
            OMGameConfig.getInstance().setLogin(false);

            //上传bi
            OMAnalyticsHelper.logByLoginFail(platform, "failure", code);

            OMSdkCallbackManager.getInstance().commonApiLoginFail(code, msg);
          }
        });
  }


  /**
   * 创建订单 create_order
   *
   * @param orderBean
   */
  public static void payCreateOrder(OMOrderBean orderBean, String payType) {
    OMLog.log("third createOrder by api");

    // Start-order analytics fires before the request. The result event below repeats the same
    // extend, purchase id, amount and currency so the two can be paired.
    OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(),
        orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());

    // The order is created with the caller's server and player ids. On success, however, the
    // returned bean takes those fields from the current game user when one is set.
    OMDataManager.getInstance()
        .createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(),
            orderBean.getPurchaseId(), payType,
            orderBean.getPayAmount(),
            orderBean.getPayCurrency(), orderBean.getExtend(),
            new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
              @Override
              public void onSuccess(OMPayOrderBean.DataBean bean) {
                OMLog.log("third createOrder by api success");

                OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean
                        .getExtend(),
                    orderBean.getPurchaseId(), bean.getPay_order_number(),
                    "success",
                    orderBean.getPayAmount(),
                    orderBean.getPayCurrency());

                MCommonOrderBean commonOrderBean = new MCommonOrderBean();
                commonOrderBean.setOmOrderBean(orderBean);
                commonOrderBean.setPayType(payType);
                // The server's pay order number becomes the SDK order id that payVerify later
                // sends back for verification.
                commonOrderBean.setSdkOrderId(bean.getPay_order_number());

                // With no game user stored, the player and server fields keep whatever
                // MCommonOrderBean starts with.
                if (OMGameConfig.getInstance().getGameUser() != null) {
                  commonOrderBean
                      .setPlayerId(OMGameConfig.getInstance().getGameUser()
                          .getPlayerId());
                  commonOrderBean
                      .setPlayerName(OMGameConfig.getInstance().getGameUser()
                          .getPlayerName());
                  commonOrderBean
                      .setPlayerLevel(OMGameConfig.getInstance().getGameUser()
                          .getPlayerLevel());
                  commonOrderBean
                      .setServerId(OMGameConfig.getInstance().getGameUser()
                          .getServerId());
                }

                OMSdkCallbackManager.getInstance().commonApiPayOrderSuccess(commonOrderBean);
              }

              @Override
              public void onFail(int code, String msg) {
                // No order number exists on failure, so an empty string is logged in its place.
                OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean
                        .getExtend(),
                    orderBean.getPurchaseId(), "",
                    "failure",
                    orderBean.getPayAmount(),
                    orderBean.getPayCurrency());

                OMSdkCallbackManager.getInstance().commonApipayFail(code, msg);
              }
            });
  }

  /**
   * 发送第三方订单id 给服务器验证 pay_verify
   */
  public static void payVerify(final MCommonOrderBean orderBean) {
    OMLog.log(" payVerify by api");
    // This needs the bean from payCreateOrder's success callback with the third-party order id
    // added. It reads the nested OMOrderBean for amount and currency, plus both order ids.
    OMDataManager.getInstance()
        .payVerify(orderBean.getSdkOrderId(), orderBean.getThirdOrderId(),
            orderBean.getOmOrderBean().getPayAmount(), orderBean.getOmOrderBean().getPayCurrency(),
            new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
              @Override
              public void onSuccess(OMPayResultBean.DataBean bean) {
                OMLog.log(" payVerify by api success");
                // The success event logs both the pay order number and the order number from the
                // response. The failure event logs the SDK order id and an empty order number.
                OMAnalyticsHelper.logByRechargeResult(orderBean.getOmOrderBean().getExtend(),
                    orderBean.getOmOrderBean()
                        .getPurchaseId(), bean.getPay_order_number(), "success",
                    bean.getOrder_number(), orderBean.getOmOrderBean().getPayAmount(),
                    orderBean.getOmOrderBean().getPayCurrency());

                // The user id in the result is read from the stored login user at verification
                // time, not when the order was created.
                OMUserBean userBean = OMGameConfig.getInstance().getUser();

                OMSdkCallbackManager.getInstance()
                    .commonApipaySuccess(new OMPayResult(orderBean.getSdkOrderId(),
                        orderBean.getThirdOrderId(), userBean.getUser_id(), orderBean.getPayType(),
                        orderBean.getOmOrderBean().getExtend()));
              }

              @Override
              public void onFail(int code, String msg) {
                OMLog.log(" payVerify by api fail");
                OMAnalyticsHelper
                    .logByRechargeResult(orderBean.getOmOrderBean().getExtend(),
                        orderBean.getOmOrderBean()
                            .getPurchaseId(), orderBean.getSdkOrderId(),
                        "failure", "",
                        orderBean.getOmOrderBean().getPayAmount(),
                        orderBean.getOmOrderBean().getPayCurrency());

                //上报验证失败
                OMSdkCallbackManager.getInstance().commonApipayFail(code, msg);
              }
            });
  }
}
