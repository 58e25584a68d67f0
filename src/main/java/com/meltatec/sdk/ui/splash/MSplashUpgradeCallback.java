/*
 * Turns upgrade results into splash navigation. Every outcome except showing the dialog and a
 * forced, non-silent download calls redirectToHome on the stored activity, so a forced foreground
 * download keeps the user on the splash screen.
 */
package com.meltatec.sdk.ui.splash;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;

/**
 * 版本更新回调
 */
public class MSplashUpgradeCallback implements OMUpgradeCallback {
    public final MSplashUpgradeActivity activity;

    public MSplashUpgradeCallback(MSplashUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpgradeStartDownload(boolean isForceUpgrade, boolean isSilent) {
        OMLog.log("[ACE-SPLASH]", "开始下载，是否为静默下载: " + isSilent);
        // Examples: forced and silent redirects, forced and not silent stays, and any non-forced
        // download redirects.
        if (isSilent || !isForceUpgrade) {
            MSplashUpgradeActivity.redirectToHome(activity);
        }
    }

    @Override
    public void onUpgradeShowDialog() {
        // Showing the dialog alone does not navigate; navigation waits for another callback.
        OMLog.log("[ACE-SPLASH]", "显示更新弹框");
    }

    @Override
    public void onUpgradeCancel() {
        OMLog.log("[ACE-SPLASH]", "更新已取消");
        MSplashUpgradeActivity.redirectToHome(activity);
    }

    @Override
    public void onUpgradeNotNew() {
        OMLog.log("[ACE-SPLASH]", "暂无更新");
        MSplashUpgradeActivity.redirectToHome(activity);
    }

    @Override
    public void onUpgradeFailed(int errorCode, String msg) {
        OMLog.log("[ACE-SPLASH]", "更新失败,code: " + errorCode + ", message: " + msg);
        MSplashUpgradeActivity.redirectToHome(activity);
    }
}
