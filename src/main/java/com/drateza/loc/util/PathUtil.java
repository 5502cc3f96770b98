/*
 * Resolves the app's cache directory path, using HbMyApplication.appContext.
 */
package com.drateza.loc.util;

import android.content.Context;

import com.drateza.loc.HbMyApplication;

import java.io.File;

/**
 * App directories.
 */
public class PathUtil {

    /**
     * The app's external cache directory, or its internal cache directory when there is no
     * external storage.
     */
    public static String getFileCacheDir() {
        Context context = HbMyApplication.appContext;
        // Returns null when external storage is not available, and the code then falls back to
        // internal storage.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
