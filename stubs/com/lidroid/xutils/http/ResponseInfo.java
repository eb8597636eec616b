// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest;

/** A successful answer: its result (the body) and the request it answers. */
public final class ResponseInfo<T> {
    public final Object response;
    public final T result;
    public final boolean resultFormCache;
    public final HttpRequest request;

    public ResponseInfo(Object response, T result, boolean resultFormCache, HttpRequest request) {
        this.response = response;
        this.result = result;
        this.resultFormCache = resultFormCache;
        this.request = request;
    }
}
