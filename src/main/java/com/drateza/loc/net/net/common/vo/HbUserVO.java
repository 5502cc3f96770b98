/*
 * Friend entry filled by Gson from the friend and follow lists. The setters let a caller change
 * the local copy of the remark and follow flag.
 */
package com.drateza.loc.net.net.common.vo;

import java.sql.Timestamp;

/**
 * A friend as the friend and follow lists give it. friendRemark is the name the current user gave
 * them, createTime when they became friends, lastLoginTime when the friend last logged in.
 */
public class HbUserVO {
    private String userName;
    private String friendRemark;
    private boolean followed;
    /**
     * With HbHttpUtils's Gson, timestamps are read in the "yyyy-MM-dd HH:mm:ss" pattern set there.
     */
    private Timestamp lastLoginTime;
    private Timestamp createTime;

    public String getUserName() {
        return userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }

    /**
     * There is no getter for followed; the value set here is read only when the object is
     * serialized.
     */
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public Timestamp getLastLoginTime() {
        return lastLoginTime;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }
}
