/*
 * Request body for confirming an order. It carries application and token from HbBaseDto plus the
 * product id, pay type and phone. With no getters, the fields are read only by the Gson
 * serializer.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;
import com.drateza.loc.net.net.constants.HbPayTypeEnum;

/**
 * Orders one product, paid with payType, for the account of phone. Set only at construction.
 */
public class HbConfirmOrderDto extends HbBaseDto {
    private long productId;
    private HbPayTypeEnum payType;
    private String phone;

    public HbConfirmOrderDto(long productId, HbPayTypeEnum payType, String phone) {
        this.productId = productId;
        this.payType = payType;
        this.phone = phone;
    }
}
