package com.evredor.kid.utils;

import android.content.Context;

import com.evredor.kid.offlinedownload.util.FileUtils;

import java.io.File;

/**
 * 缓存清理
 */
public class CacheManager {

    /**
     * Deletes everything under the app's internal and external cache directories, keeping the
     * directories themselves.
     */
    public static void cleanFiles(Context context) {
        cleanDir(context.getCacheDir());
        // getExternalCacheDir returns null when external storage is unavailable; cleanDir then
        // does nothing.
        cleanDir(context.getExternalCacheDir());
    }

    private static void cleanDir(File dir) {
        // Only the contents are deleted; the cache directory itself stays.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.delete(file);
            }
        }
    }
}
