/*
 * Builds and hosts a configured WebView for an activity. The Builder collects the parent
 * container, an optional WebView, progress settings, JavaScript objects, callbacks and a
 * lifecycle. The constructor wraps the WebView and an optional progress bar in a new FrameLayout
 * and inserts that frame into the parent. It then applies web settings, installs chrome and view
 * clients that receive this instance, and creates the lifecycle, URL-loading and
 * JavaScript-interface helpers around the same WebView. Host lifecycle events go to the lifecycle
 * helper, the back key walks WebView history, and an error view is inflated lazily over the
 * WebView and then toggled by visibility.
 */
package com.meltatec.sdk.browser;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.meltatec.omgbase.listener.IOMH5PayListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.ConvertUtils;
import com.meltatec.omgbase.utils.NetworkUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.browser.callback.OMWebClientCallback;
import com.meltatec.sdk.browser.client.OMWebChromeClient;
import com.meltatec.sdk.browser.client.OMWebViewClient;
import com.meltatec.sdk.browser.js.JsInterfaceLoader;
import com.meltatec.sdk.browser.js.JsInterfaceLoaderImpl;
import com.meltatec.sdk.browser.lifecycle.WebLifeCycle;
import com.meltatec.sdk.browser.lifecycle.WebLifeCycleImpl;
import com.meltatec.sdk.browser.url.UrlLoader;
import com.meltatec.sdk.browser.url.UrlLoaderImpl;
import com.meltatec.sdk.browser.view.LollipopFixedWebView;
import com.meltatec.sdk.browser.view.WebProgress;

import java.util.Map;

/**
 * The constructor registers this object as an observer when the builder holds a Lifecycle, so the
 * annotated onResume, onPause and onDestroy then run with the host.
 */
public class OMBrowser implements LifecycleObserver {

  public final Activity activity;
  /**
   * The constructor assigns this only through setWebView; a later setWebView call changes this
   * field only, and the clients, loaders and lifecycle helper keep the WebView they were given at
   * construction.
   */
  public WebView webView;
  public JsInterfaceLoader jsInterfaceLoader = null;
  /**
   * Holds a copy of the builder's name-to-object map, which initJsInterfaceLoader hands to the
   * JavaScript interface loader.
   */
  public final ArrayMap<String, Object> javaObjects = new ArrayMap<>();
  public final UrlLoader urlLoader;
  /**
   * Null when the builder had useProgress(false); the same reference, null or not, is passed to
   * UrlLoaderImpl.
   */
  public WebProgress progressBar;
  /**
   * Stays null until the first showErrorLayout call inflates it.
   */
  public View errorView;
  public final boolean useActionBar;
  /**
   * Zero selects the default layout R.layout.m_activity_browser_error in showErrorLayout.
   */
  public final int errorLayout;
  public final WebLifeCycle webLifeCycle;

