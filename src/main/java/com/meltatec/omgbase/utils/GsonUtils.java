/*
 * Parses a JSON string into an instance of the given class through utilcode's Gson helper.
 */
package com.meltatec.omgbase.utils;

/**
 * Gson 解析
 */
public final class GsonUtils {

    private GsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return com.blankj.utilcode.util.GsonUtils.fromJson(json, type);
    }
}
