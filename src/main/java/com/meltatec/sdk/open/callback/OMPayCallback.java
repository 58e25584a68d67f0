/*
 * Reports a payment: a result on success, or only a message on failure.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMPayResult;

public interface OMPayCallback {
    void paySuccess(OMPayResult result);

    void payFail(String msg);
}