  public OMBrowser(Builder builder) {
    // Assigned first because setWebView, addProgressBar and the WebViewClient all use the
    // activity.
    this.activity = Builder.getActivity(builder);

    // The Builder constructor fills the lifecycle when the activity is a LifecycleOwner; otherwise
    // no lifecycle events are forwarded unless setLifecycle was called.
    if (Builder.getLifecycle(builder) != null) {
      Builder.getLifecycle(builder).addObserver(this);
    }
    useActionBar = Builder.isUseActionBar(builder);
    errorLayout = Builder.getErrorLayout(builder);
    if (Builder.getJavaObjects(builder) != null && !Builder.getJavaObjects(builder).isEmpty()) {
      javaObjects.putAll((Map) Builder.getJavaObjects(builder));
      OMLog.log("mJavaObject size:" + javaObjects.size());
    }

    // The WebView's parent must be this FrameLayout, because showErrorLayout casts the parent to
    // FrameLayout to stack the error view over it.
    FrameLayout frameLayout = new FrameLayout(activity);
    setWebView(Builder.getWebView(builder));
    frameLayout.addView(webView, new FrameLayout.LayoutParams(
        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    // Added after the WebView, so the progress bar is drawn on top of the page.
    addProgressBar(builder, frameLayout);

    // The default index is -1, which appends the frame at the end of the parent. If
    // setWebViewParent was never called, the parent is null and addView throws a
    // NullPointerException, so a parent is required.
    if (Builder.getWebViewParentIndex(builder) != -1) {
      Builder.getWebViewParent(builder).addView(frameLayout, Builder.getWebViewParentIndex(builder),
          Builder.getWebViewLayoutParams(builder));
    } else {
      Builder.getWebViewParent(builder).addView(frameLayout, Builder.getWebViewLayoutParams(builder));
    }

    configureWebSettings(webView);

    // The chrome client and the view client both receive the same callback from the builder.
    OMWebChromeClient webChromeClient = new OMWebChromeClient(this);
    webChromeClient.setWebClientCallback(Builder.getWebClientCallback(builder));
    webView.setWebChromeClient(webChromeClient);

    OMWebViewClient webViewClient = new OMWebViewClient(activity, this);
    webViewClient.setWebClientCallback(Builder.getWebClientCallback(builder));
    webViewClient.setH5PayListener(Builder.getH5PayListener(builder));
    webView.setWebViewClient(webViewClient);

    webLifeCycle = WebLifeCycleImpl.getInstance(webView);

    // Created after addProgressBar so the loader gets the bar, or null when progress is disabled.
    urlLoader = new UrlLoaderImpl(webView, progressBar);

    // Runs last, once the final WebView is in place, so the JavaScript objects bind to that view.
    initJsInterfaceLoader();
  }

  public static Builder with(Activity activity) {
    if (activity == null) {
      throw new NullPointerException("activity can not be null");
    }

    return new Builder(activity);
  }

  /**
   * Also called from the constructor, so it applies to any WebView, whether supplied or created by
   * default.
   */
  public final void configureWebSettings(WebView webView) {
    WebSettings webSettings = webView.getSettings();

    webSettings.setSaveFormData(true);
    webSettings.setSupportZoom(false);
    webSettings.setBuiltInZoomControls(false);
    webSettings.setDisplayZoomControls(false);
    webSettings.setSavePassword(false);
    webSettings.setAppCacheEnabled(true);
    // Connectivity is checked once here; the cache mode is not updated on later loads if the
    // network state changes.
    if (NetworkUtils.isConnected()) {
      webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    } else {
      webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    webSettings.setTextZoom(100);
    webSettings.setDefaultFontSize(16);
    webSettings.setMinimumFontSize(12);
    webSettings.setGeolocationEnabled(false);
    webSettings.setDefaultTextEncodingName("UTF-8");
    webSettings.setNeedInitialFocus(false); // 防止WebView调用requestFocus时滚动页面.

    // to support "viewport" meta-tag
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setUseWideViewPort(true);

    webSettings.setJavaScriptEnabled(true);
    webSettings.setSupportMultipleWindows(false); // 不支持多窗口
    webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
    webSettings.setBlockNetworkImage(false); // 显示网络图片
    webSettings.setDomStorageEnabled(true); // 支持DOM storage API
    // KitKat and later use text autosizing; older versions use the normal layout.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    } else {
      webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }
    // KitKat and later draw the WebView on a hardware layer; versions below KitKat use a software
    // layer.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB || Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      // remove the Java interfaces the system may have injected
      webView.removeJavascriptInterface("searchBoxJavaBridge_");
      webView.removeJavascriptInterface("accessibility");
      webView.removeJavascriptInterface("accessibilityTraversal");
    }
  }

  public View getErrorView() {
    return errorView;
  }

  public JsInterfaceLoader getJsInterfaceLoader() {
    return jsInterfaceLoader;
  }

  /**
   * 如果设置了useProgress(false), 将返回null.
   */
  public WebProgress getProgressBar() {
    return progressBar;
  }

  public UrlLoader getUrlLoader() {
    return urlLoader;
  }

  public WebLifeCycle getWebLifeCycle() {
    return webLifeCycle;
  }

  public WebView getWebView() {
    return webView;
  }

  /**
   * @param keyCode the value in event.keyCode
   * @return true if the 'back' key was handled by going back in the WebView, or false
   */
  public boolean handleKeyEvent(int keyCode) {
    // isCanBack has a side effect: when history exists it hides the error view and navigates back.
    // So true means the key was consumed, and false lets the caller handle back, for example by
    // finishing.
    if (keyCode == KeyEvent.KEYCODE_BACK && isCanBack()) {
      return true;
    }
    return false;
  }

  public void hideErrorLayout() {
    if (errorView != null) {
      errorView.setVisibility(View.GONE);
    }
  }

  /**
   * 已经是顶级页面，无法后退，返回false。可以finish(), 也可以忽略
   */
  public boolean isCanBack() {
    // The error view is hidden before going back so it does not cover the previous page.
    if (webView.canGoBack()) {
      hideErrorLayout();
      webView.goBack();
      return true;
    }
    return false;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    // All three lifecycle hooks delegate only when the helper exists.
    if (webLifeCycle != null) {
      webLifeCycle.onDestroy();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    if (webLifeCycle != null) {
      webLifeCycle.onPause();
    }
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
  public void onResume() {
    if (webLifeCycle != null) {
      webLifeCycle.onResume();
    }
  }

  public void reload() {
    // Hides the error view before asking the loader to reload the current page.
    hideErrorLayout();
    urlLoader.reload();
  }

  /**
   * 设置WebView.
   *
   * @param view if view is null, use {@link LollipopFixedWebView} instead; else use the view.
   */
  public void setWebView(WebView view) {
    // A null view falls back to a newly built LollipopFixedWebView tied to the activity.
    if (view == null) {
      webView = new LollipopFixedWebView(activity);
    } else {
      webView = view;
    }
    /* no over-scroll effect when scrolling the WebView body. */
    webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
  }

  public void showErrorLayout() {
    try {
      // The view is inflated and wired once; later calls only make it visible again.
      if (errorView == null) {
        // This works because the constructor placed the WebView inside its own FrameLayout.
        FrameLayout root = (FrameLayout) webView.getParent();
        errorView = LayoutInflater.from(root.getContext())
            .inflate(errorLayout == 0 ? R.layout.m_activity_browser_error : errorLayout, null);
        View btnBack = errorView.findViewById(R.id.btn_back);
        if (btnBack != null) {
          // The back button is shown only when useActionBar is false, and it finishes the
          // activity.
          btnBack.setVisibility(useActionBar ? View.GONE : View.VISIBLE);
          btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (activity != null) {
                activity.finish();
              }
            }
          });
        }
        // Tapping anywhere else on the error view calls reload, which hides the error view again.
        errorView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            OMBrowser.this.reload();
          }
        });
        root.addView(errorView, new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
      } else {
        errorView.setVisibility(View.VISIBLE);
      }
      // INVISIBLE keeps the WebView's layout space while the error view covers it.
      webView.setVisibility(View.INVISIBLE);
    } catch (Exception e) {
      // Any failure, such as a parent that is not a FrameLayout or an inflation error, is printed
      // and swallowed, so the error view may not appear.
      e.printStackTrace();
    }
  }

  public void startActivity(Intent intent) {
    activity.startActivity(intent);
  }

  public final void initJsInterfaceLoader() {
    // The loader is fetched from JsInterfaceLoaderImpl for this WebView only if none is set yet.
    if (jsInterfaceLoader == null) {
      jsInterfaceLoader = JsInterfaceLoaderImpl.getInstance(webView);
    }
    // With an empty map, no objects are registered.
    if (javaObjects != null && !javaObjects.isEmpty()) {
      OMLog.log("JsInterfaceLoader add javaObj size:" + javaObjects.size());
      jsInterfaceLoader.addJavaObjects(javaObjects);
    }
  }

  public final void addProgressBar(Builder builder, FrameLayout frameLayout) {
    // useProgress defaults to true, so the bar is created unless the builder disabled it.
    if (builder.useProgress) {
      progressBar = new WebProgress(activity);
      // A color of 0 means unset, so the WebProgress default color is kept.
      if (builder.progressColor != 0) {
        progressBar.setColor(builder.progressColor);
      }
      // Default height is 3 dp converted to pixels. With setProgress(color, 5), the layout height
      // becomes dp2px(5), and setHeight receives the raw value 5.
      int progressHeight = ConvertUtils.dp2px(3);
      if (builder.progressHeight != 0) {
        progressHeight = ConvertUtils.dp2px(builder.progressHeight);
        progressBar.setHeight(builder.progressHeight);
      }
      // Starts hidden and appears only once the loader shows it during a load.
      progressBar.setVisibility(View.GONE);
      frameLayout.addView(progressBar, new FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT, progressHeight));
    }
  }

  /**
   * Collects options as public fields. The static getters read them for the OMBrowser constructor,
   * and each setter returns this so calls can be chained before build or loadUrl.
   */
  public static class Builder {
    public Activity activity;
    public ViewGroup webViewParent;
    public ViewGroup.LayoutParams layoutParams;
    public WebView webView;
    public ArrayMap<String, Object> javaObjects;
    public Lifecycle lifecycle;
    public IOMH5PayListener h5PayListener;
    public OMWebClientCallback webClientCallback;
    public boolean useProgress = true;
    public int progressColor;
    public int progressHeight;
    public boolean useActionBar;
    public int errorLayout;
    /**
     * -1 means the frame is appended to the parent rather than inserted at an index.
     */
    public int webViewParentIndex = -1;

    public Builder(Activity activity) {
      this.activity = activity;
      // Lifecycle-aware activities are wired automatically; a later setLifecycle call replaces
      // this value.
      if (activity instanceof LifecycleOwner) {
        setLifecycle(((LifecycleOwner) activity).getLifecycle());
      }
    }

    public static WebView getWebView(Builder builder) {
      return builder.webView;
    }

    public static Activity getActivity(Builder builder) {
      return builder.activity;
    }

    public static ViewGroup getWebViewParent(Builder builder) {
      return builder.webViewParent;
    }

    public static ViewGroup.LayoutParams getWebViewLayoutParams(Builder builder) {
      return builder.layoutParams;
    }

    public static IOMH5PayListener getH5PayListener(Builder builder) {
      return builder.h5PayListener;
    }

    public static OMWebClientCallback getWebClientCallback(Builder builder) {
      return builder.webClientCallback;
    }

    public static Lifecycle getLifecycle(Builder builder) {
      return builder.lifecycle;
    }

    public static int getWebViewParentIndex(Builder builder) {
      return builder.webViewParentIndex;
    }

    public static boolean isUseActionBar(Builder builder) {
      return builder.useActionBar;
    }

    public static int getErrorLayout(Builder builder) {
      return builder.errorLayout;
    }

    public static ArrayMap getJavaObjects(Builder builder) {
      return builder.javaObjects;
    }


    /**
     * The map is created on first use; putting an existing name again replaces the earlier object.
     */
    public Builder addJavaObject(String name, Object object) {
      if (javaObjects == null) {
        javaObjects = new ArrayMap<>();
      }
      javaObjects.put(name, object);
      return this;
    }

    /**
     * Each call constructs a new OMBrowser and adds another frame to the parent, so call build or
     * loadUrl once per browser.
     */
    public OMBrowser build() {
      return new OMBrowser(this);
    }

    /**
     * Load the url into the WebView and returns OMBrowser Instances.
     *
     * @param url the web addr. <p>如果要添加参数, 请使用重载的 loadUrl(String, Map)
     * @return OMBrowser instance
     */
    public OMBrowser loadUrl(String url) {
      OMBrowser browser = build();
      // Builds first, so settings and clients are in place before the first load starts.
      browser.getUrlLoader().loadUrl(url);
      return browser;
    }



    public Builder setErrorLayout(int errorLayout) {
      this.errorLayout = errorLayout;
      return this;
    }

    public Builder setH5PayListener(IOMH5PayListener h5PayListener) {
      this.h5PayListener = h5PayListener;
      return this;
    }

    public Builder setLifecycle(Lifecycle lifecycle) {
      this.lifecycle = lifecycle;
      return this;
    }

    /**
     * set the progressbar color and height.
     *
     * @param color  progress color
     * @param height progress height, unit is dp, default height is 3dp
     * @return the {@link Builder}
     */
    public Builder setProgress(int color, int height) {
      this.progressColor = color;
      this.progressHeight = height;
      return this;
    }

    /**
     * set the progressbar color.
     *
     * @param color progress color
     * @return the {@link Builder}
     */
    public Builder setProgressColor(int color) {
      // Also forces the height to 3. For example, setProgressColor(c) stores progressHeight 3, so
      // addProgressBar takes the non-zero branch and calls setHeight(3).
      return this.setProgress(color, 3);
    }

    public Builder setUseActionBar(boolean useActionBar) {
      this.useActionBar = useActionBar;
      return this;
    }

    public Builder setWebClientCallback(OMWebClientCallback webClientCallback) {
      this.webClientCallback = webClientCallback;
      return this;
    }

    public Builder setWebView(WebView webView) {
      this.webView = webView;
      return this;
    }

    public Builder setWebViewParent(ViewGroup webViewParent, ViewGroup.LayoutParams layoutParams) {
      this.webViewParent = webViewParent;
      this.layoutParams = layoutParams;
      return this;
    }

    public Builder useProgress(boolean useProgress) {
      this.useProgress = useProgress;
      return this;
    }

    /**
     * Same as the two-argument form, but it also sets the child index where the frame is inserted
     * in the parent.
     */
    public Builder setWebViewParent(ViewGroup webViewParent, int index, ViewGroup.LayoutParams layoutParams) {
      this.webViewParent = webViewParent;
      this.layoutParams = layoutParams;
      this.webViewParentIndex = index;
      return this;
    }

    /**
     * Like loadUrl(String), but passes the parameter map to the loader together with the URL.
     */
    public OMBrowser loadUrl(String url, Map<String, String> params) {
      OMBrowser browser = build();
      browser.getUrlLoader().loadUrl(url, params);
      return browser;
    }
  }
}
