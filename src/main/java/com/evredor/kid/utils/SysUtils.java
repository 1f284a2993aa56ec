/*
 * Static helpers for the app language, device and package details, the time zone, list bounds, and
 * clearing input-method references to views. Language reads go through getLang, which falls back
 * from the stored preference to the system locale and caches the result in
 * KuyuApplication.AppLanguage. setLang writes both the preference and that cache, so the two stay
 * in step. Package and telephony lookups catch exceptions and return empty or zero defaults
 * instead of throwing.
 */
package com.evredor.kid.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.evredor.kid.KuyuApplication;
import com.evredor.kid.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SysUtils {

    public final static boolean isShowSentPrompt = true;

    /**
     * 获取系统语言
     */
    public static String getSysLang() {
        // Reads the system-wide Resources configuration, so it reflects the device locale even
        // after the app switches its own language; the code returned is what isSysLangNotZh and
        // getLang's fallback compare against.
        String sysLang = Resources.getSystem().getConfiguration().locale.getLanguage();
        return sysLang;
    }

    /**
     * 获取应用语言
     */
    public static String getLang() {
        // Resolution order is the in-memory cache, then the stored "language" preference, then the
        // system language; whichever wins is written back to the cache so later calls skip the
        // preference read.
        String appLang = KuyuApplication.AppLanguage;
        if (TextUtils.isEmpty(appLang)) {
            PreferenceUtil.init();
            appLang = PreferenceUtil.getString("language", "");
            if (TextUtils.isEmpty(appLang)) {
                appLang = SysUtils.getSysLang();
            }
            KuyuApplication.AppLanguage = appLang;
        }

        return appLang;
    }

    /**
     * 设置应用语言
     */
    public static void setLang(String newLang) {
        // A null language is ignored; otherwise the preference is written before the cache,
        // keeping getLang consistent with what is stored.
        if (newLang != null) {
            PreferenceUtil.init();
            PreferenceUtil.commitString("language", newLang);
            KuyuApplication.AppLanguage = newLang;
        }
    }


    /**
     * 获取设备的唯一标识
     */
    public static String getDeviceId() {
        // Needs KuyuApplication.application to be set before the first call, since its content
        // resolver is used directly.
        String id = Settings.Secure.getString(KuyuApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id;
    }

    /**
     * 根据代码获得语言的含义
     */
    public static String getLangToShow(String lang, Context context) {
        // Only the five codes below map to a name; any other code, or null, yields an empty
        // string.
        String result = "";
        if ("zh".equals(lang)) {
            result = context.getString(R.string.CHI);
        } else if ("en".equals(lang)) {
            result = context.getString(R.string.ENG);
        } else if ("ja".equals(lang)) {
            result = context.getString(R.string.JPN);
        } else if ("ar".equals(lang)) {
            result = context.getString(R.string.ARA);
        } else if ("de".equals(lang)) {
            result = context.getString(R.string.GER);
        }

        return result;
    }

    /**
     * 判断当前应用语言是不是中文，是就返回true
     */
    public static boolean isAppLangZh() {
        boolean result = false;
        // Compares against getLang, so the stored or cached app language decides, not the device
        // locale.
        if ("zh".equals(getLang())) {
            result = true;
        }
        return result;
    }

    /**
     * 判断当前系统语言是不是中文，不是返回true
     */
    public static boolean isSysLangNotZh() {
        boolean result = false;
        if (!"zh".equals(getSysLang())) {
            result = true;
        }
        return result;
    }

    // 获取软件的版本名称
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty version name is returned as "", and so is any lookup failure.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    // 获取软件的versionCode
    public static int getAppVersionCode(Context context) {
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    // 获取渠道名称
    public static String getChannelName(Context context) {
        String channelName = "";
        try {
            PackageManager localPackageManager = context.getPackageManager();
            ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // If the manifest has no meta-data, metaData is null and this line throws; the catch
            // then leaves the empty default. An absent key gives null from Bundle.getString.
            channelName = localApplicationInfo.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * 获取手机串号
     */
    public static String getIMEI(Context context) {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from the lookup is swallowed and the empty default is returned.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {

        }
        return imei;
    }

    // 获取时区
    public static String getCurrentTimeZone() {
        String strTz = "";
        try {
            // Pattern "Z" gives the current RFC 822 offset of the default zone, for example +0800
            // for UTC+8.
            SimpleDateFormat sdf = new SimpleDateFormat("Z");
            strTz = sdf.format(new Date());
        } catch (Exception e) {
            strTz = "";
        }
        return strTz;
    }

    /**
     * 判断position在list的长度里面是否合理
     *
     * @requires 主要是判断position+的值的大小与list的大小
     */
    public static boolean isPositionRight(int position, List list) {
        // Accepts 0 through list.size() inclusive, so for a 3-item list position 3 returns true; a
        // null list returns false.
        return list != null && position <= list.size() && position >= 0;
    }

    //  InputMethodManager's bug. leads to rootView & activity leaking
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = null;
        try {
            // A failure to get the service is treated like a null service: nothing is cleared.
            imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {
        }

        if (imm == null) {
            return;
        }

        // InputMethodManager fields read by name through reflection; a name absent on the running
        // platform throws inside the loop, is printed, and the next name is tried.
        String[] arr = new String[]{
                "mCurRootView",
                "mServedView",
                "mNextServedView"
        };

        Field f = null;
        Object obj_get = null;
        String param = null;

        for (int i = 0; i < arr.length; i++) {
            param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }

                obj_get = f.get(imm);
                // Only View values are touched; null and other types fall through to the next
                // field.
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // A view belonging to destContext is cleared so the manager stops holding it;
                    // the first view from any other context ends the loop and leaves the remaining
                    // fields as they are.
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

}
