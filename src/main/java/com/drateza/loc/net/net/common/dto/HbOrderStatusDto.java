/*
 * Body for orderStatus, carrying the order number as a public String set at construction.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbOrderStatusDto extends HbBaseDto {
    public String orderNo;

    public HbOrderStatusDto(String orderNo) {
        this.orderNo = orderNo;
    }
}
