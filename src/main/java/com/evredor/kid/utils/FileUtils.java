/*
 * Reports how big the download cache is and how much external storage is free, with
 * byte-to-megabyte conversions.
 */
package com.evredor.kid.utils;

import android.os.Environment;
import android.os.StatFs;

import com.evredor.kid.common.AppConfiguration;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与存储空间
 */
public class FileUtils {

    /**
     * Size of the download cache (AppConfiguration.cacheDir) in megabytes, e.g. "0.0 M".
     */
    public static String formatFileSize() {
        // A null cacheDir counts as 0 bytes; e.g. 5,767,168 bytes / 1024 / 1024 = 5.5, shown as
        // "5.5 M".
        long size = AppConfiguration.cacheDir == null ? 0 : getSize(new File(AppConfiguration.cacheDir));
        return String.format(Locale.US, "%.1f M", size / 1024f / 1024f);
    }

    /**
     * Bytes as whole megabytes.
     */
    public static long formatFileSize(long size) {
        // Integer division truncates, e.g. 1,572,864 bytes (1.5 MB) gives 1.
        return size / 1024 / 1024;
    }

    /**
     * Free bytes on external storage.
     */
    public static long getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        // A null listing means a plain file or an unreadable directory, and its own length is
        // used.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }
}
