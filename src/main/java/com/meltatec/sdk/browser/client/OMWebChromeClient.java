/*
 * Forwards WebView progress and title events to an optional callback and drives the browser's
 * progress bar. When loading reaches 100, it also reveals a WebView that was left invisible,
 * unless an error view is showing.
 */
package com.meltatec.sdk.browser.client;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;

public class OMWebChromeClient extends WebChromeClient {

    public final OMBrowser browser;
    /**
     * Null until setWebClientCallback is called, so every forward checks it first.
     */
    public OMWebClientCallback callback;

    public OMWebChromeClient(OMBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (browser.getProgressBar() != null) {
            browser.getProgressBar().setWebProgress(newProgress);
        }
        // Reveals the page only at full progress and only while the error view is absent or gone,
        // so a failed load keeps its error screen in place of the page.
        if (browser.getWebView().getVisibility() == View.INVISIBLE
                && (browser.getErrorView() == null
                        || browser.getErrorView().getVisibility() == View.GONE)
                && newProgress == 100) {
            browser.getWebView().setVisibility(View.VISIBLE);
        }
        if (callback != null) {
            callback.onProgressChanged(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (callback != null) {
            callback.onReceivedTitle(title);
        }
    }

    public void setWebClientCallback(OMWebClientCallback callback) {
        this.callback = callback;
    }
}
