// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client.multipart;

import java.util.ArrayList;
import java.util.List;

/** The parts of a multipart form, in order. */
public class HttpMultipart {
    private final List<FormBodyPart> parts = new ArrayList<FormBodyPart>();

    public void addBodyPart(FormBodyPart part) {
        parts.add(part);
    }

    public List<FormBodyPart> getBodyParts() {
        return parts;
    }
}
