/*
 * Base for option classes: it exposes a debug flag read once from the shared AppConfig map and
 * static helpers that look up string and string-array resources by name. A missing resource yields
 * an empty string or an empty array rather than an error.
 */
package com.meltatec.omgbase.base;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.utils.ResourceUtils;
import com.meltatec.omgbase.utils.StringUtils;

public abstract class BaseOptions {

    public final boolean appDebug = AppConfig.readBooleanConfig("appDebug");

    // ---------- Params accessors
    public boolean isAppDebug() {
        return appDebug;
    }

    // ---------- Utils functions

    public static long[] convertLongArray(String[] strings) {
        long[] data = new long[strings.length];
        for (int i = 0; i < strings.length; i++) {
            try {
                // An entry that is not a valid long stays 0, so {"5","x"} becomes [5, 0].
                data[i] = Long.parseLong(strings[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    public static String[] loadArrayConfigValue(String key) {
        int resId = ResourceUtils.getArrayIdByName(key);
        if (resId == 0) {
            return new String[0];
        }
        return StringUtils.getStringArray(resId);
    }

    public static boolean loadBooleanConfig(String key) {
        // Any value other than "true", ignoring case, gives false, including a missing resource.
        return Boolean.parseBoolean(loadConfigValue(key));
    }

    public static String loadConfigValue(String key) {
        int resId = ResourceUtils.getStringIdByName(key);
        if (resId == 0) {
            return "";
        }
        return StringUtils.getString(resId);
    }

    public static String[] loadStringArrayConfig(String key) {
        return loadArrayConfigValue(key);
    }

    public static String loadStringConfig(String key) {
        return loadConfigValue(key);
    }
}
