/*
 * Request body for askForFriendLocation. It names the other user and carries an int requestCode;
 * the constructor sets both, and plain setters can change them later.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class AskForFriendLocationDto extends HbBaseDto {
    private String otherUserName;
    /**
     * Same int type as the requestCode in ReplyAskForFriendLocationDto.
     */
    private int requestCode;

    public AskForFriendLocationDto(String otherUserName, int requestCode) {
        this.otherUserName = otherUserName;
        this.requestCode = requestCode;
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
}
