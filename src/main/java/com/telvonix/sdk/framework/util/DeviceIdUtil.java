/*
 * Looks up the device IMEI and ANDROID_ID and caches them in static fields, with "unknow" marking
 * a value not yet fetched. A failed lookup leaves an empty string, which no longer matches the
 * marker and so is never retried.
 */
package com.telvonix.sdk.framework.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.permission.AcePermission;

/**
 * 获取deviceId
 */
public class DeviceIdUtil {
    private static String imei = "unknow";
    private static String androidId = "unknow";

    /**
     * The IMEI is read only below Android Q and with READ_PHONE_STATE granted. Otherwise the
     * marker survives the block and becomes "", so the lookup runs at most once per process.
     */
    public static String getImei() {
        if (imei.equals("unknow")) {
            try {
                if (AcePermission.checkPermission(TelvoNix.getInstance().getApplication(), Manifest.permission.READ_PHONE_STATE)) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        TelephonyManager tm = (TelephonyManager) TelvoNix.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                        imei = tm.getDeviceId();
                    }
                }
            } catch (Exception exception) {
                imei = "";
            }
            // getDeviceId can return null, and mapping that to "" keeps the equals check at the
            // top from failing on later calls.
            if (imei == null || imei.equals("unknow")) {
                imei = "";
            }
        }
        return imei;
    }

    public static String getAndroidId() {
        if (androidId.equals("unknow")) {
            try {
                androidId = Settings.Secure.getString(TelvoNix.getInstance().getApplication().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
                androidId = "";
            }
        }
        return androidId;
    }
}
