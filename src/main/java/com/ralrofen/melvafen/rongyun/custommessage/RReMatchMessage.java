/*
 * Notice with no payload: encode writes an empty JSON object and the byte constructor reads
 * nothing.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Tells that the two users matched again.
 */
@MessageTag(value = "WP:ReMatchNtf", flag = MessageTag.NONE)
public class RReMatchMessage extends MessageContent {

    public RReMatchMessage() {
    }

    /**
     * Ignores data, so any payload decodes to the same empty message.
     */
    public RReMatchMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        return CustomMessageJson.write(json);
    }
}
