/*
 * Static text checks backed by precompiled regex patterns. Both methods return false for null or
 * empty text before any pattern runs.
 */
package com.drateza.loc.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class AppValidationMgr {

    /**
     * Mainland mobile number: 11 digits starting with 13-19.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Matches one character that is not an ASCII letter or digit.
     */
    private static final Pattern SPECIAL_CHARACTER = Pattern.compile("[^a-zA-Z0-9]");

    public static boolean isPhone(String phone) {
        // matches needs the whole string to fit. "13812345678" passes, while "12812345678" and
        // "+8613812345678" fail.
        return !TextUtils.isEmpty(phone) && PHONE.matcher(phone).matches();
    }

    /**
     * True when the text holds any character other than an ASCII letter or digit.
     */
    public static boolean hasSpecialCharacter(String text) {
        // find succeeds on the first such character anywhere. "ab_c", "a b" and text with Chinese
        // characters all return true.
        return !TextUtils.isEmpty(text) && SPECIAL_CHARACTER.matcher(text).find();
    }
}
