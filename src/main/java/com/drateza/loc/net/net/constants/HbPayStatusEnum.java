/*
 * Payment states with display descriptions; CLOSED covers a transaction closed before any payment
 * was made.
 */
package com.drateza.loc.net.net.constants;

/**
 * 支付状态枚举
 */
public enum HbPayStatusEnum {

    PENDING("待支付"),
    PAID("已支付"),
    REFUNDED("已退款"),

    CLOSED("交易已关闭(未支付)");

    private String desc;

    HbPayStatusEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Mutates the shared enum constant itself, so the new description is visible everywhere.
     */
    public HbPayStatusEnum setDesc(String desc) {
        this.desc = desc;
        return this;
    }
}
