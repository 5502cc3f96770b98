/*
 * Names the other user for both lastLocation and updateLocationTime. The setter returns this, and
 * without it otherUserName stays null.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbLastLocationDto extends HbBaseDto {


    private String otherUserName;



    public String getOtherUserName() {
        return otherUserName;
    }

    public HbLastLocationDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }
}
