package com.drateza.loc.net.net;

/**
 * Fields every request body carries: the app's package name and the cached login token (empty
 * before the first log-in).
 */
public class HbBaseDto {
    public String application;
    public String token;

    public HbBaseDto() {
        this.application = com.drateza.loc.util.PublicUtil.getAppPackage();
        this.token = HbCacheUtils.getLoginData().getToken();
    }
}
