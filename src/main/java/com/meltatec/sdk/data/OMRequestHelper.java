/*
 * Builds the shared request data for the SDK's HTTP calls: a signed parameter map, an encrypted
 * and signed JSON payload, and header maps. Device, app and config values sit in public fields
 * that fillDefaults() fills only where they are empty, so callers may preset any field, and later
 * calls reuse the values first read. Both commonParams and encryptParams merge these values into
 * the caller's map, sort the entries by key and drop empty keys or values. They then sign the
 * joined values with MD5 plus the sdkSecret config. The headers carry the sdkToken config and the
 * platform, and add the user token when OMGameConfig holds a user with one.
 */
package com.meltatec.sdk.data;

import android.text.TextUtils;

import com.meltatec.omgbase.MBaseUtils;
import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.DeviceUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.OMGameConfig;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OMRequestHelper {

    /**
     * Public so a caller can preset values before a request; fillDefaults() fills any field that
     * is still null or empty.
     */
    public String languageId;
    public String gameId;
    public String appId;
    public String sdkVersion;
    public String appVersion;
    public String timeZone;
    public String phoneModel;
    public String deviceMemory;
    public String deviceId;
    public String screenResolution;
    public String systemVersion;

    public String channelName;
    public String packageName;

    /**
     * Each field is read only while it is null or empty, so the first value fetched stays for the
     * life of the instance. For example, a timeZone read once is not refreshed if the device zone
     * later changes. commonParams and encryptParams call this first, so a caller never has to.
     */
    public final void fillDefaults() {
        if (TextUtils.isEmpty(languageId)) {
            languageId = String.valueOf(DeviceUtils.getLanguageId());
        }

        if (TextUtils.isEmpty(gameId)) {
            gameId = AppConfig.readStringConfig("gameId");
        }
        if (TextUtils.isEmpty(appId)) {
            appId = AppConfig.readStringConfig("appId");
        }
        if (TextUtils.isEmpty(sdkVersion)) {
            sdkVersion = "2.4.3";
        }
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppUtils.getAppVersionName();
        }
        if (TextUtils.isEmpty(timeZone)) {
            timeZone = DeviceUtils.getTimeZone();
        }
        if (TextUtils.isEmpty(phoneModel)) {
            phoneModel = DeviceUtils.getModel();
        }
        if (TextUtils.isEmpty(deviceMemory)) {
            deviceMemory = OMGameConfig.getInstance().getDeviceMemory();
        }
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = DeviceUtils.getSystemVersionName();
        }
        if (TextUtils.isEmpty(screenResolution)) {
            screenResolution = ScreenUtils.getScreenInfo();
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.getUniqueID();
        }
        if (TextUtils.isEmpty(channelName)) {
            channelName = AppChannel.getChannelName();
        }

        if (TextUtils.isEmpty(packageName)) {
            packageName = Utils.getApp().getPackageName();
        }

    }

    /**
     * Returns the MD5 digest of the UTF-8 bytes as 32 lowercase hex characters. Any exception,
     * including one from a null value, is caught and gives "".
     */
    public static String md5(String value) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(value.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(bs.length * 2);
            for (byte b : bs) {
                int v = (int) b & 0xff;
                // Integer.toHexString drops leading zeros, so bytes below 0x10 are padded: 0x0a
                // becomes "0a" rather than "a", while 0xff stays "ff".
                if (v < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * The no-argument overloads pass null, so each starts from a fresh map.
     */
    public Map<String, String> commonParams() {
        return commonParams(null);
    }

    public Map<String, String> commonHeader() {
       return commonHeader(null);
    }

    public Map<String, String> encryptHeaders() {
        return encryptHeaders(null);
    }

    /**
     * 获取通用公共参数
     */
    public  Map<String, String> commonParams(Map<String, String> customMap) {
        // The common keys are written into customMap itself, so the caller's map is changed and
        // any of its entries under those keys are overwritten. The returned map is a separate
        // HashMap holding only the non-empty entries.
        fillDefaults();
        Map<String, String> map = new HashMap<>();
        if (customMap == null) customMap = new HashMap<>();
        customMap.put("lang_id", languageId);
        customMap.put("game_id", gameId);
        customMap.put("app_id", appId);
        customMap.put("sdk_version", sdkVersion);
        customMap.put("app_version", appVersion);
        customMap.put("time_zone", timeZone);
        customMap.put("os_type", "android");
        customMap.put("phone_model", phoneModel);
        customMap.put("phone_ram", deviceMemory);
        customMap.put("device_id", deviceId);
        customMap.put("phone_resolution", screenResolution);
        customMap.put("phone_system_version", systemVersion);
        customMap.put("channel_name", channelName);
        customMap.put("package_name", packageName);

        // Sorting by key fixes the order in which the values are joined for the signature, since a
        // HashMap's iteration order is not sorted.
        ArrayList<Map.Entry<String, String>> mapList = new ArrayList<>(customMap.entrySet());
        Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });

        String mapStr = "";
        for (Map.Entry<String, String> entry : mapList) {
            String key = entry.getKey().trim();
            String value = entry.getValue();
            // Entries whose trimmed key or whose value is empty are left out of both the result
            // and the signature. For example, {a:"1", b:"", c:"3"} joins to "13", and the result
            // holds only a, c and md5_sign. A default that resolves to empty, such as a missing
            // config value, is dropped the same way.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                map.put(key, value);
                mapStr = mapStr + entry.getValue();
            }
        }
        // The sign is the MD5 of the trimmed joined values followed by the sdkSecret config. Only
        // values enter the string; keys do not.
        map.put("md5_sign", md5(mapStr.trim() + AppConfig.readStringConfig("sdkSecret")));
        return map;
    }

    /**
     * Uses the same merge, sort and sign as commonParams, but the result is a JSON object passed
     * through MBaseUtils.encrypt, and "" is returned on any exception. Unlike commonParams, it
     * does not add channel_name or package_name. It does add security_sign "base64", which then
     * becomes one of the signed values. The caller's map is changed here too.
     */
    public String encryptParams(Map<String, String> customMap) {
        try {
            fillDefaults();
            if (customMap == null) {
                customMap = new HashMap<>();
            }
            //删除默认的sign
            customMap.remove("md5_sign");
            customMap.put("lang_id", languageId);
            customMap.put("game_id", gameId);
            customMap.put("app_id", appId);
            customMap.put("sdk_version", sdkVersion);
            customMap.put("app_version", appVersion);
            customMap.put("time_zone", timeZone);
            customMap.put("os_type", "android");
            customMap.put("phone_model", phoneModel);
            customMap.put("phone_ram", deviceMemory);
            customMap.put("device_id", deviceId);
            customMap.put("phone_resolution", screenResolution);
            customMap.put("phone_system_version", systemVersion);
            customMap.put("device_id", deviceId);
            customMap.put("security_sign", "base64");

            ArrayList<Map.Entry<String, String>> mapList = new ArrayList<>(customMap.entrySet());
            Collections.sort(mapList, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            String mapStr = "";
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : mapList) {
                String key = entry.getKey().trim();
                String value =entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    jsonObject.put(key, value);
                    mapStr = mapStr + entry.getValue();
                }
            }
            jsonObject.put("md5_sign", md5(mapStr.trim() + AppConfig.readStringConfig("sdkSecret")));
            // getBytes() with no charset uses the platform default, which is UTF-8 on Android.
            return MBaseUtils.encrypt(jsonObject.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Adds the same entries as commonHeader plus security_sign "base64", the marker encryptParams
     * also puts in the signed body. It writes into the caller's map and returns that same map.
     */
    public  Map<String, String> encryptHeaders(Map<String, String> header) {
        if (header == null) header = new HashMap<>();
        header.put("http-token", AppConfig.readStringConfig("sdkToken"));
        header.put("platform", "android");
        header.put("security_sign", "base64");
        String userToken = getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            header.put("user-token", userToken);
        }
        return header;
    }

    public  Map<String, String> commonHeader(Map<String, String> header) {
        if (header == null) header = new HashMap<>();
        header.put("http-token",AppConfig.readStringConfig("sdkToken"));
        header.put("platform", "android");
        String userToken = getUserToken();
        if (!TextUtils.isEmpty(userToken)) {
            header.put("user-token", userToken);
        }
        return header;
    }

    /**
     * Returns null when no user is stored; a null or empty token causes both header methods to
     * leave out user-token.
     */
    public String getUserToken() {
        OMUserBean userBean = OMGameConfig.getInstance().getUser();
        if (userBean != null) {
            return userBean.getUser_token();
        }
        return null;
    }
}
