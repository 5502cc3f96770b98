/*
 * Wraps one private SharedPreferences file. put chooses the typed editor call from the value's
 * runtime class, get chooses the typed getter from the default's class, and remove drops a key. A
 * value must be read with a default of the same class it was written with, because each getter
 * reads only its own type.
 */
package com.drateza.loc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.drateza.loc.HbMyApplication;

/**
 * Saved values in the SharedPreferences file "share_data". The value's type follows the
 * class of the value written, or of the default when read.
 */
public class SharePreferenceUtils {

    private static final String FILE_NAME = "share_data";

    /**
     * The file is opened again on every call from HbMyApplication.appContext, so that context must
     * be set before any value is read or written.
     */
    private static SharedPreferences preferences() {
        return HbMyApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves a String, Integer, Boolean, Float or Long; any other object is saved as its text.
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = preferences().edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Doubles, null and any other object end up here, and null is saved as the text "null"
            // by String.valueOf.
            editor.putString(key, String.valueOf(object));
        }
        // apply changes the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    /**
     * Reads the value under key with the type of defaultObject, which is returned when absent.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = preferences();
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            // A null default stays null, so an absent key reads as null and not as the text
            // "null".
            return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
        }
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
