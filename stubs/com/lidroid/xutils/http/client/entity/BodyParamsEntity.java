// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client.entity;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/** The url-encoded form body of a request. */
public class BodyParamsEntity {
    private final List<NameValuePair> params;

    public BodyParamsEntity(List<NameValuePair> params) {
        this.params = params != null ? params : new ArrayList<NameValuePair>();
    }

    public List<NameValuePair> getParams() {
        return params;
    }
}
