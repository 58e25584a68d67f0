/*
 * Wraps android.util.Log so that every message is dropped unless TelvoNixConfig.isDebug() returns
 * true, checked again on each call. The overloads without a tag log under LOG_TAG, and the
 * tag-taking overloads pass the caller's tag straight through.
 */
package com.telvonix.sdk.framework.util;

import android.util.Log;

import com.telvonix.sdk.framework.config.TelvoNixConfig;

/**
 * 日志帮助类
 */
public class AceLogUtil {
    private static final String LOG_TAG = "TELVONIX";

    public static void v(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.v(LOG_TAG, msg);
        }
    }

    public static void d(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void i(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void e(String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.e(LOG_TAG, msg);
        }
    }

    public static void e(String msg, Throwable thr) {
        if (TelvoNixConfig.isDebug()) {
            Log.e(LOG_TAG, msg, thr);
        }
    }

    /**
     * The debug check applies to caller-supplied tags as well.
     */
    public static void d(String tag, String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (TelvoNixConfig.isDebug()) {
            Log.i(tag, msg);
        }
    }
}
