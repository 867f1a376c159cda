/*
 * Measures and empties the app's internal and external cache directories. getCacheSize adds up
 * every file length under both directories recursively and formats the total with 1024-based
 * units. cleanAllCache deletes everything inside both directories but keeps the directories
 * themselves. A missing external cache directory counts as zero and is skipped.
 */
package com.zalviren.sickonline.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清理 (内部缓存目录和外部缓存目录)
 */
public class CacheUtil {

    public static String getCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void cleanAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null on an I/O error, and such a directory then counts as zero.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied before delete because File.delete cannot remove a non-empty
                // directory; failed deletes are ignored.
                deleteContents(child);
                child.delete();
            }
        }
    }

    private static String formatSize(long size) {
        // For example, 1536 bytes gives 1.50KB and 3145728 gives 3.00MB; sizes under 1024 bytes
        // are shown whole, with no decimals.
        if (size < 1024) {
            return size + "B";
        }
        double kb = size / 1024.0;
        if (kb < 1024) {
            // Locale.US keeps a dot as the decimal separator whatever the device language is.
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", mb / 1024);
    }
}
