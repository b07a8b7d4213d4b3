/*
 * Measures and empties the app's internal and external cache directories by walking each tree
 * recursively. The external directory is skipped when the platform returns null for it. Sizes are
 * summed in bytes and formatted as a K, M or G string with two decimals.
 */
package com.mellavo.jssclubee.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存管理：应用的内部缓存目录（cacheDir）和外部缓存目录（externalCacheDir）
 */
public class DataCleanMgr {

    private DataCleanMgr() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 两个缓存目录的总大小，格式见 getFormatSize
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * 删除两个缓存目录里的全部内容（目录本身保留）
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a non-directory or an unreadable directory, so a null result
        // ends this branch without error.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first because File.delete only succeeds on an empty
                // directory.
                deleteContents(file);
            }
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file == null ? null : file.listFiles();
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /**
     * 不到 1K 为 "0K"，其余保留两位小数：如 "12.50K"、"3.20M"、"1.05G"
     */
    private static String getFormatSize(double size) {
        // Example: 12800 bytes is 12.5 KB and under 1 MB, so the result is "12.50K". 512 bytes is
        // under 1 KB and gives "0K".
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return round(kiloByte) + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return round(megaByte) + "M";
        }
        return round(gigaByte) + "G";
    }

    private static String round(double value) {
        // HALF_UP at scale 2 keeps trailing zeros, and toPlainString avoids exponent notation.
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
