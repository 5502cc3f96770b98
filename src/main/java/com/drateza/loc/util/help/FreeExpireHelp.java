/*
 * Answers gate questions from two saved flags and from the cached login's config, each of them
 * false when unset.
 */
package com.drateza.loc.util.help;

import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.util.SPUtils;

/**
 * The app's free-use and purchase gates.
 */
public class FreeExpireHelp {

    /**
     * Whether registering needs an SMS code (the server config saved at start).
     */
    public static boolean isNeedSmsCode() {
        // The Boolean default makes get read a boolean, so the cast holds as long as the key was
        // written as a Boolean.
        return (Boolean) SPUtils.getParam("save_need_sms_code", false);
    }

    /**
     * Payment is needed unless the user's city is known to be free.
     */
    public static boolean isNeedPay() {
        return !(Boolean) SPUtils.getParam("save_is_city_free", false);
    }

    /**
     * Whether the add-friend tips dialog is shown first (login config "show_add_friend").
     */
    public static boolean isShowAddfriend() {
        return HbCacheUtils.getLoginData().getConfigBoolean("show_add_friend", false);
    }
}
