/*
 * Produces MD5 digests of strings as lowercase hex through utilcode. Locale.ROOT keeps the case
 * mapping independent of the device language.
 */
package com.meltatec.omgbase.utils;

import java.util.Locale;

/**
 * 摘要
 */
public final class EncryptUtils {

    private EncryptUtils() {
    }

    /** 小写十六进制 MD5；null 或空串为 "" */
    public static String encryptMD5(String data) {
        return com.blankj.utilcode.util.EncryptUtils.encryptMD5ToString(data).toLowerCase(Locale.ROOT);
    }
}
