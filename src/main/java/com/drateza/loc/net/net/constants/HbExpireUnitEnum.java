/*
 * Time units of a product period, each with a label returned by getDesc. Gson maps JSON values to
 * these constants by constant name.
 */
package com.drateza.loc.net.net.constants;

/**
 * 时长单位枚举
 */
public enum HbExpireUnitEnum {
    DAY("天"),
    MONTH("月"),
    YEAR("年");

    private final String desc;

    HbExpireUnitEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
