/*
 * Stores two doubles in a private SharedPreferences file under fixed keys. Each getter and setter
 * goes through getDouble or putDouble.
 */
package com.drateza.loc.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Caches the last own location fix. The doubles are kept as their long bits, so no precision is
 * lost; 0.0 is returned when nothing is cached.
 */
public class HbCacheInteracter {

    private static final String FILE_NAME = "hb_location_cache";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private final SharedPreferences preferences;

    public HbCacheInteracter(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        return getDouble(KEY_LATITUDE);
    }

    public void setLatitude(double latitude) {
        putDouble(KEY_LATITUDE, latitude);
    }

    public double getLongitude() {
        return getDouble(KEY_LONGITUDE);
    }

    public void setLongitude(double longitude) {
        putDouble(KEY_LONGITUDE, longitude);
    }

    private double getDouble(String key) {
        // With no stored key, the default is the bit pattern of 0.0, which converts back to 0.0. A
        // stored 39.9 comes back exactly as 39.9.
        return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToLongBits(0.0)));
    }

    private void putDouble(String key, double value) {
        // apply writes in the background. Each setter makes its own edit, so latitude and
        // longitude are saved as two separate changes.
        preferences.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }
}
