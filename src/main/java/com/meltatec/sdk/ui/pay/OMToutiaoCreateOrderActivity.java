/*
 * Creates a server order for a Toutiao payment and returns the order details to the game instead
 * of paying here. onCreate reads the "order" and "payType" extras and calls createOrder. On
 * success it builds an MToutiaoOrderBean and passes it to payToutiaoOrderSuccess; on failure it
 * passes the server code and message to payToutiaoFail, and either way it closes all SDK
 * activities. The creating flag is true while the request runs and swallows the back key.
 */
package com.meltatec.sdk.ui.pay;

import android.os.Bundle;
import android.view.KeyEvent;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.OMSdkCallbackManager;
import com.meltatec.sdk.ui.base.OMBaseActivity;

public class OMToutiaoCreateOrderActivity extends OMBaseActivity {
    /**
     * Set while createOrder is in flight and cleared in both of its callbacks; onKeyDown returns
     * it to hold the back key.
     */
    public boolean creating = false;
    public OMOrderBean orderBean;
    public String payType;
    public OMPayOrderBean.DataBean payOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_activity_toutiao_pay);

        orderBean = getIntent().getParcelableExtra("order");
        payType = getIntent().getStringExtra("payType");

        // Without an order the failure is reported on the main thread with code 400 and the screen
        // closes; the return keeps the order request from running with a null order.
        if (orderBean == null){
            OMLog.log("获取参数为空，支付失败");
            OMAppExecutors.getInstance().mainThread().execute(
                    new Runnable() {
                        @Override
                        public void run() {
                            OMSdkCallbackManager.getInstance().payToutiaoFail(400, "下单参数为空，支付失败");
                            MeltatecGameSdk.getInstance().finishAllSdkActivity();
                        }
                    }
            );
            return;
        }

        if (!creating){
            creating = true;
            OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(),
                    orderBean.getPurchaseId(),orderBean.getPayAmount(),orderBean.getPayCurrency());
            // payType is passed through from the "payType" extra unchanged, and is null if that
            // extra was absent.
            OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(), payType,
                    orderBean.getPayAmount(),orderBean.getPayCurrency(),orderBean.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
                @Override
                public void onSuccess(OMPayOrderBean.DataBean data) {
                    OMLog.log("下单成功，等待支付");
                    payOrder = data;
                    OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(),
                            orderBean.getPurchaseId(),payOrder.getPay_order_number(),"success",orderBean.getPayAmount(),orderBean.getPayCurrency());

                    MToutiaoOrderBean toutiaoOrderBean = new MToutiaoOrderBean();
                    toutiaoOrderBean.setOmOrderBean(orderBean);
                    toutiaoOrderBean.setSdkOrderId(payOrder.getPay_order_number());
                    // A pay_way of "tou_tiao_v3" takes the open id from the Gsdk result and sets
                    // no callback URL; any other pay way takes both the open id and the callback
                    // URL from the Toutiao result.
                    if ("tou_tiao_v3".equals(data.getPay_way())){
                        toutiaoOrderBean.setSdkOpenId(payOrder.getToutiaoGsdkPayResult().getSdkOpenId());
                    }else{
                        toutiaoOrderBean.setSdkOpenId(payOrder.getToutiaoPayResult().getSdkOpenId());
                        toutiaoOrderBean.setCallbackUrl(payOrder.getToutiaoPayResult().getCallBackUrl());
                    }

                    creating = false;

                    // Unlike the failure path, the success result is passed on directly on the
                    // thread running this response callback rather than posted to the main thread.
                    OMSdkCallbackManager.getInstance().payToutiaoOrderSuccess(toutiaoOrderBean);
                    //关闭当前activity
                    MeltatecGameSdk.getInstance().finishAllSdkActivity();
                }

                @Override
                public void onFail(final int code, final String msg) {
                    OMLog.log("下单失败:" + msg);
                    String failTip = StringUtils.getString(R.string.m_pay_fail_tip);
                    OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(),
                            orderBean.getPurchaseId(),"","failure",orderBean.getPayAmount(),orderBean.getPayCurrency());
                    creating = false;
                    // The server's code and message go to payToutiaoFail unchanged, on the main
                    // thread.
                    OMAppExecutors.getInstance().mainThread().execute(
                            new Runnable() {
                                @Override
                                public void run() {
                                    OMSdkCallbackManager.getInstance().payToutiaoFail(code,msg);
                                    //关闭当前activity
                                    MeltatecGameSdk.getInstance().finishAllSdkActivity();
                                }
                            }
                    );
                }
            });
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听到返回键时检查支付状态。
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            OMLog.log("点击返回按键");
            // True while creating keeps back from leaving during the request; otherwise false is
            // returned without passing the key to the superclass.
            return creating;
        }

        return super.onKeyDown(keyCode, event);
    }

}
