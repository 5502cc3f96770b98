/*
 * Data of a successful confirmOrder reply, filled by Gson. HbPayInterface passes the whole object,
 * together with the pay type, to HbPayDao.pay.
 */
package com.drateza.loc.net.net.common.vo;

/**
 * A confirmed order: its number and what the pay service of its pay type needs to pay it.
 */
public class HbConfirmOrderVO {
    private String orderNo;
    private String payInfo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
