/*
 * Feature the user has bought, part of the cached HbLoginVO. HbCacheUtils.canUse applies the rules
 * of the class comment to decide whether the feature can be used now.
 */
package com.drateza.loc.net.net.common.vo;

import com.drateza.loc.net.net.constants.HbFeatureEnum;

/**
 * A feature the user has bought: usable while amount is above 0 (when limitAmount) and until
 * expireTime, in epoch millis (when limitExpireTime).
 */
public class HbUserFeatureVO {
    private HbFeatureEnum feature;
    private boolean limitAmount;
    /**
     * Uses left. canUse rejects the entry when this is 0 or below and limitAmount is set.
     */
    private int amount;
    private boolean limitExpireTime;
    /**
     * Compared with System.currentTimeMillis in canUse. A value equal to the current time already
     * counts as expired.
     */
    private long expireTime;

    public HbFeatureEnum getFeature() {
        return feature;
    }

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
