/*
 * Persisted notice with no payload: encode writes an empty JSON object and the byte constructor
 * reads nothing.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Tells that the other side removed the match.
 */
@MessageTag(value = "WP:UnMatchNtf", flag = MessageTag.ISPERSISTED)
public class RUnMatchMessage extends MessageContent {

    public RUnMatchMessage() {
    }

    /**
     * Ignores data, so any payload decodes to the same empty message.
     */
    public RUnMatchMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        return CustomMessageJson.write(json);
    }
}
