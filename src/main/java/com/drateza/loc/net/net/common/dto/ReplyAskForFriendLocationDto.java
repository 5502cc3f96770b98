/*
 * Body for replyAskForFriendLocation: the other user, an int requestCode and the answer, all set
 * by the constructor and changeable through setters.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class ReplyAskForFriendLocationDto extends HbBaseDto {
    private String otherUserName;
    private int requestCode;
    /**
     * A Boolean wrapper, so it can hold null as well as true or false, unlike the primitive
     * requestCode. Unboxing a null getAgreement() into a boolean throws NullPointerException.
     */
    private Boolean agreement;


    public ReplyAskForFriendLocationDto(String otherUserName, int requestCode, Boolean agreement) {
        this.otherUserName = otherUserName;
        this.requestCode = requestCode;
        this.agreement = agreement;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public Boolean getAgreement() {
        return agreement;
    }

    public void setAgreement(Boolean agreement) {
        this.agreement = agreement;
    }
}
