/*
 * Carries one int gender under the key "gender", read with optInt and always written by encode.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The chat row that suggests a gift to a quiet partner (gender 1 he, else she).
 */
@MessageTag(value = "WP:SendGiftTip", flag = MessageTag.NONE)
public class RSendGiftTipMessage extends MessageContent {
    private int gender;

    public RSendGiftTipMessage() {
    }

    public RSendGiftTipMessage(byte[] data) {
        JSONObject json = CustomMessageJson.read(data);
        // A missing gender reads as 0, which the class comment's rule treats as she, since only 1
        // means he.
        gender = json.optInt("gender");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        CustomMessageJson.put(json, "gender", gender);
        return CustomMessageJson.write(json);
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
