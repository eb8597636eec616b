/*
 * Persisted notice with no payload: encode writes an empty JSON object and the byte constructor
 * reads nothing.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Tells that the other user deleted the account.
 */
@MessageTag(value = "WP:UserDeleteNtf", flag = MessageTag.ISPERSISTED)
public class RUserDeleteMessage extends MessageContent {

    public RUserDeleteMessage() {
    }

    /**
     * Ignores data, so any payload decodes to the same empty message.
     */
    public RUserDeleteMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        return CustomMessageJson.write(json);
    }
}
