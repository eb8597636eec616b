package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Sent by the system account: the session was ended on the server.
 */
@MessageTag(value = "WP:UserKickout", flag = MessageTag.NONE)
public class RKickMessage extends MessageContent {

    public RKickMessage() {
    }

    public RKickMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        return CustomMessageJson.write(json);
    }
}
