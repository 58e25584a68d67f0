/*
 * Builds device identifiers and app facts, falling back through several sources and saving
 * generated IDs so they stay stable. getImei tries the telephony IMEI, then ANDROID_ID, then a
 * GUID kept in a config file under the app cache directory, creating a random UUID there if none
 * exists. getOneDeviceId passes the last getImei result, getMac and a build-derived UUID to
 * MD5Util.md5 and stores the digest in the same file. getAppACEDeviceId appends a timestamp to
 * that ID and keeps it in shared preferences. The path fields are computed at class load from
 * TelvoNix's application, which must already exist.
 */
package com.telvonix.sdk.framework.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.permission.AcePermission;

import java.security.SecureRandom;
import java.util.Random;
import java.util.UUID;

/**
 * 获取手机信息
 */
public class DeviceUtil {
    /**
     * Holds the last value produced by getImei. getOneDeviceId reads this field directly and does
     * not call getImei.
     */
    private static String _imei;
    private static final String platformKey = "acegamesdk";
    //配置路径
    private static final String SDCARD_PATH = TelvoNix.getInstance().getApplication().getCacheDir().getAbsolutePath();
    private static String ROOT_PATH = SDCARD_PATH + "/Android/data/" + platformKey + "/";
    private static String CONFIG_PATH = ROOT_PATH + "Config/";
    /**
     * Both generated IDs share this file, under the keys "ace_guid" and "onekeyregisterid".
     */
    private static final String CONFIG_FILE = CONFIG_PATH + platformKey + "_config.cfg";

    @SuppressLint("MissingPermission")
    public static String getImei() {

        // Reset on every call, so this getImei caches nothing, unlike the one in DeviceIdUtil.
        _imei = "";
        if (AcePermission.checkPermission(TelvoNix.getInstance().getApplication(), Manifest.permission.READ_PHONE_STATE)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                TelephonyManager tm = (TelephonyManager) TelvoNix.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
                _imei = tm.getDeviceId();
                AceLogUtil.v("获取IMEI #1 =====" + _imei);
            }

            // This also runs on Q and above, where the IMEI step is skipped, so with the
            // permission granted ANDROID_ID is used there instead.
            if (TextUtils.isEmpty(_imei)) {
                _imei = (getAndroidId());
                AceLogUtil.v("获取IMEI #2 =====" + _imei);
            }
        }

        // "0" counts as empty too. This branch is also reached when the permission is denied,
        // since _imei is still "". The stored GUID is created once and reused by later calls.
        if (TextUtils.isEmpty(_imei)|| _imei.equals("0")) {
            _imei = FileUtil.readConfig(CONFIG_FILE, "ace_guid", "");
            AceLogUtil.v("获取IMEI #3 =====" + _imei);
            if (TextUtils.isEmpty(_imei)) {
                _imei = (UUID.randomUUID().toString());
                AceLogUtil.v("获取IMEI #4 =====" + _imei);
                FileUtil.saveConfig(CONFIG_FILE, "ace_guid", _imei);
            }
            AceLogUtil.v("返回IMEI  #2 =====" + _imei);
            return _imei;
        } else {
            AceLogUtil.v("返回IMEI #1 =====" + _imei);
            return _imei;
        }
    }

    //设备ID
    public static String getOneDeviceId() {
        // The digest is computed only when the config file has no stored value. Once saved, it is
        // returned whatever the current IMEI is.
        String OneId = FileUtil.readConfig(CONFIG_FILE, "onekeyregisterid", "");
        if (TextUtils.isEmpty(OneId)) {
            String mac = getMac();
            String uniqueId = getUniquePsuedoID();
            String key = _imei + mac +uniqueId;
            OneId = MD5Util.md5(key);
            FileUtil.saveConfig(CONFIG_FILE, "onekeyregisterid", OneId);
        }

        return OneId;
    }

    private static String getUniquePsuedoID() {
        // One hash code comes from "35" followed by each Build field's length mod 10 as a single
        // digit, and the other from the serial. Example: a BOARD of length 13 adds the digit 3. If
        // reading SERIAL by reflection throws, the literal "serial" is hashed instead.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);
        String serial = "serial";
        try {
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {

        }
        UUID v = new UUID(m_szDevIDShort.hashCode(), serial.hashCode());
        return v.toString();
    }

    //生成sessionid
    public static String getSessionId(int len) {
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new SecureRandom();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < len; i++) {
            // Each of the len characters is drawn uniformly from the 62 letters and digits in str.
            // A len of 0 or less gives "".
            int num = random.nextInt(62);
            buf.append(str.charAt(num));
        }
        return buf.toString();

    }

    public static String getAndroidId() {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(TelvoNix.getInstance().getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure this gives a non-empty marker rather than "", so getImei would treat the
            // marker as an ID.
            android_id = "and_id_err";
        }
        return android_id;
    }

    public static String getVersionCode() {
        String versionCode = "";
        try {
            PackageManager packageManager = TelvoNix.getInstance().getApplication().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(TelvoNix.getInstance().getApplication().getPackageName(), 0);
            // Reads the int versionCode field. Any lookup failure gives "".
            versionCode = String.valueOf(packInfo.versionCode);
        } catch (Exception e) {
            versionCode = "";
        }

        return versionCode;
    }

    public static String getVersionName() {
        String versionName = "";
        try {
            PackageManager packageManager = TelvoNix.getInstance().getApplication().getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(TelvoNix.getInstance().getApplication().getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (Exception e) {
            versionName = "";
        }
        return versionName;
    }

    @SuppressLint("MissingPermission")
    public static String getWifiId() {
        return "NoFound";
    }

    //sdk生成的ace设备号
    public static String getAppACEDeviceId() {
        // The timestamp suffix makes this differ from getOneDeviceId on the same device. Once
        // stored, it is returned unchanged.
        String appDeviceId = SharedPreferencesUtil.getString(TelvoNix.getInstance().getApplication(), "ace_device_id");
        if (TextUtils.isEmpty(appDeviceId)) {
            appDeviceId = getOneDeviceId() + System.currentTimeMillis();
            SharedPreferencesUtil.putValue(TelvoNix.getInstance().getApplication(), "ace_device_id", appDeviceId);
        }
        return appDeviceId;
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    //获取mac地址
    public static String getMac() {
        return "";
    }

    public static String getOaid() {
        // Only reads a stored value and gives "" when none has been saved.
        return SharedPreferencesUtil.getString(TelvoNix.getInstance().getApplication(), "telvoNixOaid", "");
    }

    public static boolean isEmulator() {
        return EmulatorUtils.isEmulator(TelvoNix.getInstance().getApplication());
    }
}
