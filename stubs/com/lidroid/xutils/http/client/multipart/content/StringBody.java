// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client.multipart.content;

import java.nio.charset.Charset;

/** A text part. */
public class StringBody implements ContentBody {
    private final byte[] content;
    private final String charset;

    public StringBody(String text, String charset) {
        this.charset = charset != null ? charset : "UTF-8";
        // In this stub, a null text throws NullPointerException here. The library's StringBody
        // rejects it with IllegalArgumentException.
        this.content = text.getBytes(Charset.forName(this.charset));
    }

    public byte[] getContent() {
        return content;
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public String getMimeType() {
        return "text/plain";
    }

    @Override
    public String getCharset() {
        return charset;
    }
}
