package com.evredor.kid.utils;

import android.content.Context;

public class PackageUtils {

    /**
     * versionName from the manifest, or "" when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Catches every exception, so crash logging cannot fail here.
            return "";
        }
    }
}
