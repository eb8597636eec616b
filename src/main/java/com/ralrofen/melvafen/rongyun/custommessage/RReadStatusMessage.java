/*
 * Carries a single int status under the key "status", read with optInt and written back on every
 * encode.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * The read mark under the own last message in the chat: status 0 delivered, 1 read.
 */
@MessageTag(value = "WP:ReadStatus", flag = MessageTag.NONE)
public class RReadStatusMessage extends MessageContent {
    private int status;

    public RReadStatusMessage() {
    }

    public RReadStatusMessage(byte[] data) {
        JSONObject json = CustomMessageJson.read(data);
        // A missing or unreadable status reads as 0, the delivered state.
        status = json.optInt("status");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        CustomMessageJson.put(json, "status", status);
        return CustomMessageJson.write(json);
    }

    public int getStatus() {
        return status;
    }

    /**
     * No range check: any int is stored and encoded as given.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
