// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client.multipart.content;

/** One part of a multipart body. */
public interface ContentBody {
    String getFilename();

    String getMimeType();

    String getCharset();
}
