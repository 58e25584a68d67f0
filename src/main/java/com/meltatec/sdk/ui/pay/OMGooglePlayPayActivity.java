/*
 * Runs a Google Play purchase for the order given in the "order" intent extra. onCreate asks the
 * server to create a "googlepay" order, and startGooglePayOrder hands the product to the Google
 * service only after that succeeds, with this activity as the IOMPayListener. The service answers
 * through onServicePaySuccess, which sends the purchase to the server's payVerify, or through
 * onServicePayFail. A verified purchase ends in sendPaySuccess, with an account-bind prompt first
 * when the user's isYk flag is set. Failures end in sendPayFail or the same steps inline, which
 * report to OMSdkCallbackManager and close all SDK activities, while the paying flag marks a
 * purchase in flight and makes the back key be swallowed.
 */
package com.meltatec.sdk.ui.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.google.IGoogleService;
import com.meltatec.omgbase.listener.IOMPayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.EncryptUtils;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;
import com.meltatec.sdk.ui.person.OMAccountBindActivity;
import com.meltatec.sdk.ui.widget.AceToast;

import org.json.JSONObject;

public class OMGooglePlayPayActivity  extends OMBaseActivity implements IOMPayListener {
    /**
     * True from the moment a purchase is handed to the Google service until verification succeeds
     * or a failure is reported; startGooglePayOrder will not start a second purchase while it is
     * set, and onKeyDown returns it to hold the back key.
     */
    public boolean paying = false;
    public IGoogleService googleService;
    public OMOrderBean orderBean;
    /**
     * Server order returned by createOrder; the purchase result, verification and clipboard paths
     * all read its pay order number, so they rely on it being set before the purchase starts.
     */
    public OMPayOrderBean.DataBean payOrder;
    /**
     * The orderId from the Google service's success callback; it is sent to payVerify and added to
     * the clipboard data when verification fails.
     */
    public String receipt;
    /**
     * Filled from the verification response and read by sendPaySuccess to build the OMPayResult.
     */
    public String payOrderNumber;
    public String orderNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_google_play_pay);

        googleService = OMProvider.getInstance().getGoogleService();

        // With no "order" extra nothing below runs: no server order is created and no purchase
        // starts.
        orderBean = getIntent().getParcelableExtra("order");
        if (orderBean != null){
            OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(),
                    orderBean.getPurchaseId(),orderBean.getPayAmount(),orderBean.getPayCurrency());
            // Creates the server order with pay type "googlepay" and the order's server, player,
            // product, amount, currency and extend values.
            OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(),
                    orderBean.getPurchaseName(), orderBean.getPurchaseId(), "googlepay",
                    orderBean.getPayAmount(),orderBean.getPayCurrency(),orderBean.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                        @Override
                        public void onSuccess(OMPayOrderBean.DataBean data) {
                            OMLog.log("下单成功，等待支付");
                            payOrder = data;
                            OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(),
                                    orderBean.getPurchaseId(),payOrder.getPay_order_number(),"success",orderBean.getPayAmount(),orderBean.getPayCurrency());
                            // Starting the purchase only from here means payOrder is already
                            // stored when onServicePaySuccess or onServicePayFail reads it.
                            startGooglePayOrder();
                        }

                        @Override
                        public void onFail(int code, final String msg) {
                            OMLog.log("下单失败:" + msg);
                            String failTip = StringUtils.getString(R.string.m_pay_fail_tip);
                            OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(),
                                    orderBean.getPurchaseId(),"","failure",orderBean.getPayAmount(),orderBean.getPayCurrency());
                            // 这些错误码需要弹窗提示下单错误
                            if(code == 30023 || code == 30024 || code == 30025 || code == 30026 || code == 30027 || code == 30028 || code == 30029){
                                AceDialogHelper.showOrderCreateErrorDialog(OMGooglePlayPayActivity.this,msg,StringUtils.getString(R.string.m_verified_tip13),new AceDialogCallback(){
                                    @Override
                                    public void onClick(GarnoNorDialog garnoNorDialog) {
                                        sendPayFail(OMGooglePlayPayActivity.this,msg);
                                    }
                                });
                            }else{
                                sendPayFail(OMGooglePlayPayActivity.this,failTip);
                            }
                        }
                    });
        }

    }

    /**
     * Starts the purchase of the order's product id, passing the current user's id run through
     * EncryptUtils.encryptMD5 and the type "googlepay"; results come back to this activity's
     * onServicePaySuccess or onServicePayFail.
     */
    private void startGooglePayOrder() {
        OMLog.log("开始google支付商品: " + orderBean.getPurchaseId());
        // This does nothing if a purchase is already running. Without the service the payment
        // fails.
        if (googleService != null && !paying){
            paying = true;
            googleService.pay(this,orderBean.getPurchaseId(), EncryptUtils.encryptMD5(OMGameConfig.getInstance().getUser().getUser_id()) ,
                    "googlepay",this
            );
        } else if (googleService == null) {
            sendPayFail(this, StringUtils.getString(R.string.m_pay_fail_tip));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到返回键时检查支付状态。
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            // Returning true while paying marks the back key as handled, so the screen stays up
            // during a purchase; when not paying it returns false without passing the key to the
            // superclass.
            return paying;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the Google service and clears the field, so a later startGooglePayOrder on this
        // instance takes the null branch and reports failure.
        if (googleService != null){
            googleService.onDestroy();
            googleService = null;
        }
    }

    /**
     * Clears paying on the calling thread, then on the main thread shows msg as a toast only when
     * it is non-empty, passes msg to payFail even when null, and closes all SDK activities.
     */
    public static void sendPayFail(final OMGooglePlayPayActivity activity, final String msg){
        activity.paying = false;
        //需要在主线程中执行操作
        OMAppExecutors.getInstance().mainThread().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (msg != null && !TextUtils.isEmpty(msg)){
                            showToast(activity,msg);
                        }
                        OMSdkCallbackManager.getInstance().payFail(msg);
                        //关闭当前activity
                        MeltatecGameSdk.getInstance().finishAllSdkActivity();
                    }
                }
        );
    }

    /**
     * Reports success with the pay order and order numbers stored by verification, the current
     * user's id, the type "googlepay" and the order's extend value, then closes all SDK
     * activities; paying is already cleared in the verification branch before this point.
     */
    public final void sendPaySuccess() {
        OMUserBean user = OMGameConfig.getInstance().getUser();
        OMSdkCallbackManager.getInstance().paySuccess(new OMPayResult(payOrderNumber,orderNumber,
                user.getUser_id(),"googlepay",orderBean.getExtend()));
        MeltatecGameSdk.getInstance().finishAllSdkActivity();
    }

    public static void showToast(OMGooglePlayPayActivity activity,String msg){
        AceToast.show(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 账号绑定页面返回
        if (requestCode == 1000){
            sendPaySuccess();
        }
    }

    @Override
    public void onServicePaySuccess(String orderId, String billingOutOrderNo, String productId, String transactionData, String signature) {
        OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(),
                orderBean.getPurchaseId(),payOrder.getPay_order_number(),"success",billingOutOrderNo,orderBean.getPayAmount(),orderBean.getPayCurrency());
        this.receipt=orderId;
        //将订单号、购买的商品ID、回调信息发送给服务器
        OMLog.log("开始服务器验证交易:");
        OMDataManager.getInstance().payVerify(payOrder.getPay_order_number(),receipt, productId, transactionData, new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onSuccess(OMPayResultBean.DataBean data) {
                // Only pay status 5 together with game status 4 counts as a verified purchase; any
                // other pair, like a failed request, leads to the order error dialog.
                if (data.getPay_status() == 5 && data.getPay_game_status() == 4){
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(),
                            orderBean.getPurchaseId(),data.getPay_order_number(),"success",data.getOrder_number(),orderBean.getPayAmount(),orderBean.getPayCurrency());
                    // These locals shadow the fields of the same names, so the qualified
                    // assignments below are what make the numbers visible to sendPaySuccess.
                    String payOrderNumber = data.getPay_order_number();
                    String orderNumber = data.getOrder_number();
                    paying = false;
                    OMGooglePlayPayActivity.this.payOrderNumber = payOrderNumber;
                    OMGooglePlayPayActivity.this.orderNumber = orderNumber;

                    // The dialog and result are posted to the main thread. When the user's isYk
                    // flag is set, a dialog offers account binding: one choice opens
                    // OMAccountBindActivity and success is reported from onActivityResult, the
                    // other reports success at once.
                    OMAppExecutors.getInstance().mainThread().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (OMGameConfig.getInstance().getUser().isYk()){
                                        AceDialogHelper.showAccountBindDialog(OMGooglePlayPayActivity.this, new AceDialogCallback() {
                                            @Override
                                            public void onClick(GarnoNorDialog garnoNorDialog) {
                                                Intent intent = new Intent(OMGooglePlayPayActivity.this,OMAccountBindActivity.class);
                                                startActivityForResult(intent, 1000);
                                            }
                                        }, new AceDialogCallback(){

                                            @Override
                                            public void onClick(GarnoNorDialog garnoNorDialog) {
                                        sendPaySuccess();

                                            }
                                        });
                                    }else{
                                        //非游客账号，直接发送支付成功
                                        sendPaySuccess();
                                    }
                                }
                            }
                    );
                }else{
                    OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(),
                            orderBean.getPurchaseId(),payOrder.getPay_order_number(),"failure","",orderBean.getPayAmount(),orderBean.getPayCurrency());
                    //发送支付失败的广播：订单校验失败
                    OMLog.log("服务器验证失败");
                    OMAppExecutors.getInstance().mainThread().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // The error dialog's button copies a JSON object with
                                    // omOrderId, userId and, when non-empty, receipt to the
                                    // clipboard, then reports failure with a null message so no
                                    // toast is shown; if building or copying throws, the exception
                                    // is only logged and failure is still reported.
                                    AceDialogHelper.showOrderErrorDialog(OMGooglePlayPayActivity.this, new AceDialogCallback() {
                                        @Override
                                        public void onClick(GarnoNorDialog garnoNorDialog) {
                                            try{
                                                JSONObject jsonObject = new JSONObject();
                                                jsonObject.put("omOrderId",payOrder.getPay_order_number());
                                                jsonObject.put("userId",OMGameConfig.getInstance().getUser().getUser_id());
                                                if (!TextUtils.isEmpty(receipt)){
                                                    jsonObject.put("receipt",receipt);
                                                }
                                                String value = jsonObject.toString();
                                                OMLog.log("订单信息: " +  jsonObject.toString());
                                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                ClipData mClipData = ClipData.newPlainText("Label", value);
                                                cm.setPrimaryClip(mClipData);
                                            }catch (Exception e){
                                                OMLog.log("订单信息提取失败");
                                            }
                                            sendPayFail(OMGooglePlayPayActivity.this,null);
                                        }
                                    });
                                }
                            }
                    );

                }

            }
            // A failed verification request follows the same analytics, dialog, clipboard and
            // failure steps as a verification the server rejected.
            @Override
            public void onFail(int code, final String msg) {
                //发送支付失败的广播：订单校验失败
                OMLog.log("服务器验证失败");
                OMAnalyticsHelper.logByRechargeResult(orderBean.getExtend(),
                        orderBean.getPurchaseId(),payOrder.getPay_order_number(),"failure","",orderBean.getPayAmount(),orderBean.getPayCurrency());
                OMAppExecutors.getInstance().mainThread().execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                AceDialogHelper.showOrderErrorDialog(OMGooglePlayPayActivity.this, new AceDialogCallback() {
                                    @Override
                                    public void onClick(GarnoNorDialog garnoNorDialog) {
                                        try{
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("omOrderId",payOrder.getPay_order_number());
                                            jsonObject.put("userId", OMGameConfig.getInstance().getUser().getUser_id());
                                            if (!TextUtils.isEmpty(receipt)){
                                                jsonObject.put("receipt",receipt);
                                            }
                                            String value = jsonObject.toString();
                                            OMLog.log("订单信息: " +  jsonObject.toString());
                                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            ClipData mClipData = ClipData.newPlainText("Label", value);
                                            cm.setPrimaryClip(mClipData);
                                        }catch (Exception e){
                                            OMLog.log("订单信息提取失败");
                                        }
                                        sendPayFail(OMGooglePlayPayActivity.this,null);
                                    }
                                });
                            }
                        }
                );
            }
        });
    }


    @Override
    public void onServicePayFail(String outTradeNo, String code, boolean consumeFailed) {
        OMAnalyticsHelper.logByRechargePayResult(orderBean.getExtend(),
                orderBean.getPurchaseId(),payOrder.getPay_order_number(),"failure","",orderBean.getPayAmount(),orderBean.getPayCurrency());
        //支付未成功
        String failTip = StringUtils.getString(R.string.m_pay_fail_tip);
        paying = false;
        //需要在主线程中执行操作
        OMAppExecutors.getInstance().mainThread().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (failTip != null && !TextUtils.isEmpty(failTip)){
                            showToast(OMGooglePlayPayActivity.this,failTip);
                        }
                        OMSdkCallbackManager.getInstance().payFail(failTip);
                        //关闭当前activity
                        MeltatecGameSdk.getInstance().finishAllSdkActivity();
                    }
                }
        );
    }
}
