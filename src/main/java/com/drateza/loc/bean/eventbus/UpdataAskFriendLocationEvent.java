/*
 * Wraps an AskFriendLocationEvent in a distinct event type. It holds the instance it was given,
 * not a copy.
 */
package com.drateza.loc.bean.eventbus;

public class UpdataAskFriendLocationEvent {
    private AskFriendLocationEvent event;

    public UpdataAskFriendLocationEvent(AskFriendLocationEvent event) {
        this.event = event;
    }

    public AskFriendLocationEvent getEvent() {
        return event;
    }

    public void setEvent(AskFriendLocationEvent event) {
        this.event = event;
    }
}
