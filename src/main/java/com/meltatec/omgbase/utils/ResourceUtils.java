/*
 * Resolves resource ids from names and reads raw text, drawables and colours. Raw and array ids
 * come from getIdentifier on the application's package, while string and mipmap ids come from
 * utilcode. readRaw2String pairs with getRawIdByName: a failed name lookup yields 0, and that 0 is
 * turned into null.
 */
package com.meltatec.omgbase.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;

/**
 * 资源工具：按名称取资源 id（应用包名下，找不到为 0），读取 raw、颜色与图片
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    private static int getIdByName(String name, String type) {
        // Looks the name up under the application's own package name with the given resource type.
        return Utils.getApp().getResources().getIdentifier(name, type, Utils.getApp().getPackageName());
    }

    public static int getRawIdByName(String name) {
        return getIdByName(name, "raw");
    }

    public static int getArrayIdByName(String name) {
        return getIdByName(name, "array");
    }

    public static int getStringIdByName(String name) {
        return com.blankj.utilcode.util.ResourceUtils.getStringIdByName(name);
    }

    public static int getMipmapIdByName(String name) {
        return com.blankj.utilcode.util.ResourceUtils.getMipmapIdByName(name);
    }

    /** id 为 0（资源不存在）时返回 null */
    public static String readRaw2String(@RawRes int id) {
        // The 0 check stops a missing resource from reaching the library read.
        return id == 0 ? null : com.blankj.utilcode.util.ResourceUtils.readRaw2String(id);
    }

    public static Drawable getDrawable(@DrawableRes int id) {
        return com.blankj.utilcode.util.ResourceUtils.getDrawable(id);
    }

    public static int getColor(@ColorRes int id) {
        return com.blankj.utilcode.util.ColorUtils.getColor(id);
    }
}
