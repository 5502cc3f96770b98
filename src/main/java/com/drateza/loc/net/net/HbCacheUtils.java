/*
 * Keeps the login state in one private SharedPreferences file. The login reply is stored as Gson
 * JSON under one key, and the user name and password under two more. The other classes read and
 * change this state only through these static methods. HbBaseDto takes its token from
 * getLoginData, and canUse answers feature checks from the same cached reply, so both see whatever
 * setLoginData last wrote. HbMyApplication.appContext must be set before any call.
 */
package com.drateza.loc.net.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.drateza.loc.HbMyApplication;
import com.drateza.loc.net.net.common.dto.HbRegisterUserDto;
import com.drateza.loc.net.net.common.vo.HbLoginVO;
import com.drateza.loc.net.net.common.vo.HbUserFeatureVO;
import com.drateza.loc.net.net.constants.HbFeatureEnum;
import com.google.gson.Gson;

import java.util.List;

/**
 * The login cache: the last login reply and the saved user name and password, in the
 * SharedPreferences file "hb_cache".
 */
public class HbCacheUtils {

    private static final String FILE_NAME = "hb_cache";
    private static final String KEY_LOGIN_DATA = "login_data";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_PASSWORD = "password";

    private static final Gson gson = new Gson();

    /**
     * The file is looked up by name on each call. Every method therefore works on the same file,
     * with nothing held in this class.
     */
    private static SharedPreferences preferences() {
        return HbMyApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The cached login reply, or an empty HbLoginVO when there is none. Never null.
     */
    public static HbLoginVO getLoginData() {
        String json = preferences().getString(KEY_LOGIN_DATA, null);
        // A stored JSON string is parsed into a new object on each call. Changing the returned
        // object changes nothing until it is passed back to setLoginData.
        return json == null ? new HbLoginVO() : gson.fromJson(json, HbLoginVO.class);
    }

    public static void setLoginData(HbLoginVO loginVO) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getLoginData right after this already sees the new reply.
        preferences().edit().putString(KEY_LOGIN_DATA, gson.toJson(loginVO)).apply();
    }

    public static void setUserNamePassword(String userName, String password) {
        // Both values go into one editor, so they are saved together.
        preferences().edit()
                .putString(KEY_USER_NAME, userName)
                .putString(KEY_PASSWORD, password)
                .apply();
    }

    /**
     * The saved user name and password, "" when none are saved. Never null.
     */
    public static HbRegisterUserDto getUserPassword() {
        SharedPreferences preferences = preferences();
        return new HbRegisterUserDto(preferences.getString(KEY_USER_NAME, ""),
                preferences.getString(KEY_PASSWORD, ""));
    }

    /**
     * True only when the cached user features hold feature with some amount left (if limited) and
     * not yet expired (if limited).
     */
    public static boolean canUse(HbFeatureEnum feature) {
        List<HbUserFeatureVO> features = getLoginData().getUserFeatures();
        // A reply with no userFeatures list, such as the empty one before login, grants nothing.
        if (features == null) {
            return false;
        }
        // The time is read once, so every entry is compared against the same instant.
        long now = System.currentTimeMillis();
        for (HbUserFeatureVO userFeature : features) {
            if (userFeature.getFeature() != feature) {
                continue;
            }
            // An entry whose amount has run out is skipped. For example, limitAmount true with
            // amount 0 fails here, while limitAmount false ignores the amount.
            if (userFeature.isLimitAmount() && userFeature.getAmount() <= 0) {
                continue;
            }
            // An expire time equal to now already counts as expired. Entries with limitExpireTime
            // false never expire.
            if (userFeature.isLimitExpireTime() && userFeature.getExpireTime() <= now) {
                continue;
            }
            // The first entry for the feature that passes both checks decides. If the list holds
            // two entries for it, the first one is used up, and the second is still valid, the
            // result is still true.
            return true;
        }
        return false;
    }
}
