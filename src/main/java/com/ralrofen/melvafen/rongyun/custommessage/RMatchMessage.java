/*
 * Persisted notice with no payload: encode writes an empty JSON object and the byte constructor
 * reads nothing.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Tells that the two users matched.
 */
@MessageTag(value = "WP:MatchNtf", flag = MessageTag.ISPERSISTED)
public class RMatchMessage extends MessageContent {

    public RMatchMessage() {
    }

    /**
     * Ignores data, so any payload decodes to the same empty message.
     */
    public RMatchMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        return CustomMessageJson.write(json);
    }
}
