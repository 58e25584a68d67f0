/*
 * Input checks for email, mobile number and ID card formats using utilcode regexes, plus a regex
 * replace-all and a local password length check.
 */
package com.meltatec.omgbase.utils;

/**
 * 输入校验
 */
public final class RegexUtils {

    private RegexUtils() {
    }

    public static boolean isEmail(CharSequence input) {
        return com.blankj.utilcode.util.RegexUtils.isEmail(input);
    }

    public static boolean isMobileSimple(CharSequence input) {
        return com.blankj.utilcode.util.RegexUtils.isMobileSimple(input);
    }

    public static boolean isIDCard15(CharSequence input) {
        return com.blankj.utilcode.util.RegexUtils.isIDCard15(input);
    }

    public static boolean isIDCard18(CharSequence input) {
        return com.blankj.utilcode.util.RegexUtils.isIDCard18(input);
    }

    public static String getReplaceAll(String input, String regex, String replacement) {
        return com.blankj.utilcode.util.RegexUtils.getReplaceAll(input, regex, replacement);
    }

    /** 密码长度 6 到 20 位（m_account_login_tip4） */
    public static boolean checkPasswdLength(String passwd) {
        // null fails, and both bounds are inclusive: 6 and 20 characters pass, while 5 and 21
        // fail. Length counts UTF-16 units.
        return passwd != null && passwd.length() >= 6 && passwd.length() <= 20;
    }
}
