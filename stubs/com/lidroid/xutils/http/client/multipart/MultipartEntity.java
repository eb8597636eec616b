// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

/** The multipart/form-data body of a request that sends files. */
public class MultipartEntity {
    private final HttpMultipart multipart = new HttpMultipart();

    public void addPart(String name, ContentBody body) {
        multipart.addBodyPart(new FormBodyPart(name, body));
    }

    public HttpMultipart getMultipart() {
        return multipart;
    }
}
