/*
 * Holds the Application through utilcode and exposes it to the other helpers, which call getApp.
 * Their calls depend on init having registered the Application first.
 */
package com.meltatec.omgbase.utils;

import android.app.Application;

import java.io.File;

/**
 * 全局 Application 持有者；init 同时初始化 utilcode 与 MMKV（{@link KVUtils#init()}）
 */
public final class Utils {

    private Utils() {
    }

    public static void init(Application app) {
        com.blankj.utilcode.util.Utils.init(app);
        // Runs after the library init, so the Application is already registered when KVUtils
        // starts.
        KVUtils.init();
    }

    public static Application getApp() {
        return com.blankj.utilcode.util.Utils.getApp();
    }

    /**
     * MMKV 根目录
     */
    public static String getMmkvPath() {
        // Points to a folder named mmkv under the app's internal files directory.
        return new File(getApp().getFilesDir(), "mmkv").getAbsolutePath();
    }
}
