/*
 * Persisted notice that a gift was opened, carrying the gift id, a message, the opener's gender
 * and name, and an extra string, all held as strings. The byte constructor and encode use the same
 * five keys through CustomMessageJson, so null fields are left out when written and come back null
 * when read.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The notice, kept in the gift sender's conversation, that the receiver opened the gift (gender "1" he, "2" she).
 */
@MessageTag(value = "WP:GiftOpenMsg", flag = MessageTag.ISPERSISTED)
public class RGiftOpenMessage extends MessageContent {
    /**
     * The key is gift_id here, while RGiftMessage writes giftId; the two payloads name the id
     * differently.
     */
    private String gift_id;
    private String message;
    /**
     * A string, unlike the int gender of RSendGiftTipMessage, so it is compared with "1" and "2",
     * not with numbers.
     */
    private String gender;
    private String name;
    private String extra;

    public RGiftOpenMessage() {
    }

    /**
     * Unreadable bytes or missing keys leave each field null, since read falls back to an empty
     * object.
     */
    public RGiftOpenMessage(byte[] data) {
        JSONObject json = CustomMessageJson.read(data);
        gift_id = CustomMessageJson.optString(json, "gift_id");
        message = CustomMessageJson.optString(json, "message");
        gender = CustomMessageJson.optString(json, "gender");
        name = CustomMessageJson.optString(json, "name");
        extra = CustomMessageJson.optString(json, "extra");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        CustomMessageJson.put(json, "gift_id", gift_id);
        CustomMessageJson.put(json, "message", message);
        CustomMessageJson.put(json, "gender", gender);
        CustomMessageJson.put(json, "name", name);
        CustomMessageJson.put(json, "extra", extra);
        return CustomMessageJson.write(json);
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
