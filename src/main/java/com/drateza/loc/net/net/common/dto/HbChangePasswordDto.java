/*
 * Body for changePassword, with the current and the new password as public fields, both set by the
 * one constructor.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbChangePasswordDto extends HbBaseDto {
    public String password;
    public String newPassword;

    public HbChangePasswordDto(String password, String newPassword) {
        this.password = password;
        this.newPassword = newPassword;
    }
}
