/*
 * Gives the Wi-Fi SSID when on Wi-Fi, and otherwise the type name from NetUtil.GetNetworkType, for
 * example "MOBILE" or "NONE".
 */
package com.drateza.loc.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Name of the current network.
 */
public class NetworkUtils {

    /**
     * On Wi-Fi the SSID as the system gives it (it may be quoted); otherwise the network type
     * name from NetUtil.GetNetworkType.
     */
    public static String getNetName(Context context) {
        String type = NetUtil.GetNetworkType(context);
        if (!"WIFI".equals(type)) {
            return type;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // The SSID comes back as Android reports it, which may be a placeholder instead of the
        // real name.
        return wifiManager.getConnectionInfo().getSSID();
    }
}
