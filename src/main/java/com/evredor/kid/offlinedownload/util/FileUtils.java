package com.evredor.kid.offlinedownload.util;

import com.evredor.kid.common.AppConfiguration;

import java.io.File;

/**
 * 离线下载文件的删除
 */
public class FileUtils {

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable directory. Children go first
        // because a non-empty directory cannot be deleted.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }

    /**
     * Deletes the downloaded media of a course: the directories in the download cache whose name
     * (chapter code + "-" + user id) starts with the course code.
     */
    public static void deleteDir(String coursecode) {
        File[] dirs = new File(AppConfiguration.cacheDir).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                // The "-" keeps course "A1" from also matching the folders of "A10".
                if (dir.isDirectory() && dir.getName().startsWith(coursecode + "-")) {
                    delete(dir);
                }
            }
        }
    }
}
