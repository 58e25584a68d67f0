/*
 * Splash step that runs after the logo screen. handleRedirect waits 500 ms, then checks privacy
 * consent if the sdkShowPrivacyProtection config is on, or otherwise goes straight to the
 * permission request. Consent given earlier skips permissions and goes to the home activity; new
 * consent starts the permission request, and a refusal finishes the splash. Either permission
 * outcome logs an analytics event and calls redirectToMain. Subclasses supply only the permission
 * list.
 */
package com.meltatec.sdk.ui.splash;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.utils.StringUtils;
import com.meltatec.omgbase.utils.ThreadUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.R;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.config.OMGameConfig;
import com.meltatec.sdk.helper.MPermissionHelper;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.callback.OMPrivacyCallback;

/**
 * 权限操作 Activity
 * <p>
 * 包含隐私弹窗及权限申请
 */
public abstract class MSplashPermissionActivity extends MSplashLogoActivity implements MPermissionHelper.PermissionCallback {
    /**
     * Created in onCreate before super.onCreate, so it is set before the superclass's onCreate
     * runs.
     */
    public MPermissionHelper permissionHelper;

    @Override
    public void handleRedirect() {
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // The config is read on the UI thread when the delay ends, not at creation.
                boolean showPrivacy = AppConfig.readBooleanConfig("sdkShowPrivacyProtection");
                if (showPrivacy) {
                    checkPrivacy(MSplashPermissionActivity.this);
                } else {
                    launchPermissionRequest(MSplashPermissionActivity.this);
                }
            }
        }, 500);
    }

    /**
     * 已同意隐私协议则跳转至主界面，否则显示隐私弹窗
     */
    public static void checkPrivacy(MSplashPermissionActivity activity) {
        boolean agreedPrivacy = MeltatecSdKApi.isAgreedPrivacyProtection(activity.getApplicationContext());
        if (agreedPrivacy) {
            // Earlier consent skips the permission request entirely.
            activity.redirectToMain();
        } else {
            MeltatecSdKApi.openPrivacyProtection(activity, new OMPrivacyCallback() {
                @Override
                public void onResult(boolean result) {
                    if (result) {
                        launchPermissionRequest(activity);
                    } else {
                        activity.finish();
                    }
                }
            });
        }
    }

    /**
     * 初始化并请求权限
     */
    public static void launchPermissionRequest(MSplashPermissionActivity activity) {
        OMAnalyticsHelper.logByPermission("open");
        // Results come back through onGranted or onDenied because this activity was passed as the
        // helper's callback in onCreate.
        activity.permissionHelper.launchMultiplePermission(activity.getPermissions(), StringUtils.getString(R.string.rationale_phone_state), false);
    }

    /**
     * 获取需要申请的权限
     *
     * @return 权限列表
     */
    public abstract String[] getPermissions();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        permissionHelper = new MPermissionHelper(this, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGranted() {
        OMAnalyticsHelper.logByPermission("allow");
        redirectToMain();
    }

    @Override
    public void onDenied(boolean alwaysDenied) {
        // alwaysDenied selects not_asking over deny for the analytics event; a denial does not
        // block startup.
        OMAnalyticsHelper.logByPermission(alwaysDenied ? "not_asking" : "deny");
        redirectToMain();
    }

    /**
     * 跳转至主界面
     */
    public void redirectToMain() {
        // Initialises the SDK only after the privacy and permission steps, then starts the home
        // activity 1000 ms later and finishes the splash.
        MeltatecSdKApi.initSdk(Utils.getApp());
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(MSplashPermissionActivity.this, OMGameConfig.getInstance().getAppHomeActivity()));
                startActivity(intent);
                finish();
            }
        }, 1000);
    }
}
