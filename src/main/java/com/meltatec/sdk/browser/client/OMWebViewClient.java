/*
 * Decides how the embedded browser handles each navigation and reports load results.
 * shouldOverrideUrlLoading lets http and https load in the WebView, first offering them to the
 * Alipay service when its SDK is present. It hands tel, sms, mailto, geo, intent, WeChat pay and
 * Alipay URLs to other apps through intents started from the activity in activityRef. Page start
 * and finish events go to the optional OMWebClientCallback, main-frame load failures switch the
 * OMBrowser to its error layout, and certificate errors open a dialog that lets the user proceed
 * or cancel. Every handler checks that the weakly held activity still exists before using it.
 */
package com.meltatec.sdk.browser.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.ali.IAliService;
import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;

import java.lang.ref.WeakReference;

public class OMWebViewClient extends WebViewClient {

    /**
     * Set once by the static block below; when false, http and https URLs skip interceptAliPay
     * entirely.
     */
    public static final boolean hasAlipaySdk;
    public static final String HTTP_SCHEME = "http://";
    public static final String HTTPS_SCHEME = "https://";
    public static final String WECHAT_PAY_SCHEME = "weixin://wap/pay?";
    public static final String ALIPAY_SCHEME = "alipays://";
    public static final String SCHEME_SMS = "sms:";
    public static final String INTENT_SCHEME = "intent://";

    /**
     * Held weakly so the client does not keep the activity alive; any method may find it cleared
     * and must check get() for null.
     */
    public final WeakReference<Activity> activityRef;
    public final OMBrowser browser;
    /**
     * Passed unchanged to IAliService.isIntercepted, and null if setH5PayListener was never
     * called.
     */
    public IOMH5PayListener h5PayListener;
    public OMWebClientCallback callback;

    // The Alipay SDK is optional; detect whether it is on the classpath
    static {
        boolean found;
        try {
            Class.forName("com.alipay.sdk.app.PayTask");
            found = true;
        } catch (Throwable e) {
            found = false;
        }
        hasAlipaySdk = found;
    }

    public OMWebViewClient(Activity activity, OMBrowser browser) {
        activityRef = new WeakReference<>(activity);
        this.browser = browser;
    }

