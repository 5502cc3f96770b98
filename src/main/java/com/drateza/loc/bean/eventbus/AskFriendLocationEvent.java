/*
 * Pairs a ReplyAskForFriendLocationMsg with a flag telling whether the event is a reply. The
 * constructor sets both, and both can be changed afterwards.
 */
package com.drateza.loc.bean.eventbus;

public class AskFriendLocationEvent {
    private ReplyAskForFriendLocationMsg locationMsg;
    /**
     * The accessors are isReply and setReply, following the bean convention for boolean fields.
     */
    private boolean isReply;


    public ReplyAskForFriendLocationMsg getLocationMsg() {
        return locationMsg;
    }

    public void setLocationMsg(ReplyAskForFriendLocationMsg locationMsg) {
        this.locationMsg = locationMsg;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public AskFriendLocationEvent(ReplyAskForFriendLocationMsg locationMsg, boolean isReply){
        this.locationMsg = locationMsg;
        this.isReply = isReply;
    }

}
