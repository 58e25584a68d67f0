/*
 * Collects device, locale and install facts as plain values: hardware and OS names, ABI, device
 * id, MAC, time zone, CPU name, language codes, a numeric language id and total memory. Most
 * getters delegate to utilcode. The time zone, CPU name and language values are computed here from
 * the JDK, /proc and Build. getLocalString and getLanguageId build on getLanguage and getCountry,
 * so all of them follow the current default Locale.
 */
package com.meltatec.omgbase.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 设备信息
 */
public final class DeviceUtils {

    /** lang_id = 位置 + 1（未知语言按英语 1） */
    private static final List<String> LANGUAGE_IDS = Arrays.asList("en", "zh", "zh-TW", "ja", "ko", "fr", "de", "es",
            "pt", "it", "ru", "ar", "tr", "th", "vi", "id", "ms");

    private DeviceUtils() {
    }

    /** 不会为取 MAC 而开关 WiFi；取不到为 "" */
    public static String getMacAddress() {
        // The cast passes a null array to the varargs overload, not an array holding one null
        // element.
        return com.blankj.utilcode.util.DeviceUtils.getMacAddress((String[]) null);
    }

    public static String getModel() {
        return com.blankj.utilcode.util.DeviceUtils.getModel();
    }

    public static String getManufacturer() {
        return com.blankj.utilcode.util.DeviceUtils.getManufacturer();
    }

    public static String getSystemVersionName() {
        return com.blankj.utilcode.util.DeviceUtils.getSDKVersionName();
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getFirstABI() {
        String[] abis = com.blankj.utilcode.util.DeviceUtils.getABIs();
        // Returns an empty string when the device reports no ABIs, so an empty array is never
        // indexed.
        return abis.length > 0 ? abis[0] : "";
    }

    public static String getUniqueID() {
        return com.blankj.utilcode.util.DeviceUtils.getUniqueDeviceId();
    }

    /** 当前时区偏移，如 "GMT+08:00" */
    public static String getTimeZone() {
        // getOffset at the current instant includes daylight saving, and dividing by 60000 gives
        // whole minutes. For example, 19800000 ms gives 330 minutes, which becomes GMT+05:30, and
        // -210 minutes becomes GMT-03:30.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        int abs = Math.abs(minutes);
        return String.format(Locale.US, "GMT%s%02d:%02d", minutes < 0 ? "-" : "+", abs / 60, abs % 60);
    }

    /** /proc/cpuinfo 的 Hardware 行，没有时为 Build.HARDWARE */
    public static String getCpuName() {
        // Returns the text after the first colon of the first line that starts with Hardware. Any
        // read failure falls through to the Build value.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception ignored) {
        }
        // Also reached when the file has no Hardware line. A null Build value becomes an empty
        // string.
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    /** 语言代码，如 "zh"、"id"（新式代码） */
    public static String getLanguage() {
        // Splitting the language tag keeps only the primary subtag, so zh-Hant-TW gives zh.
        return Locale.getDefault().toLanguageTag().split("-")[0];
    }

    /** 语言-国家，如 "zh-TW"；无国家时只有语言 */
    public static String getLocalString() {
        String country = getCountry();
        // For example, language zh with country TW gives zh-TW.
        return country.isEmpty() ? getLanguage() : getLanguage() + "-" + country;
    }

    public static int getLanguageId() {
        String language = getLanguage();
        Locale locale = Locale.getDefault();
        // Traditional Chinese is detected either by the Hant script or by a TW, HK or MO country,
        // and is mapped to the zh-TW entry of the table.
        if ("zh".equals(language) && ("Hant".equals(locale.getScript())
                || Arrays.asList("TW", "HK", "MO").contains(locale.getCountry()))) {
            language = "zh-TW";
        }
        int index = LANGUAGE_IDS.indexOf(language);
        // Ids are one-based positions in LANGUAGE_IDS. For example, ja at index 3 gives 4 and
        // zh-TW gives 3.
        return index < 0 ? 1 : index + 1;
    }

    /** 总内存（字节） */
    public static long getTotalMemory() {
        // Relies on the Application registered through Utils.init.
        ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and totalMem is read from it in bytes.
        am.getMemoryInfo(info);
        return info.totalMem;
    }

    public static boolean checkWechatInstalled() {
        // Checks for one fixed package name through AppUtils.
        return AppUtils.isAppInstalled("com.tencent.mm");
    }

    public static boolean checkAliPayInstalled() {
        return AppUtils.isAppInstalled("com.eg.android.AlipayGphone");
    }
}
