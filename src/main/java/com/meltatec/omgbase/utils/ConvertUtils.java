/*
 * Unit conversions delegated to utilcode: dp to pixels, and byte counts to readable memory sizes.
 */
package com.meltatec.omgbase.utils;

/**
 * 单位换算
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    public static int dp2px(float dpValue) {
        return com.blankj.utilcode.util.ConvertUtils.dp2px(dpValue);
    }

    /** 如 "7.50GB" */
    public static String byte2FitMemorySize(long byteSize, int precision) {
        return com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(byteSize, precision);
    }

    /** 设备分级表的内存键，如 precision 0 时 "8GB" */
    public static String byte2MemorySize(long byteSize, int precision) {
        // Returns exactly what byte2FitMemorySize returns for the same arguments, so memory keys
        // and displayed sizes share one format.
        return byte2FitMemorySize(byteSize, precision);
    }
}
