/*
 * Thin wrappers over utilcode's soft-keyboard helpers. They hide the keyboard, release
 * input-method references, and apply the full-screen resize workaround, and they register a
 * listener for keyboard height changes.
 */
package com.meltatec.omgbase.utils;

import android.app.Activity;
import android.view.Window;

/**
 * 软键盘工具（委托 utilcode）
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.hideSoftInput(activity);
    }

    /** 清除输入法对已销毁窗口的引用 */
    public static void fixSoftInputLeaks(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.fixSoftInputLeaks(activity);
    }

    /** 全屏 + adjustResize 时软键盘遮挡内容的修复 */
    public static void fixAndroidBug5497(Activity activity) {
        com.blankj.utilcode.util.KeyboardUtils.fixAndroidBug5497(activity);
    }

    public static void registerSoftInputChangedListener(Window window, OnSoftInputChangedListener listener) {
        // The method reference adapts this interface to the library's listener type, so callers
        // never depend on utilcode types.
        com.blankj.utilcode.util.KeyboardUtils.registerSoftInputChangedListener(window, listener::onSoftInputChanged);
    }

    public interface OnSoftInputChangedListener {
        /** @param height 软键盘高度（像素），0 表示收起 */
        void onSoftInputChanged(int height);
    }
}
