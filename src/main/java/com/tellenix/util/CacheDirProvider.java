package com.tellenix.util;

import android.content.Context;
import android.text.format.Formatter;

import java.io.File;

/**
 * The app's cache directory (the external cache when there is one, else the internal cache), its
 * size and clearing it. The web view and the HTTP cache live below it.
 */
public class CacheDirProvider {

    private static final CacheDirProvider INSTANCE = new CacheDirProvider();

    public static CacheDirProvider getInstance() {
        return INSTANCE;
    }

    private CacheDirProvider() {
    }

    public String getCacheDir(Context context) {
        return getCacheDirFile(context).getAbsolutePath();
    }

    public String getCacheDirPath(Context context) {
        return getCacheDir(context);
    }

    /**
     * Size of the internal and external caches together, e.g. "1.20 MB".
     */
    public String getCacheSize(Context context) {
        long size = sizeOf(context.getCacheDir());
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            size += sizeOf(externalCache);
        }
        return Formatter.formatFileSize(context, size);
    }

    /**
     * Empties the internal and external caches. False when a file could not be deleted.
     */
    public boolean clearCache(Context context) {
        boolean result = ApkFileUtils.deleteFile(context.getCacheDir(), false);
        File externalCache = context.getExternalCacheDir();
        if (externalCache != null) {
            result &= ApkFileUtils.deleteFile(externalCache, false);
        }
        return result;
    }

    private File getCacheDirFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }
}
