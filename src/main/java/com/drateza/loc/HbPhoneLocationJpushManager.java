/*
 * Connects the push SDK to the logged-in user and turns each incoming message into an app action.
 * registerJpushManager reads the cached user name for the alias, so it must run after a login has
 * been cached. From then on every message goes through onMessage, which switches on the type field
 * and deserializes data with one shared Gson. Agreed location replies are also appended to
 * Constants.agreeMsgList before the event is posted.
 */
package com.drateza.loc;

import android.content.Context;

import com.drateza.loc.bean.HbJPushBean;
import com.drateza.loc.bean.eventbus.AskFriendLocationEvent;
import com.drateza.loc.bean.eventbus.ReplyAskForFriendLocationMsg;
import com.drateza.loc.bean.eventbus.UpdataAskFriendLocationEvent;
import com.drateza.loc.net.net.HbCacheUtils;
import com.drateza.loc.util.jutil.NoticeManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gta.utils.thirdParty.jPush.JpushManager;

import de.greenrobot.event.EventBus;

/**
 * Binds the push service to the logged-in user and routes its messages. Each message is the JSON
 * {type, data}: friend requests and their results go to NoticeManager, location asks and replies
 * are posted as UpdataAskFriendLocationEvent.
 */
public class HbPhoneLocationJpushManager {

    private static final String TYPE_FRIEND_REQUEST = "friend_request";
    private static final String TYPE_REQUEST_RESULT = "request_result";
    private static final String TYPE_ASK_LOCATION = "ask_location";
    private static final String TYPE_REPLY_LOCATION = "reply_location";

    private static final Gson gson = new Gson();

    /**
     * Starts the push service (init is otherwise only called on the first-consent path) and uses
     * the cached user name as the push alias, so messages queued for that user arrive here.
     */
    public static void registerJpushManager(Context context) {
        JpushManager jpushManager = JpushManager.getInstance();
        jpushManager.init(context.getApplicationContext(), MainActivity.class);
        jpushManager.setOnMessageListener(HbPhoneLocationJpushManager::onMessage);
        // Each call rebinds the alias to whoever is cached at that moment, so it has to run again
        // after a different user logs in.
        jpushManager.setAlias(HbCacheUtils.getUserPassword().getUserName());
    }

    /**
     * Called on the main thread with one message. A message of an unknown type is ignored.
     */
    private static void onMessage(String message) {
        // The message must be a JSON object with a string type field. data is handed to Gson as a
        // parsed tree, so the text is not parsed a second time.
        JsonObject json = JsonParser.parseString(message).getAsJsonObject();
        String type = json.get("type").getAsString();
        JsonElement data = json.get("data");
        switch (type) {
            case TYPE_FRIEND_REQUEST:
                NoticeManager.getInstance().notifyRequest(gson.fromJson(data, HbJPushBean.class));
                break;
            case TYPE_REQUEST_RESULT:
                NoticeManager.getInstance().notifyArrived(gson.fromJson(data, HbJPushBean.class));
                break;
            case TYPE_ASK_LOCATION:
                ReplyAskForFriendLocationMsg ask = gson.fromJson(data, ReplyAskForFriendLocationMsg.class);
                // Asks and replies travel as the same event type. The boolean given to
                // AskFriendLocationEvent is false for an incoming ask and true for a reply, and
                // that is how subscribers tell them apart.
                EventBus.getDefault().post(new UpdataAskFriendLocationEvent(new AskFriendLocationEvent(ask, false)));
                break;
            case TYPE_REPLY_LOCATION:
                // getAgreement may be null when the field is absent. The Boolean.TRUE.equals check
                // counts that as not agreed, so only an explicit true is stored.
                ReplyAskForFriendLocationMsg reply = gson.fromJson(data, ReplyAskForFriendLocationMsg.class);
                // An agreed reply is kept so the friend list can open the friend's location once
                // without asking again.
                if (Boolean.TRUE.equals(reply.getAgreement())) {
                    Constants.agreeMsgList.add(reply);
                }
                EventBus.getDefault().post(new UpdataAskFriendLocationEvent(new AskFriendLocationEvent(reply, true)));
                break;
        }
    }
}
