/*
 * Body for processRequest: which friend request to answer and whether to accept it.
 */
package com.drateza.loc.net.net.common.dto;

import com.drateza.loc.net.net.HbBaseDto;

public class HbProcessRequestFriendDto extends HbBaseDto {
    public long requestId;
    /**
     * Defaults to false, so new HbProcessRequestFriendDto().setRequestId(7) sends accept as false
     * for request 7 unless setAccept(true) is chained.
     */
    public boolean accept;

    public long getRequestId() {
        return requestId;
    }

    public HbProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public boolean isAccept() {
        return accept;
    }

    public HbProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }
}
