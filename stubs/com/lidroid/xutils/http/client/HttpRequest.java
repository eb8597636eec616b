// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client;

import com.lidroid.xutils.http.client.util.URIBuilder;

import java.net.URI;

/** One request as it was sent: method, URI and body (a BodyParamsEntity or a MultipartEntity). */
public class HttpRequest {
    private final HttpMethod method;
    private final URIBuilder uriBuilder;
    private Object entity;

    public HttpRequest(HttpMethod method, String uri) {
        this.method = method;
        this.uriBuilder = new URIBuilder(uri);
    }

    public String getMethod() {
        return method.toString();
    }

    public URI getURI() {
        return uriBuilder.build();
    }

    public URIBuilder getUriBuilder() {
        return uriBuilder;
    }

    public Object getEntity() {
        return entity;
    }

    public void setEntity(Object entity) {
        this.entity = entity;
    }

    public enum HttpMethod {
        GET("GET"), POST("POST"), PUT("PUT"), HEAD("HEAD"), MOVE("MOVE"), COPY("COPY"), DELETE("DELETE"),
        OPTIONS("OPTIONS"), TRACE("TRACE"), CONNECT("CONNECT");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
