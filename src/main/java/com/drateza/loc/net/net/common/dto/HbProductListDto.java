/*
 * Body for productList, selecting one HbFeatureEnum value given to the constructor; a null feature
 * is stored as given.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;
import com.drateza.loc.net.net.constants.HbFeatureEnum;

public class HbProductListDto extends HbBaseDto {
    public HbFeatureEnum feature;

    public HbProductListDto(HbFeatureEnum feature) {
        this.feature = feature;
    }
}
