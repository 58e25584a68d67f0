/*
 * Pauses and resumes the WebView (and the process-wide WebView timers) with the activity, and
 * tears the WebView down when the activity is destroyed. getInstance returns a new wrapper on
 * each call.
 */
package com.meltatec.sdk.browser.lifecycle;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebLifeCycleImpl implements WebLifeCycle {

    public final WebView webView;

    public WebLifeCycleImpl(WebView webView) {
        this.webView = webView;
    }

    public static WebLifeCycleImpl getInstance(WebView webView) {
        return new WebLifeCycleImpl(webView);
    }

    @Override
    public void onResume() {
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    public void onDestroy() {
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
    }
}
