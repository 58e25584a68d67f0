/*
 * Makes every callJs run on the main thread. A call from another thread reposts itself to the
 * main-thread executor and returns at once; the reposted call then passes the check and goes to
 * the parent's evaluation. getInstance returns a new loader on each call.
 */
package com.meltatec.sdk.browser.js;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.meltatec.omgbase.executors.OMAppExecutors;

public class JsInterfaceLoaderImpl extends JsCommonInterfaceLoader {

    public JsInterfaceLoaderImpl(WebView webView) {
        super(webView);
    }

    public static JsInterfaceLoaderImpl getInstance(WebView webView) {
        return new JsInterfaceLoaderImpl(webView);
    }

    @Override
    public void callJs(final String js, final ValueCallback<String> callback) {
        Thread current = Thread.currentThread();
        if (current != Looper.getMainLooper().getThread()) {
            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callJs(js, callback);
                }
            });
            return;
        }
        super.callJs(js, callback);
    }
}
