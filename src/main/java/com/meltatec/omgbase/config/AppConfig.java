/*
 * Holds the SDK configuration in a single static string map shared by all readers. init must run
 * before readers depend on it. It records appDebug, true when a system property equals the app's
 * package name, then loads every top-level entry of the ace_game_config raw JSON resource into the
 * map as strings. Other classes add entries through saveSdkConfig, and readers fall back to
 * defaults for missing keys.
 */
package com.meltatec.omgbase.config;

import android.text.TextUtils;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.Utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    public static final Map<String, String> configMap = new HashMap<>();

    public static void init() {
        saveSdkConfig("appDebug", Boolean.toString(AppUtils.getSystemProperty("debug.ace.sdk.app").equalsIgnoreCase(Utils.getApp().getPackageName())));
        int resId = ResourceUtils.getRawIdByName("ace_game_config");
        String configText = ResourceUtils.readRaw2String(resId);
        // A missing or empty resource stops startup with an exception instead of running without
        // configuration.
        if (TextUtils.isEmpty(configText)) {
            throw new NullPointerException("读取SDK配置文件失败");
        }

        try {
            JSONObject root = new JSONObject(configText);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string JSON values into text, so numbers and booleans are
                // stored as strings; a JSON key named appDebug would replace the value saved
                // above.
                configMap.put(key, root.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new RuntimeException("解析SDK配置文件失败：" + configText);
        }
    }

    public static void initCommonParams() {
        String macAddress = DeviceUtils.getMacAddress();
        String packageName = Utils.getApp().getPackageName();
        saveSdkConfig("macAddress", macAddress);
        saveSdkConfig("packageName", packageName);
    }

    public static void printConfig() {
        OMLog.json(new JSONObject(configMap).toString());
    }

    public static boolean readBooleanConfig(String key) {
        return readBooleanConfig(key, false);
    }

    public static boolean readBooleanConfig(String key, boolean defaultVal) {
        String s = configMap.get(key);
        if (s != null) {
            return Boolean.parseBoolean(s);
        }
        return defaultVal;
    }

    public static String readConfig(String key, String defaultValue) {
        String s = configMap.get(key);
        if (s == null) {
            s = defaultValue;
        }
        return s;
    }

    public static String readStringConfig(String key) {
        return readConfig(key, "");
    }

    public static void saveSdkConfig(String key, String value) {
        // Null keys or values are ignored, so saving null never clears an existing entry.
        if (key != null && value != null) {
            configMap.put(key, value);
        }
    }
}
