/*
 * Page, progress and title events of the embedded browser, forwarded by OMWebViewClient and
 * OMWebChromeClient.
 */
package com.meltatec.sdk.browser.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface OMWebClientCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onProgressChanged(int newProgress);

    void onReceivedTitle(String title);
}
