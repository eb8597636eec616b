/*
 * Command payload with the opened gift's id and name and a message, all strings; the byte
 * constructor and encode share the keys gift_id, gift_name and message.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * Sent by the receiver of a gift when it opens it; hidden in the chat, the sender turns it into an RGiftOpenMessage.
 */
@MessageTag(value = "WP:GiftOpenCommand", flag = MessageTag.ISPERSISTED)
public class RGiftOpenTransientMessage extends MessageContent {
    /**
     * Same gift_id key as RGiftOpenMessage, so the id can be copied across unchanged.
     */
    private String gift_id;
    private String gift_name;
    private String message;

    public RGiftOpenTransientMessage() {
    }

    /**
     * Each field is null when its key is missing or JSON null, or when the bytes can't be parsed.
     */
    public RGiftOpenTransientMessage(byte[] data) {
        JSONObject json = CustomMessageJson.read(data);
        gift_id = CustomMessageJson.optString(json, "gift_id");
        gift_name = CustomMessageJson.optString(json, "gift_name");
        message = CustomMessageJson.optString(json, "message");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        CustomMessageJson.put(json, "gift_id", gift_id);
        CustomMessageJson.put(json, "gift_name", gift_name);
        CustomMessageJson.put(json, "message", message);
        return CustomMessageJson.write(json);
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
