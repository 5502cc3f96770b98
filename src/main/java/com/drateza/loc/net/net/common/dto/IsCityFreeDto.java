/*
 * Body for isCityFree, naming the city as a public String set at construction.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class IsCityFreeDto extends HbBaseDto {
    public String city;

    public IsCityFreeDto(String city) {
        this.city = city;
    }
}
