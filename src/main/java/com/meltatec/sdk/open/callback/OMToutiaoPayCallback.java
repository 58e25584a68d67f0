/*
 * Payment callback with three events: order created, payment success with a result, and failure
 * with a code and a message.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;

public interface OMToutiaoPayCallback {
    void onCreateOrderSuccess(MToutiaoOrderBean bean);

    void onPayFail(int code, String msg);

    void onPaySuccess(OMPayResult result);
}
