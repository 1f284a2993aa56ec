/*
 * Static access to the private "kuyu" preferences; init must run before any getter or commit,
 * since each of them uses the shared field directly.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evredor.kid.KuyuApplication;

/**
 * 应用设置，存于与 KuyuApplication.sp 相同的 "kuyu" 文件。init 自己打开文件，所以在 sp 建好之前也能用
 */
public class PreferenceUtil {

    private static SharedPreferences sp;

    public static void init() {
        if (sp == null) {
            // Opened through the application object, so KuyuApplication.application has to be set;
            // later calls keep the first instance.
            sp = KuyuApplication.application.getSharedPreferences("kuyu", Context.MODE_PRIVATE);
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public static void commitBoolean(String key, boolean value) {
        // commit writes synchronously before returning, so a following read sees the new value.
        sp.edit().putBoolean(key, value).commit();
    }

    public static void commitInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public static void commitString(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
