/*
 * Body for setShareMyLocation; the primitive share flag is fixed at construction and has no
 * accessor.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class SetSharingLocationDto extends HbBaseDto {

    public SetSharingLocationDto(boolean share) {
        this.share = share;
    }

    private boolean share;


}
