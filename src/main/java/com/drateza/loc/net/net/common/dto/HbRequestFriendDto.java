/*
 * Body for both requestFriend and isNotFriend, holding the other user's name, a remark for the
 * friend and a remark sent with the request.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbRequestFriendDto extends HbBaseDto {

    /**
     * Each setter returns this, so a request is built as new
     * HbRequestFriendDto().setOtherUserName(name).setRequestRemark(text); any remark not set stays
     * null.
     */
    private String otherUserName;
    private String friendRemark;
    private String requestRemark;


    public String getFriendRemark() {
        return friendRemark;
    }

    public HbRequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public HbRequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public String getRequestRemark() {
        return requestRemark;
    }

    public HbRequestFriendDto setRequestRemark(String requestRemark) {
        this.requestRemark = requestRemark;
        return this;
    }
}
