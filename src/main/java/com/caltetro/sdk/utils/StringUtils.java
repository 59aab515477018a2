/*
 * Small string checks: blank detection and a mainland mobile-number pattern.
 */
package com.caltetro.sdk.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only input such as "  " also counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 大陆手机号：11 位，1 开头，第二位 3-9
     */
    public static boolean isPhone(String phone) {
        // matches needs the whole string to fit, for example "13912345678" passes and
        // "12912345678" fails on its second digit.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }
}
