/*
 * Writes error-level log lines, all under one fixed tag.
 */
package com.drateza.loc.util;

import android.util.Log;

/**
 * Logging.
 */
public class ViLogUtils {

    private static final String TAG = "ViLogUtils";

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
