/*
 * Shared body for updataFriendRemark, followFriend and unFollowFriend, naming the other user and a
 * remark; its setters return void and cannot be chained.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbUpdateFriendRemarkDto extends HbBaseDto {

    public String getOtherUserName() {
        return otherUserName;
    }

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }

    private String otherUserName;
    private String friendRemark;

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public HbUpdateFriendRemarkDto(String otherUserName, String friendRemark) {
        this.otherUserName = otherUserName;
        this.friendRemark = friendRemark;
    }

    /**
     * Sets only the remark and leaves otherUserName null; the no-argument constructor below leaves
     * both null.
     */
    public HbUpdateFriendRemarkDto(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    public HbUpdateFriendRemarkDto() {
    }

    /**
     * Both values print in single quotes, so a null shows as otherUserName='null'.
     */
    @Override
    public String toString() {
        return "HbUpdateFriendRemarkDto{" +
                "otherUserName='" + otherUserName + '\'' +
                ", friendRemark='" + friendRemark + '\'' +
                '}';
    }
}
