/*
 * One feature a product grants, as shown on the pay screen, filled by Gson. The limitAmount and
 * limitExpireTime flags tell which of the other fields apply.
 */
package com.drateza.loc.net.net.common.vo;

import com.drateza.loc.net.net.constants.HbExpireUnitEnum;
import com.drateza.loc.net.net.constants.HbFeatureEnum;

/**
 * What a product grants for one feature: a number of uses (limitAmount, shown as amountDesc), a
 * period (limitExpireTime, expireLength expireUnit), or neither, which is for good.
 */
public class HbProductFeatureVO {
    /**
     * Filled by Gson but has no getter.
     */
    private HbFeatureEnum feature;
    private boolean limitAmount;
    private String amountDesc;
    private boolean limitExpireTime;
    /**
     * Read together with expireUnit: a length of 3 with MONTH is a three-month period, and getDesc
     * of the unit gives its label.
     */
    private int expireLength;
    private HbExpireUnitEnum expireUnit;

    public boolean isLimitAmount() {
        return limitAmount;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public boolean isLimitExpireTime() {
        return limitExpireTime;
    }

    public int getExpireLength() {
        return expireLength;
    }

    public HbExpireUnitEnum getExpireUnit() {
        return expireUnit;
    }
}
