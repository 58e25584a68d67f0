/*
 * Stand-in for the upgrade module (com.meltatec.omgupgrade, an app-update service that can't be had). It answers as
 * that service does when no newer version is published: the latest release it knows is the installed one.
 */
package com.meltatec.omgupgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.upgrade.IUpgradeService;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.upgrade.OMUpgradeEventCallback;

import java.io.File;

import org.json.JSONObject;

public class UpgradeServiceImpl implements IUpgradeService {
    private Context context;
    private JSONObject upgradeInfo;
    private OMUpgradeEventCallback eventCallback;

    @Override
    public void init(Context context, boolean isDebug) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void checkUpgrade(Activity activity, OMUpgradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                callback.onUpgradeFailed(0, "upgrade service not initialised");
                return;
            }
            try {
                PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // the newest release this service knows is the installed one
                upgradeInfo = new JSONObject().put("versionName", installed.versionName)
                        .put("versionCode", installed.getLongVersionCode()).put("hasNewVersion", false);
            } catch (Exception e) {
                callback.onUpgradeFailed(0, String.valueOf(e.getMessage()));
                return;
            }
            OMLog.log("upgrade check: no newer version than " + upgradeInfo.optString("versionName"));
            callback.onUpgradeNotNew();
        });
    }

    @Override
    public JSONObject getAppUpgradeInfo() {
        return upgradeInfo;
    }

    /** No release is ever downloaded (so no download or install events either): nothing to install. */
    @Override
    public void installApk(Context mContext, File file) {
        OMLog.log("upgrade: nothing to install " + file);
    }

    @Override
    public void setUpgradeEventCallback(OMUpgradeEventCallback callback) {
        eventCallback = callback;
    }
}
