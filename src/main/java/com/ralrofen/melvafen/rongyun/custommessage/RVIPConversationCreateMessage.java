/*
 * Persisted notice with no payload: encode writes an empty JSON object and the byte constructor
 * reads nothing.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Tells that a VIP user opened the conversation for good.
 */
@MessageTag(value = "WP:VIPConversationNtf", flag = MessageTag.ISPERSISTED)
public class RVIPConversationCreateMessage extends MessageContent {

    public RVIPConversationCreateMessage() {
    }

    /**
     * Ignores data, so any payload decodes to the same empty message, whatever the sender put in
     * it.
     */
    public RVIPConversationCreateMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        return CustomMessageJson.write(json);
    }
}
