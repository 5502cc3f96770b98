/*
 * Read-only holder filled by Gson from a server list or from a push message's data. It has no
 * setters, so values come only from deserialization, and id stays 0 when the field is absent.
 */
package com.drateza.loc.bean;

/**
 * A friend request as the server lists it and as the push service delivers it. userName is the
 * requester, otherUserName the user asked; requestStatus is PENDING until the asked user answers.
 */
public class HbJPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    private HbFriendRequestStatusEnum requestStatus;

    public long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public HbFriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }
}
