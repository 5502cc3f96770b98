/*
 * Base of every request body. Its constructor reads the package name and the cached login token,
 * so a body built before a login keeps the old token.
 */
package com.drateza.loc.net.net;

import com.drateza.loc.util.PublicUtil;

/**
 * Fields every request body carries: the app's package name and the cached login token (empty
 * before the first log-in).
 */
public class HbBaseDto {
    public String application;
    public String token;

    public HbBaseDto() {
        this.application = PublicUtil.getAppPackage();
        this.token = HbCacheUtils.getLoginData().getToken();
    }
}
