/*
 * Stores string values in the private "telvonix" SharedPreferences file, opening it again on each
 * call.
 */
package com.telvonix.sdk.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 工具
 */
public class SharedPreferencesUtil {
    private static final String SP_NAME = "telvonix";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putValue(Context context, String key, String value) {
        // apply makes the value visible to reads at once but writes it to disk asynchronously.
        sp(context).edit().putString(key, value).apply();
    }
}
