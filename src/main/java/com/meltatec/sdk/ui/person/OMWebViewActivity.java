/*
 * Hosts an H5 page inside a browser wrapper and bridges it to the app. onCreate reads the URL,
 * title and action-bar flag from the launching Intent, builds the browser into the container view
 * and exposes an AndroidInterface to JavaScript as androidobj. A page calls doAppAction with a
 * JSON string, which arrives on the WebView's JavaScript bridge thread; the interface parses it
 * and posts handleAction to the main thread. There it can close the activity, take over the back
 * key, or answer with player and device data through a named JS callback. handleKeyEvents and
 * backPressCallback are the shared state: handleBackPressed clears the first and sets the second,
 * which changes how onKeyDown routes the back key.
 */
package com.meltatec.sdk.ui.person;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.KeyboardUtils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.browser.OMBrowser;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.ui.base.OMBaseActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * WebView Activity
 */
public class OMWebViewActivity extends OMBaseActivity {

    /**
     * Action names a page may send in the action field of doAppAction's JSON; any other value
     * matches no case in handleAction's switch and does nothing.
     */
    private static final String ACTION_TYPE_EXIT_WEB_VIEW = "exitWebView";
    private static final String ACTION_TYPE_HANDLE_BACK_PRESSED = "handleBackPressed";
    private static final String ACTION_TYPE_GET_TOKEN = "getToken";
    /**
     * 当 WebView 页面 H5 未提供返回监听方法时，启用当前逻辑
     */
    public boolean handleKeyEvents = true;
    /**
     * H5 注册的返回键 JS 回调名
     */
    public String backPressCallback = "";

    /**
     * Created in onCreate; onKeyDown and the getToken reply both use it, so both rely on onCreate
     * having run.
     */
    public OMBrowser browser;

    /**
     * Static setter that also returns the value it stored; handleAction calls it with false when
     * the page asks to handle the back key, and nothing in this class sets it back to true.
     */
    public static boolean setHandleKeyEvents(OMWebViewActivity activity, boolean handleKeyEvents) {
        activity.handleKeyEvents = handleKeyEvents;
        return handleKeyEvents;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.m_activity_webview);

        // Missing web_url or web_title extras come back as null; use_action_bar defaults to true,
        // so the bar shows unless the caller passes false.
        String url = getIntent().getStringExtra("web_url");
        String title = getIntent().getStringExtra("web_title");
        boolean useActionBar = getIntent().getBooleanExtra("use_action_bar", true);

        RelativeLayout actionBarLayout = findViewById(R.id.layout_action_bar);
        actionBarLayout.setVisibility(useActionBar ? View.VISIBLE : View.GONE);

        TextView titleView = findViewById(R.id.title_text);
        titleView.setText(title);

        ImageButton backButton = findViewById(R.id.btn_back);
        // The on-screen back button calls onBackPressed directly, so it bypasses onKeyDown's
        // routing to the browser or the page callback.
        backButton.setOnClickListener(this::onBackClick);

        FrameLayout container = findViewById(R.id.container);
        // The interface holds the activity only weakly, so a page callback that arrives after the
        // activity has been collected is dropped in handleAction.
        AndroidInterface androidInterface = new AndroidInterface(this);

