/*
 * Reports screen and app-area sizes in pixels through utilcode, and formats the full-screen size
 * as a resolution string.
 */
package com.meltatec.omgbase.utils;

/**
 * 屏幕尺寸（像素）
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }

    public static int getAppScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getAppScreenWidth();
    }

    public static int getAppScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getAppScreenHeight();
    }

    /** 分辨率，如 "1080x2400" */
    public static String getScreenInfo() {
        // Joins the full-screen width and height, so 1080 and 2400 give 1080x2400. The app-area
        // getters are not used here.
        return getScreenWidth() + "x" + getScreenHeight();
    }
}
