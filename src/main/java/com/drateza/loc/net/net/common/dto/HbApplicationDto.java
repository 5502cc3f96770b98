/*
 * Body for newDeviceUser. The one-argument constructor fills the application field inherited from
 * HbBaseDto, and the no-argument one leaves it as inherited.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbApplicationDto extends HbBaseDto {

    public HbApplicationDto() {
    }

    public HbApplicationDto(String application) {
        this.application = application;
    }


}
