/*
 * Stand-in for RongCloud IM SDK (io.rong.message.InformationNotificationMessage): a grey notice line
 * in a conversation ("RC:InfoNtf"), stored but not counted as unread.
 */
package io.rong.message;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Keeps message and extra as JSON; unlike the SDK, which also writes a "user" object, encode()
 * leaves UserInfo out, so decoded copies lack it.
 */
@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends MessageContent {
    private String message;
    private String extra;

    public InformationNotificationMessage() {
    }

    public InformationNotificationMessage(byte[] data) {
        JSONObject json = JsonContent.read(data);
        message = json.optString("message", null);
        extra = json.optString("extra", null);
    }

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage content = new InformationNotificationMessage();
        content.message = message;
        return content;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        JsonContent.put(json, "message", message);
        JsonContent.put(json, "extra", extra);
        return JsonContent.write(json);
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
