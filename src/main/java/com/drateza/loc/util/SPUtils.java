/*
 * Passes flags straight through to SharePreferenceUtils under a string key, so the class of the
 * default given when reading decides the type read back.
 */
package com.drateza.loc.util;

/**
 * App flags, kept with the other saved values through SharePreferenceUtils. The value's type
 * follows the class of the value written, or of the default when read.
 */
public class SPUtils {

    public static void setParam(String key, Object object) {
        SharePreferenceUtils.put(key, object);
    }

    public static Object getParam(String key, Object defaultObject) {
        return SharePreferenceUtils.get(key, defaultObject);
    }
}
