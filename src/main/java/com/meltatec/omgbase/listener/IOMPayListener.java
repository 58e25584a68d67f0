package com.meltatec.omgbase.listener;

/**
 * Native payment result; may be called from any thread.
 */
public interface IOMPayListener {
    void onServicePaySuccess(String payId, String orderNumber, String receipt, String sign, String payType);

    void onServicePayFail(String payId, String errorMsg, boolean isCancel);
}
