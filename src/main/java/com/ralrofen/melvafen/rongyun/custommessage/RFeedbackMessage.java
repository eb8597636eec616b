/*
 * Feedback reply whose payload holds content, feedback_id and created_at; the byte constructor and
 * encode use the same three keys, so a decoded message re-encodes to the same fields.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONObject;

/**
 * A reply of the support team to a feedback; #TIME# / %TIME% in the content stand for created_at (seconds).
 */
@MessageTag(value = "WP:Feedback", flag = MessageTag.ISCOUNTED)
public class RFeedbackMessage extends MessageContent {
    private String content;
    private String feedback_id;
    /**
     * Seconds, per the class comment; 0 when the payload had none.
     */
    private long created_at;

    public RFeedbackMessage() {
    }

    public RFeedbackMessage(byte[] data) {
        JSONObject json = CustomMessageJson.read(data);
        content = CustomMessageJson.optString(json, "content");
        feedback_id = CustomMessageJson.optString(json, "feedback_id");
        // optLong gives 0 for a missing created_at or one that can't be read as a number.
        created_at = json.optLong("created_at");
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        CustomMessageJson.put(json, "content", content);
        CustomMessageJson.put(json, "feedback_id", feedback_id);
        // created_at is a primitive, so it is always written, even when 0; only null strings are
        // left out.
        CustomMessageJson.put(json, "created_at", created_at);
        return CustomMessageJson.write(json);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFeedback_id() {
        return feedback_id;
    }

    public void setFeedback_id(String feedback_id) {
        this.feedback_id = feedback_id;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }
}
