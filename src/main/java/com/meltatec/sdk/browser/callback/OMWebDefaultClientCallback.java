/*
 * Supplies empty implementations of every page, progress and title callback, so a subclass can
 * override only the events it needs.
 */
package com.meltatec.sdk.browser.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class OMWebDefaultClientCallback implements OMWebClientCallback {

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onProgressChanged(int newProgress) {

    }

    @Override
    public void onReceivedTitle(String title) {

    }
}
