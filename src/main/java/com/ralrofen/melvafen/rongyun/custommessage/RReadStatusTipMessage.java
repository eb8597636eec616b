package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The chat row that offers VIP to see the read marks.
 */
@MessageTag(value = "WP:ReadStatusTip", flag = MessageTag.NONE)
public class RReadStatusTipMessage extends MessageContent {

    public RReadStatusTipMessage() {
    }

    public RReadStatusTipMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        return CustomMessageJson.write(json);
    }
}
