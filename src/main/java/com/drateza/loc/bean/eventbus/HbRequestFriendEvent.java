/*
 * Carries a success flag and a message, each set through a setter that returns the event. Until
 * set, they keep their defaults, false and null.
 */
package com.drateza.loc.bean.eventbus;

public class HbRequestFriendEvent {
    private boolean success;
    private String message;

    public String getMessage() {
        return message;
    }

    public HbRequestFriendEvent setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public HbRequestFriendEvent setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
