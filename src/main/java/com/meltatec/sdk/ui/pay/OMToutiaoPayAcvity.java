/*
 * Verifies a Toutiao payment with the server when the activity opens, then reports the result and
 * closes the SDK screens. onCreate reads the order from the intent. If the order is absent, it
 * reports failure code 400 and closes every SDK activity. Otherwise verifyPayment posts the
 * Toutiao app id and SDK order id as JSON, with amount and currency, to payVerify. The server
 * reply or error either leads to notifySuccessAndFinish or goes through handleVerifyFailure, which
 * allows a single delayed retry. Two flags, verifying and retried, are shared by these methods to
 * block overlapping requests and cap retries.
 */
package com.meltatec.sdk.ui.pay;

import android.os.Bundle;

import com.google.gson.JsonObject;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.R;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;

public class OMToutiaoPayAcvity extends OMBaseActivity {

    /**
     * True while a payVerify request is outstanding; while set, verifyPayment only logs and
     * returns. Both callbacks and the two end methods clear it.
     */
    public boolean verifying = false;
    public MToutiaoOrderBean orderBean;
    /**
     * Set on the first failure and never reset, so each activity instance retries verification at
     * most once.
     */
    public boolean retried = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_toutiao_pay);
        // Must be loaded before verifyPayment runs, because every later step dereferences
        // orderBean and its nested order bean.
        orderBean = getIntent().getParcelableExtra("toutiaoOrder");
        if (orderBean == null) {
            OMSdkCallbackManager.getInstance().payToutiaoFail(400, "下单参数为空，支付失败");
            MeltatecGameSdk.getInstance().finishAllSdkActivity();
            return;
        }
        verifyPayment();
    }

    public final void verifyPayment() {
        if(verifying){
            OMLog.log("正在请求中");
            return;
        }
        // Set before the request is sent so that any call arriving while it is pending, such as
        // the retry, is dropped instead of sending a duplicate.
        verifying = true;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("app_id", orderBean.getToutiaoAppId());
        jsonObject.addProperty("pay_order_number", orderBean.getSdkOrderId());
        OMDataManager.getInstance().payVerify(orderBean.getSdkOrderId(), jsonObject.toString(), orderBean.getOmOrderBean().getPayAmount(),
                orderBean.getOmOrderBean().getPayCurrency(),  new OMHttpResponseCallback<OMPayResultBean.DataBean>() {


                    @Override
                    public void onSuccess(OMPayResultBean.DataBean dataBean) {
                        verifying = false;
                        // Only this exact pair counts as verified. For example, pay_status 5 with
                        // pay_game_status 3 takes the failure branch.
                        if (dataBean.getPay_status() == 5&&dataBean.getPay_game_status() == 4) {
                            // The success record uses the server's pay order number and order
                            // number. The failure record below uses the local SDK order id and an
                            // empty order number.
                            OMAnalyticsHelper.logByRechargeResult(orderBean.getOmOrderBean().getExtend(),orderBean.getOmOrderBean().getPurchaseId(),dataBean.getPay_order_number(),"success",dataBean.getOrder_number(),orderBean.getOmOrderBean().getPayAmount(),orderBean.getOmOrderBean().getPayCurrency());
                            notifySuccessAndFinish();
                        } else {
                            OMAnalyticsHelper.logByRechargeResult(orderBean.getOmOrderBean().getExtend(),orderBean.getOmOrderBean().getPurchaseId(),orderBean.getSdkOrderId(),"failure","",orderBean.getOmOrderBean().getPayAmount(),orderBean.getOmOrderBean().getPayCurrency());
                            OMLog.log("服务器验证失败");
                            handleVerifyFailure();
                        }
                    }

                    @Override
                    public void onFail(int errcode, String errmsg) {
                        verifying = false;
                        OMAnalyticsHelper.logByRechargeResult(orderBean.getOmOrderBean().getExtend(),orderBean.getOmOrderBean().getPurchaseId(),orderBean.getSdkOrderId(),"failure","",orderBean.getOmOrderBean().getPayAmount(),orderBean.getOmOrderBean().getPayCurrency());
                        OMLog.log("服务器验证失败");
                        handleVerifyFailure();
                    }
                });
    }
    // Retries the verification once after a delay; a second failure still reports success
    public final void handleVerifyFailure() {
        verifying = false;
        OMLog.log("订单验证失败");
        // On the first failure, verifyPayment is re-run on the main-thread executor with a delay
        // argument of 2000. A later failure takes the else branch.
        if (!retried) {
            OMLog.log("订单验证重试一次");
            retried = true;
            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    OMLog.log("重试验证一次订单");
                    verifyPayment();
                }
            },2000);
        } else {
            OMLog.log("重试一次任然失败，返回成功结果");
            notifySuccessAndFinish();
        }
    }
    public final void notifySuccessAndFinish() {
        verifying = false;
        OMUserBean omUserBean = OMGameConfig.getInstance().getUser();
        // The result carries the SDK and Toutiao order ids, the current user's id from
        // OMGameConfig, the channel tag "tou_tiao" and the order's extend value.
        OMSdkCallbackManager.getInstance().payToutiaoPaySuccess(
                new OMPayResult(orderBean.getSdkOrderId(), orderBean.getToutiaoOrderId(), omUserBean.getUser_id(), "tou_tiao", orderBean.getOmOrderBean().getExtend())
        );
        // Closes all SDK activities, including this one, so no further callbacks from this screen
        // are expected after the result is sent.
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }
}
