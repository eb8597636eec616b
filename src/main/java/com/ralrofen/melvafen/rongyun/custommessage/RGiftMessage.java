/*
 * Gift chat message whose payload holds the words, the gift id, a nested gift object, the opened
 * flag and an extra string. The constructor parses the nested gift through
 * RGiftMessageBean.fromJson, and encode writes it back with toJson, so both ends share the bean's
 * key names. Null strings are left out when writing and read back as null.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import com.ralrofen.melvafen.rongyun.bean.RGiftMessageBean;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A gift with its words; opened is 1 once the receiver opened it.
 */
@MessageTag(value = "WP:GiftMsg", flag = MessageTag.ISCOUNTED)
public class RGiftMessage extends MessageContent {
    private String content;
    private String giftId;
    /**
     * Null when the payload has no gift object; giftId is kept separately and isn't checked
     * against the gift's own id.
     */
    private RGiftMessageBean gift;
    /**
     * Stored as an int; setOpenedBoolean maps true to 1 and false to 0, and getOpened returns the
     * int.
     */
    private int opened;
    private String extra;

    public RGiftMessage() {
    }

    public RGiftMessage(byte[] data) {
        JSONObject json = CustomMessageJson.read(data);
        content = CustomMessageJson.optString(json, "content");
        giftId = CustomMessageJson.optString(json, "giftId");
        // optJSONObject gives null for a missing key or a value that isn't an object, so gift
        // stays null then.
        JSONObject giftJson = json.optJSONObject("gift");
        gift = giftJson == null ? null : RGiftMessageBean.fromJson(giftJson);
        opened = json.optInt("opened");
        extra = CustomMessageJson.optString(json, "extra");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        CustomMessageJson.put(json, "content", content);
        CustomMessageJson.put(json, "giftId", giftId);
        // A null gift passes null to put, which leaves the "gift" key out.
        CustomMessageJson.put(json, "gift", gift == null ? null : gift.toJson());
        // Always written, 0 included.
        CustomMessageJson.put(json, "opened", opened);
        CustomMessageJson.put(json, "extra", extra);
        return CustomMessageJson.write(json);
    }

    /** The object name under which gift messages are stored. */
    public static String getObjectName() {
        return MessageContent.objectNameOf(RGiftMessage.class);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public RGiftMessageBean getGift() {
        return gift;
    }

    public void setGift(RGiftMessageBean gift) {
        this.gift = gift;
    }

    public int getOpened() {
        return opened;
    }

    /**
     * No setter takes an int, so opened is only ever set to 0 or 1 here, though a decoded payload
     * may carry another number.
     */
    public void setOpenedBoolean(boolean opened) {
        this.opened = opened ? 1 : 0;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
