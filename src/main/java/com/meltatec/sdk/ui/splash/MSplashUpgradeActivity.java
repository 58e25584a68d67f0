/*
 * Splash step that adds an upgrade check. With privacy already agreed, handleRedirect goes
 * straight to checkUpgrade. Otherwise, after 800 ms, it shows the privacy dialog when
 * sdkShowPrivacyProtection is on, where a refusal finishes the splash, or else requests
 * permissions directly. Either permission result logs analytics, initialises the SDK and then runs
 * checkUpgrade. MSplashUpgradeCallback receives the upgrade outcome and calls redirectToHome,
 * which opens the configured home activity 500 ms later and finishes the splash.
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
 * 版本更新操作 Activity
 * <p>
 * 包含请求权限、隐私及版本更新操作
 */
public abstract class MSplashUpgradeActivity extends MSplashLogoActivity implements MPermissionHelper.PermissionCallback {
    public MPermissionHelper permissionHelper;


    @Override
    public void handleRedirect() {
        // Consent is checked before the config flag here. An agreed user skips both the permission
        // request and this class's initSdk call and goes straight to the upgrade check.
        boolean agreePrivacy = MeltatecSdKApi.isAgreedPrivacyProtection(this);

        if (agreePrivacy) {
            // The callback holds a strong reference to this activity so it can navigate when the
            // upgrade flow reports back.
            MeltatecSdKApi.checkUpgrade(this, new MSplashUpgradeCallback(this));
        } else {
            ThreadUtils.runOnUiThreadDelayed(() -> {
                boolean showPrivacy = AppConfig.readBooleanConfig("sdkShowPrivacyProtection");
                if (showPrivacy) {
                    MeltatecSdKApi.openPrivacyProtection(MSplashUpgradeActivity.this, new OMPrivacyCallback() {
                        @Override
                        public void onResult(boolean result) {
                            if (result) {
                                launchPermissionRequest(MSplashUpgradeActivity.this);
                            } else {
                                finish();
                            }
                        }
                    });
                } else {
                    launchPermissionRequest(MSplashUpgradeActivity.this);
                }
            }, 800);
        }
    }

    /**
     * 初始化并请求权限
     *
     * @param act 上下文
     */
    public static void launchPermissionRequest(MSplashUpgradeActivity act) {
        OMAnalyticsHelper.logByPermission("open");
        act.permissionHelper.launchMultiplePermission(act.getPermissions(), StringUtils.getString(R.string.rationale_phone_state), false);
    }

    /**
     * 获取需要申请的权限
     *
     * @return 权限列表
     */
    public abstract String[] getPermissions();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so the helper exists before the superclass's onCreate
        // runs.
        permissionHelper = new MPermissionHelper(this, this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onGranted() {
        OMAnalyticsHelper.logByPermission("allow");

        // The SDK is initialised and the upgrade checked on both permission outcomes, so startup
        // continues even when permissions are denied.
        MeltatecSdKApi.initSdk(Utils.getApp());
        MeltatecSdKApi.checkUpgrade(MSplashUpgradeActivity.this, new MSplashUpgradeCallback(MSplashUpgradeActivity.this));
    }

    @Override
    public void onDenied(boolean alwaysDenied) {
        OMAnalyticsHelper.logByPermission(alwaysDenied ? "not_asking" : "deny");

        MeltatecSdKApi.initSdk(Utils.getApp());
        MeltatecSdKApi.checkUpgrade(MSplashUpgradeActivity.this, new MSplashUpgradeCallback(MSplashUpgradeActivity.this));
    }

    /**
     * 跳转至游戏主界面
     *
     * @param act 上下文
     */
    public static void redirectToHome(MSplashUpgradeActivity act) {
        // Static and taking the activity, so MSplashUpgradeCallback can call it. After 500 ms on
        // the UI thread it starts the configured home activity and finishes the splash.
        ThreadUtils.runOnUiThreadDelayed(() -> {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(act, OMGameConfig.getInstance().getAppHomeActivity()));
            act.startActivity(intent);
            act.finish();
        }, 500);
    }
}
