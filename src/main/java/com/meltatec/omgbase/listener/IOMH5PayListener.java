package com.meltatec.omgbase.listener;

/**
 * Result of a payment made inside a WebView page.
 */
public interface IOMH5PayListener {
    void onPayCancel();

    void onPaySuccess();

    void onPayFailed(String message);
}
