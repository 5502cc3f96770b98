/*
 * Login reply kept by HbCacheUtils as JSON. HbCacheUtils.canUse checks the user features,
 * HbBaseDto takes the token for every request, and the getConfig methods answer lookups into the
 * configs map with a default.
 */
package com.drateza.loc.net.net.common.vo;

import java.util.List;
import java.util.Map;

/**
 * Login reply: the user name, the session token, the server configs and the features the user
 * has bought. A new instance (no login) has all of them null.
 */
public class HbLoginVO {
    private String userName;
    private String token;
    /**
     * Server-sent key/value settings. The map is null when the reply has none, and getConfig
     * handles that case.
     */
    private Map<String, String> configs;
    private List<HbUserFeatureVO> userFeatures;

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public List<HbUserFeatureVO> getUserFeatures() {
        return userFeatures;
    }

    /**
     * Lets a caller replace the feature list. The change reaches canUse only after the object is
     * saved back with HbCacheUtils.setLoginData.
     */
    public void setUserFeatures(List<HbUserFeatureVO> userFeatures) {
        this.userFeatures = userFeatures;
    }

    /**
     * The config value under key, or def when there is none.
     */
    public String getConfig(String key, String def) {
        if (configs == null) {
            return def;
        }
        String value = configs.get(key);
        // Only a missing key or a null value falls back to def. An empty string is returned as is.
        return value == null ? def : value;
    }

    /**
     * The config value under key read as a boolean ("true" in any case), or def when there is
     * none.
     */
    public boolean getConfigBoolean(String key, boolean def) {
        String value = getConfig(key, null);
        // Boolean.parseBoolean returns true only for "true", ignoring case, so "TRUE" gives true
        // while "yes" or "1" give false, not def.
        return value == null ? def : Boolean.parseBoolean(value);
    }
}
