/*
 * Whole-string checks for phone numbers and e-mail addresses; null input returns false.
 */
package com.evredor.kid.utils;

/**
 * 手机号、邮箱格式检查
 */
public class RegularUtils {

    /**
     * 11 位手机号，以 1 开头
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
