/*
 * Reads the database name and version from the application's manifest meta-data, falling back to a
 * default for each when the meta-data, its key or the package info is missing.
 */
package com.evredor.orm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 数据库配置：名称和版本取自 AndroidManifest 中 application 的 meta-data（DATABASE、VERSION），
 * 没有配置时用默认值
 */
public class SugarConfig {

    public static String getDatabaseName(Context context) {
        Bundle metaData = getMetaData(context);
        // getString gives null when the key is absent, which selects the default name.
        String name = metaData == null ? null : metaData.getString("DATABASE");
        return name == null ? "kuyu.db" : name;
    }

    public static int getDatabaseVersion(Context context) {
        Bundle metaData = getMetaData(context);
        // getInt falls back to 1 when VERSION is absent.
        return metaData == null ? 1 : metaData.getInt("VERSION", 1);
    }

    private static Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // With no package info both getters use their defaults.
            return null;
        }
    }
}
