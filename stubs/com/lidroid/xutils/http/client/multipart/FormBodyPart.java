// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client.multipart;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;

/** A named part of a multipart form. */
public class FormBodyPart {
    private final String name;
    private final ContentBody body;

    public FormBodyPart(String name, ContentBody body) {
        this.name = name;
        this.body = body;
    }

    public String getName() {
        return name;
    }

    public ContentBody getBody() {
        return body;
    }
}
