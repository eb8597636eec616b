/*
 * Marker message with no payload: encode always writes an empty JSON object and the byte
 * constructor ignores its input.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Tells that the other side extended the conversation.
 */
@MessageTag(value = "WP:ExtendNtf", flag = MessageTag.NONE)
public class RExtendMessage extends MessageContent {

    public RExtendMessage() {
    }

    /**
     * The bytes carry nothing to read, so any payload decodes to the same empty message.
     */
    public RExtendMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        return CustomMessageJson.write(json);
    }
}
