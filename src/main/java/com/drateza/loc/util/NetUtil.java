/*
 * Both public methods read the active network once through the system ConnectivityManager and
 * share the same null and connected checks.
 */
package com.drateza.loc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetUtil {

    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network, or one that is not yet connected, counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * "WIFI", "MOBILE", another connected type's name (such as "ETHERNET"), or "NONE" when not
     * connected.
     */
    public static String GetNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                // getTypeName gives the system's name for other connection types, for example
                // "ETHERNET".
                return info.getTypeName();
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        // The application context is used, so the call does not depend on which Context the caller
        // passes in.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no default network. Both public methods check for that.
        return manager.getActiveNetworkInfo();
    }
}
