/*
 * Payment channels with descriptions: Alipay app, WeChat app, and offline payment.
 */
package com.drateza.loc.net.net.constants;

public enum HbPayTypeEnum {

    ALIPAY_APP("支付宝app支付"),
    WXPAY_APP("微信app支付"),
    OFFLINE("线下支付");

    private String desc;

    HbPayTypeEnum(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Changes the description on the one shared constant for all callers.
     */
    public HbPayTypeEnum setDesc(String desc) {
        this.desc = desc;
        return this;
    }
}
