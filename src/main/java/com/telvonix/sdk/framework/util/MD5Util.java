/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex digits, or logs and returns an
 * empty string on failure.
 */
package com.telvonix.sdk.framework.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 工具（小写十六进制）
 */
public class MD5Util {

    public static String md5(String value) {
        try {
            byte[] bs = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bs.length * 2);
            for (byte b : bs) {
                // Masking makes negative bytes print as two digits, e.g. -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            AceLogUtil.e("md5 失败", e);
            return "";
        }
    }
}
