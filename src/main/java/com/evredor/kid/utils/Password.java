package com.evredor.kid.utils;

/**
 * 密码格式检查和加密
 */
public class Password {

    /**
     * The password is sent as its MD5 hex, never in plain text.
     */
    public static String encrypt(String password) {
        return MD5.md5Encode(password);
    }

    /**
     * 密码只能包含字母和数字
     */
    public static boolean checkPassword(String password) {
        // The "+" also rejects an empty password.
        return password != null && password.matches("[A-Za-z0-9]+");
    }

    public static boolean checkEmail(String email) {
        return RegularUtils.isEmail(email);
    }
}
