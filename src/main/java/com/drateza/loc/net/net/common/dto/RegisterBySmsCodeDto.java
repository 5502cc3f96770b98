/*
 * Request body for registering with an SMS code. It holds user name, password, phone number and
 * code, plus the application and token fields from HbBaseDto. With no getters, only the serializer
 * reads them.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

/**
 * Registers with the SMS code sent to phoneNumber by sendSmsCode. All fields are set only at
 * construction.
 */
public class RegisterBySmsCodeDto extends HbBaseDto {
    private String userName;
    private String password;
    private String phoneNumber;
    private String smsCode;

    public RegisterBySmsCodeDto(String userName, String password, String phoneNumber, String smsCode) {
        this.userName = userName;
        this.password = password;
        this.phoneNumber = phoneNumber;
        this.smsCode = smsCode;
    }
}
