/*
 * Order reply, filled by Gson. Only payStatus has a getter; orderNo is filled but never read out.
 */
package com.drateza.loc.net.net.common.vo;

import com.drateza.loc.net.net.constants.HbPayStatusEnum;

/**
 * An order's state as order_status gives it.
 */
public class HbOrderVO {
    private String orderNo;
    private HbPayStatusEnum payStatus;

    public HbPayStatusEnum getPayStatus() {
        return payStatus;
    }
}