    /**
     * Returns true only when an IAliService exists and reports that it took over the URL; a
     * cleared activity, a missing service or any thrown error gives false, so the WebView loads
     * the URL itself.
     */
    public final boolean interceptAliPay(WebView webView, String url) {
        try {
            if (activityRef.get() == null) {
                return false;
            }
            IAliService aliService = OMProvider.getInstance().getAliService();
            return aliService != null && aliService.isIntercepted(
                    activityRef.get(),
                    webView, url, h5PayListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setH5PayListener(IOMH5PayListener listener) {
        this.h5PayListener = listener;
    }

    public void setWebClientCallback(OMWebClientCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        String url = request.getUrl().toString();
        OMLog.log("Browser shouldOverrideUrlLoading url: " + url);
        if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
            if (hasAlipaySdk) {
                return interceptAliPay(view, url);
            }
            return false;
        }
        if (handleDialScheme(url)) {
            return true;
        }
        if (url.startsWith(INTENT_SCHEME)) {
            handleIntentScheme(url);
            return true;
        }
        if (url.startsWith(WECHAT_PAY_SCHEME)) {
            handleWechatPay(url);
            return true;
        }
        // An alipays URL counts as handled only if startExternalIntent reports success; otherwise
        // the default handling decides.
        if (url.startsWith(ALIPAY_SCHEME) && startExternalIntent(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Same dispatch as the request-based overload, for WebView versions that still call this
     * string form.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        OMLog.log("Browser shouldOverrideUrlLoading url: " + url);
        if (url.startsWith(HTTP_SCHEME) || url.startsWith(HTTPS_SCHEME)) {
            if (hasAlipaySdk) {
                return interceptAliPay(view, url);
            }
            return false;
        }
        if (handleDialScheme(url)) {
            return true;
        }
        if (url.startsWith(INTENT_SCHEME)) {
            handleIntentScheme(url);
            return true;
        }
        if (url.startsWith(WECHAT_PAY_SCHEME)) {
            handleWechatPay(url);
            return true;
        }
        if (url.startsWith(ALIPAY_SCHEME) && startExternalIntent(url)) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView webView,
                                   final SslErrorHandler sslErrorHandler,
                                   SslError sslError) {
        // With no activity there is nothing to attach a dialog to, so the method returns without
        // calling proceed or cancel.
        if (this.activityRef.get() == null) {
            return;
        }
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this.activityRef.get());
        String message;
        // The message is chosen from the primary error only; for example, SSL_EXPIRED yields "The
        // certificate has expired. Do you want to continue anyway?", and any code not listed gets
        // the generic text.
        switch (sslError.getPrimaryError()) {
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            default:
                message = "SSL Certificate error.";
                break;
        }
        message += " Do you want to continue anyway?";
        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setPositiveButton("continue",
                (dialog, which) -> sslErrorHandler.proceed());
        builder.setNegativeButton("cancel", (dialog, which) ->
                sslErrorHandler.cancel());
        // The back key counts only on ACTION_UP, so one press cancels once; returning true
        // consumes the event, and all other keys fall through to the dialog's default handling.
        builder.setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK) {
                sslErrorHandler.cancel();
                dialog.dismiss();
                return true;
            }
            return false;
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true for any matching URL even if no app opens it, because ActivityNotFoundException
     * is only logged; geo URLs match only with the exact prefix geo:0,0?q=. A cleared activity
     * gives false, and the caller's remaining checks then end in the default handling.
     */
    public final boolean handleDialScheme(String url) {
        if (url.startsWith("tel:")
                || url.startsWith(SCHEME_SMS)
                || url.startsWith("mailto:")
                || url.startsWith("geo:0,0?q=")) {
            try {
                Activity activity = activityRef.get();
                if (activity == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public final void handleIntentScheme(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.startsWith(INTENT_SCHEME)) {
                if (!startExternalIntent(url)) {
                    return;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the URL as an intent URI and starts it only if some activity resolves it with
     * MATCH_DEFAULT_ONLY, giving true on launch and false on no match or any error. A cleared
     * activity gives true, so the Alipay branch treats the URL as handled without launching
     * anything.
     */
    public final boolean startExternalIntent(String url) {
        try {
            Activity activity = activityRef.get();
            if (activity == null) {
                return true;
            }
            PackageManager packageManager = activity.getPackageManager();
            // 根据URI来创建一个新的Intent
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding CATEGORY_BROWSABLE and clearing the component and selector makes resolution
            // depend on action, data and categories alone, not on a target named inside the URL.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            if (packageManager.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY) != null) {
                activity.startActivity(intent);
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens the WeChat pay URL with a plain ACTION_VIEW intent; if no app handles it, the
     * exception is logged and nothing else happens.
     */
    public final void handleWechatPay(String url) {
        try {
            if (activityRef.get() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activityRef.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Activity activity = activityRef.get();
        // The progress bar is hidden only while the activity is alive and NetworkUtils reports no
        // connection; the callback is notified in every case.
        if (activity != null && !activity.isFinishing()) {
            if (!NetworkUtils.isConnected()
                    && browser.getProgressBar() != null) {
                browser.getProgressBar().hide();
            }
        }
        if (callback != null) {
            callback.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (callback != null) {
            callback.onPageStarted(view, url, favicon);
        }
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        OMLog.error("Browser onReceivedError code: "
                + errorCode
                + " desc: " + description
                + " url: " + failingUrl);
        // From M on, WebView reports errors through the request-based overload, whose default
        // implementation calls this one for main-frame failures; the version check keeps that path
        // from showing the error layout a second time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            browser.showErrorLayout();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(view, request, error);
        // WebResourceError's code and description getters exist only from API 23, so earlier
        // versions log without details.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OMLog.error("Browser onReceivedError"
                    + " request method: " + request.getMethod()
                    + " url: " + request.getUrl()
                    + " error: " + error.getErrorCode()
                    + "-" + error.getDescription());
        } else {
            OMLog.error("Browser onReceivedError");
        }
        // Only a main-frame failure replaces the page with the error layout; a failed subresource
        // such as an image or script is only logged.
        if (request.isForMainFrame()) {
            browser.showErrorLayout();
        }
    }

    @Override
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request,
                                    WebResourceResponse errorResponse) {
        // HTTP error responses are logged and never switch the browser to the error layout.
        super.onReceivedHttpError(view, request, errorResponse);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            OMLog.error("Browser onReceivedHttpError"
                    + " request method: " + request.getMethod()
                    + " url: " + request.getUrl());
        } else {
            OMLog.error("Browser onReceivedHttpError");
        }
    }
}
