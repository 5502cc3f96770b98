/*
 * Feature kinds, each carrying a display description; only LOCATION is defined.
 */
package com.drateza.loc.net.net.constants;

/**
 * 功能枚举
 */
public enum HbFeatureEnum {
    LOCATION("定位");

    private String desc;

    HbFeatureEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Replaces the text on the single shared constant, so every later getDesc caller sees it.
     */
    public HbFeatureEnum setDesc(String desc) {
        this.desc = desc;
        return this;
    }
}
