/*
 * Callback for login results and payment results, plus a notice when an order is created. Each
 * failure carries an int code and a message.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

public interface MCommonApiCallback {
    void loginSuccess(OMUser user);

    void loginFail(int code, String msg);

    void onPaySuccess(OMPayResult result);

    void onPayFail(int code, String msg);

    void onCreateOrderSuccess(MCommonOrderBean orderBean);
}
