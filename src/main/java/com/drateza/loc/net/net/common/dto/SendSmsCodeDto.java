/*
 * Body for sendSmsCode, holding one phone number that only the constructor sets.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class SendSmsCodeDto extends HbBaseDto {
    private String phoneNumber;

    public SendSmsCodeDto(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
