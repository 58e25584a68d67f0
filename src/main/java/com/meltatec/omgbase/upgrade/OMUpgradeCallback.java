/*
 * Outcomes of an upgrade check: no update, download started, dialog shown, cancelled, or failed.
 */
package com.meltatec.omgbase.upgrade;

public interface OMUpgradeCallback {
    void onUpgradeNotNew();

    void onUpgradeStartDownload(boolean isForce, boolean isSilent);

    void onUpgradeShowDialog();

    void onUpgradeCancel();

    void onUpgradeFailed(int retryTimes, String errMsg);
}
