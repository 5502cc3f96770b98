/*
 * Pay screen product, filled by Gson. The screen marks the chosen one with setChecked, and
 * HbPayInterface.pay sends its id in HbConfirmOrderDto.
 */
package com.drateza.loc.net.net.common.vo;

import java.math.BigDecimal;
import java.util.List;

/**
 * A product of the pay screen. Prices are in yuan. checked is the pay screen's selection and is
 * not sent by the server.
 */
public class HbProductVO {
    private long id;
    private String name;
    /**
     * BigDecimal keeps the amount exact, so a price such as 19.90 shows and compares without
     * floating-point error.
     */
    private BigDecimal price;
    private BigDecimal oldPrice;
    /**
     * Gson leaves it false when the reply has no such field, so every product starts unselected.
     */
    private boolean checked;
    private List<HbProductFeatureVO> productFeatures;

    public long getId() {
        return id;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<HbProductFeatureVO> getProductFeatures() {
        return productFeatures;
    }
}
