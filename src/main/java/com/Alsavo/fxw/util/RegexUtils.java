/*
 * Checks a string against the mainland mobile number pattern.
 */
package com.Alsavo.fxw.util;

public class RegexUtils {

    /** 11 位大陆手机号 */
    public static boolean checkMobile(String mobile) {
        return mobile.matches("^1[3-9]\\d{9}$");
    }
}
