/*
 * Delegates emptiness checks and string and string-array resource lookups to utilcode.
 */
package com.meltatec.omgbase.utils;

import androidx.annotation.ArrayRes;
import androidx.annotation.StringRes;

/**
 * 字符串工具（委托 utilcode）
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** null 或长度为 0；空白串不算空 */
    public static boolean isEmpty(CharSequence s) {
        return com.blankj.utilcode.util.StringUtils.isEmpty(s);
    }

    /** null、空串或只含空白 */
    public static boolean isSpace(String s) {
        return com.blankj.utilcode.util.StringUtils.isSpace(s);
    }

    public static String getString(@StringRes int id) {
        return com.blankj.utilcode.util.StringUtils.getString(id);
    }

    /**
     * formatArgs fill the resource string as a format pattern. For example, a resource reading
     * %1$d items with argument 3 gives 3 items.
     */
    public static String getString(@StringRes int id, Object... formatArgs) {
        return com.blankj.utilcode.util.StringUtils.getString(id, formatArgs);
    }

    public static String[] getStringArray(@ArrayRes int id) {
        return com.blankj.utilcode.util.StringUtils.getStringArray(id);
    }
}
