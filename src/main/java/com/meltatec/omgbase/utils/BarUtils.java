/*
 * Hides the status bar and then the navigation bar of an activity by delegating both calls to
 * utilcode.
 */
package com.meltatec.omgbase.utils;

import android.app.Activity;

/**
 * 状态栏 / 导航栏
 */
public final class BarUtils {

    private BarUtils() {
    }

    /** 隐藏状态栏与导航栏（沉浸式） */
    public static void hideBar(Activity activity) {
        com.blankj.utilcode.util.BarUtils.setStatusBarVisibility(activity, false);
        com.blankj.utilcode.util.BarUtils.setNavBarVisibility(activity, false);
    }
}
