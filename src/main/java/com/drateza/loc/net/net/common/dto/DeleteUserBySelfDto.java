/*
 * Body for deleteUserBySelf, holding one password that only the constructor sets; no accessor
 * reads it.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class DeleteUserBySelfDto extends HbBaseDto {
    private String password;

    public DeleteUserBySelfDto(String password) {
        this.password = password;
    }
}
