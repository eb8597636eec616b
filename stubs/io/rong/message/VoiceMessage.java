/*
 * Stand-in for RongCloud IM SDK (io.rong.message.VoiceMessage): a voice message ("RC:VcMsg") with
 * its audio as base64 text.
 */
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Keeps the base64 audio, duration and extra as JSON, while uri is never encoded; unlike the SDK,
 * which also writes a "user" object, encode() leaves UserInfo out.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;
    private String base64;
    private String extra;

    public VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        JSONObject json = JsonContent.read(data);
        base64 = json.optString("content", null);
        duration = json.optInt("duration");
        extra = json.optString("extra", null);
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        JsonContent.put(json, "content", base64);
        JsonContent.put(json, "duration", duration);
        JsonContent.put(json, "extra", extra);
        return JsonContent.write(json);
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    public String getBase64() {
        return base64;
    }

    public void setBase64(String base64) {
        this.base64 = base64;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
