/*
 * Body for isUserLocationShared; only the constructor sets the queried user's name, and it has no
 * accessor.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class IsUserLocationSharedDto extends HbBaseDto {

    public IsUserLocationSharedDto(String queryUserName) {
        this.queryUserName = queryUserName;
    }

    private String queryUserName;
}
