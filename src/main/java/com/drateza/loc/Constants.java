package com.drateza.loc;

import com.drateza.loc.bean.eventbus.ReplyAskForFriendLocationMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared app state.
 */
public class Constants {

    /**
     * Agreed replies to my location asks, added by the push handler and consumed by
     * HbFriendFragment.
     */
    public static List<ReplyAskForFriendLocationMsg> agreeMsgList = new ArrayList<>();
}
