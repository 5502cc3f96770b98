/*
 * Static registry mapping response keys to bean classes. The static block fills it once, at class
 * load, through put, which upper-cases each key. classByName upper-cases its argument the same
 * way, so lookups ignore case: "Pay", "pay" and "PAY" all find HbPayResponseBean.
 */
package com.drateza.loc.net;

import com.drateza.loc.bean.HbLocationResponseBean;

import java.util.concurrent.ConcurrentHashMap;

public class HbResponseManager {

    private static final ConcurrentHashMap<String, Class> maps = new ConcurrentHashMap<>();

    static {
        put("pay", HbPayResponseBean.class);
        put("login", HbLoginResponseBean.class);
        put("register", HbRegisterResponseBean.class);
        put("reset_password", HbResetPasswordResponseBean.class);
        put("vip_list", HbVipListResponseBean.class);
        put("vip_info", HbVipInfoResponseBean.class);
        put("gold_info", HbGoldInfoResponseBean.class);
        put("gold_type", HbGoldTypeResponseBean.class);
        put("gold_add", HbAddResponseBean.class);
        // location_add and location_query share the same response class.
        put("location_add", HbLocationResponseBean.class);
        put("location_query", HbLocationResponseBean.class);

    }


    /**
     * Returns null for an unregistered key; a null key throws NullPointerException from
     * toUpperCase.
     */
    public static Class<Object> classByName(String classNameKey){
        return maps.get(classNameKey.toUpperCase());
    }

    private static void put(String classNameKey, Class cls){
        maps.put(classNameKey.toUpperCase(),cls);
    }
}
