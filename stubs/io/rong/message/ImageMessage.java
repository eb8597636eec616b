/*
 * Stand-in for RongCloud IM SDK (io.rong.message.ImageMessage): an image message ("RC:ImgMsg"); the
 * image stays where its URI points (no upload).
 */
package io.rong.message;

import android.net.Uri;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private String extra;

    public ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        JSONObject json = JsonContent.read(data);
        String uri = json.optString("imageUri", null);
        remoteUri = uri == null ? null : Uri.parse(uri);
        String thumb = json.optString("thumbUri", null);
        thumUri = thumb == null ? null : Uri.parse(thumb);
        extra = json.optString("extra", null);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        return message;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        Uri image = remoteUri != null ? remoteUri : localUri;
        JsonContent.put(json, "imageUri", image == null ? null : image.toString());
        // The thumbnail goes out as its URI text under thumbUri; the SDK's ImageMessage instead
        // sends the thumbnail image itself, base64-encoded, under content.
        JsonContent.put(json, "thumbUri", thumUri == null ? null : thumUri.toString());
        JsonContent.put(json, "extra", extra);
        return JsonContent.write(json);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(Uri remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
