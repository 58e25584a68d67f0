/*
 * Connects the upgrade service's events to analytics and then starts its upgrade check; when
 * OMProvider supplies no upgrade service, nothing happens and the callback is never called.
 */
package com.meltatec.sdk.helper;

import androidx.activity.ComponentActivity;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.upgrade.IUpgradeService;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.upgrade.OMUpgradeEventCallback;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;

public class MUpgradeHelper {

    public static void checkUpgrade(ComponentActivity activity, OMUpgradeCallback callback) {
        IUpgradeService upgradeService = OMProvider.getInstance().getUpgradeService();
        if (upgradeService != null) {

            // The event callback is set before the check starts, so events raised by this check
            // are logged.
            upgradeService.setUpgradeEventCallback(new OMUpgradeEventCallback() {
                @Override
                public void onUpgradeActivationEvent() {
                    OMAnalyticsHelper.logByPermission("activation");
                }

                @Override
                public void onSilentDownloadEvent() {
                    OMAnalyticsHelper.logByPermission("silent");
                }

                @Override
                public void onDownloadEvent(boolean success) {
                    // Download and install outcomes are logged as 0 for success and 1 for failure.
                    OMAnalyticsHelper.logByUpgrade("update", success ? 0 : 1);
                }

                @Override
                public void onInstallEvent(boolean success) {
                    OMAnalyticsHelper.logByUpgrade("install", success ? 0 : 1);
                }
            });
            upgradeService.checkUpgrade(activity, callback);
        }
    }

}
