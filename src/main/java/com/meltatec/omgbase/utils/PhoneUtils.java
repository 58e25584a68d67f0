/*
 * Returns the SIM operator name through utilcode.
 */
package com.meltatec.omgbase.utils;

/**
 * SIM 卡信息
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    public static String getSimOperatorName() {
        return com.blankj.utilcode.util.PhoneUtils.getSimOperatorName();
    }
}
