/*
 * Loads into the WebView on the main thread; a call from another thread is reposted there. Each
 * load restarts the progress bar, when there is one (null when useProgress(false) was set).
 */
package com.meltatec.sdk.browser.url;

import android.os.Looper;
import android.webkit.WebView;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.sdk.browser.view.WebProgress;

import java.util.Map;

public class UrlLoaderImpl implements UrlLoader {

    public final WebView webView;
    public final WebProgress progress;

    public UrlLoaderImpl(WebView webView, WebProgress progress) {
        this.webView = webView;
        this.progress = progress;
    }

    @Override
    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Override
    public void loadUrl(final String url, final Map<String, String> headers) {
        if (runLater(() -> loadUrl(url, headers))) {
            return;
        }
        if (progress != null) {
            progress.setWebProgress(0);
        }
        if (headers == null || headers.isEmpty()) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, headers);
        }
    }

    @Override
    public void reload() {
        if (runLater(this::reload)) {
            return;
        }
        if (progress != null) {
            progress.setWebProgress(0);
        }
        webView.reload();
    }

    /**
     * Off the main thread the task is posted there and true is returned.
     */
    public final boolean runLater(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        OMAppExecutors.getInstance().mainThread().execute(task);
        return true;
    }
}
