/*
 * Checks the results array that Android passes to a permission request callback.
 */
package com.drateza.loc.util;

import android.content.pm.PackageManager;

/**
 * Runtime permission results.
 */
public class PermissionUtils {

    /**
     * True when there is at least one result and every result is PERMISSION_GRANTED.
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Android gives an empty array when the request was cancelled, so an empty array counts as
        // denied.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int result : grantResults) {
            // A single denied entry makes the whole request count as denied.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
