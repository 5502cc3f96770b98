/*
 * Credentials shared by register, registerLogin and login. The fields are public and have getters
 * but no setters, so after the no-argument constructor both stay null until assigned directly.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbRegisterUserDto extends HbBaseDto {
    public String userName;
    public String password;

    public HbRegisterUserDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public HbRegisterUserDto() {
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