        //初始化 OMBrowser
        browser = OMBrowser.with(this)
                .setWebViewParent(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .addJavaObject("androidobj", androidInterface)
                .setUseActionBar(useActionBar)
                .loadUrl(url);

        //注册软键盘状态监听
        KeyboardUtils.registerSoftInputChangedListener(getWindow(), this::onSoftInputChanged);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Default mode: the browser sees every key first; if it reports the key handled, the key
        // is consumed, otherwise the base activity handles it.
        if (handleKeyEvents) {
            if (browser.handleKeyEvent(keyCode)) {
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }

        // Page-handled mode: only the back key, and only with a non-empty callback name, is
        // forwarded by calling that JS function, and the activity stays open. Other keys, and a
        // back key with no registered name, go to the base activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(backPressCallback)) {
            browser.getJsInterfaceLoader().quickCallJs(backPressCallback);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * A height of 0 means the soft keyboard has closed, so hideBarIfNeeded runs; the keyboard
     * opening is ignored.
     */
    private void onSoftInputChanged(int height) {
        // 软键盘收起
        if (height == 0)
            hideBarIfNeeded();
    }


    public static class AndroidInterface {

        public final WeakReference<OMWebViewActivity> activityRef;

        public AndroidInterface(OMWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public void doAppAction(String jsonString) {
            OMLog.log("游览器回调 JSON: " + jsonString);
            try {
                // Example: {"action":"getToken","callback":"onToken"} dispatches getToken with
                // callback onToken. Without a callback field the name is null; JSON without an
                // action field is ignored, and malformed JSON is caught and logged.
                JSONObject json = new JSONObject(jsonString);
                if (json.has("action")) {
                    String actionType = json.getString("action");
                    String callback = json.has("callback") ? json.getString("callback") : null;
                    dispatchAction(actionType, callback);
                }
            } catch (Exception e) {
                OMLog.error("游览器回调 JSON 解析失败", e);
            }
        }

        public final void dispatchAction(String actionType, String callbackName) {
            // Posts to the main thread because this call arrives off the UI thread, while finish
            // and the WebView must be driven from it; it also keeps the handleKeyEvents and
            // backPressCallback writes on the thread where onKeyDown reads them.
            OMAppExecutors.getInstance().mainThread().execute(() ->
                    handleAction(actionType, callbackName)
            );
        }

        private void handleAction(String actionType, String callbackName) {
            // The activity may have been collected by the time the posted task runs; the action is
            // then dropped.
            OMWebViewActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (actionType) {
                case ACTION_TYPE_EXIT_WEB_VIEW:
                    OMLog.log("Browser 执行退出");
                    activity.finish();
                    break;
                case ACTION_TYPE_HANDLE_BACK_PRESSED:
                    OMLog.log("Browser 执行处理返回事件");
                    // From here on onKeyDown sends back presses to the page. A null callbackName,
                    // from JSON without a callback field, leaves the back key with the base
                    // activity.
                    setHandleKeyEvents(activity, false);
                    activity.backPressCallback = callbackName;
                    break;
                case ACTION_TYPE_GET_TOKEN:
                    OMLog.log("Browser 执行获取用户数据");
                    // When no user is logged in, no reply is sent, so the page's callback is never
                    // invoked.
                    if (OMGameConfig.getInstance().isLogin()) {
                        OMLog.log("Browser 获取 JSON");
                        String json = buildPlayerData();
                        // Calls the page's JS function named by callbackName, passing the JSON
                        // string built below.
                        activity.browser.getJsInterfaceLoader().quickCallJs(callbackName, json);
                    } else {
                        OMLog.log("用户未登录");
                    }
                    break;
            }
        }

        /**
         * 构建并返回用户数据
         *
         * @return JSON 字符串，失败返回空字符串
         */
        public final String buildPlayerData() {
            // Stays the empty string if any lookup or put throws; fields added before the failure
            // are discarded.
            String result = "";
            try {
                JSONObject eventDetail = new JSONObject();

                //用户数据
                MGameUserInfoBean gameUser = OMGameConfig.getInstance().getGameUser();
                // Each player field becomes an empty string when null or empty, so all player keys
                // are present whenever a user object exists. Without one, those keys, install_date
                // included, are omitted and only device data is sent.
                if (gameUser != null) {
                    eventDetail.put("uid", TextUtils.isEmpty(gameUser.getPlayerId()) ? "" : gameUser.getPlayerId());
                    eventDetail.put("player_name", TextUtils.isEmpty(gameUser.getPlayerName()) ? "" : gameUser.getPlayerName());
                    eventDetail.put("server_id", TextUtils.isEmpty(gameUser.getServerId()) ? "" : gameUser.getServerId());
                    eventDetail.put("user_vip_lv", TextUtils.isEmpty(gameUser.getPlayerVip()) ? "" : gameUser.getPlayerVip());
                    eventDetail.put("all_spent", TextUtils.isEmpty(gameUser.getAllSpend()) ? "" : gameUser.getAllSpend());
                    eventDetail.put("30_day_spent", TextUtils.isEmpty(gameUser.getLast30Spend()) ? "" : gameUser.getLast30Spend());
                    eventDetail.put("current_level", TextUtils.isEmpty(gameUser.getPlayerLevel()) ? "" : gameUser.getPlayerLevel());
                    // The first-login time goes through String.valueOf, so install_date is always
                    // sent as a string.
                    eventDetail.put("install_date", String.valueOf(OMGameConfig.getInstance().getFirstLoginTime()));
                } else {
                    OMLog.log("玩家数据为空");
                }

                //设备数据
                eventDetail.put("platform", "Android");
                eventDetail.put("app_version", AppUtils.getAppVersionName());
                eventDetail.put("device", DeviceUtils.getModel());
                eventDetail.put("language", String.valueOf(DeviceUtils.getLanguageId()));
                eventDetail.put("country", DeviceUtils.getCountry());
                eventDetail.put("device_brand", DeviceUtils.getManufacturer());
                eventDetail.put("os", DeviceUtils.getSystemVersionName());
                // If getUser() returns null, the exception is caught below and the empty string is
                // returned, so the device fields are lost too.
                eventDetail.put("sdk_open_id", OMGameConfig.getInstance().getUser().getUser_id());

                result = eventDetail.toString();
            } catch (Exception e) {
                OMLog.error("玩家数据构建失败", e);
                e.printStackTrace();
            }
            // Logs the final JSON, including an empty result.
            OMLog.json(result);
            return result;
        }
    }
}
