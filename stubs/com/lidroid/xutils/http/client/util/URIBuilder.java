// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http.client.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** The parts of a request's URI: host, path and query params. */
public class URIBuilder {
    private final URI uri;
    private final List<NameValuePair> queryParams = new ArrayList<NameValuePair>();

    public URIBuilder(String uri) {
        this.uri = URI.create(uri);
        String query = this.uri.getRawQuery();
        if (query != null && query.length() > 0) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    queryParams.add(new BasicNameValuePair(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")));
                } catch (Exception e) {
                    queryParams.add(new BasicNameValuePair(name, value));
                }
            }
        }
    }

    public String getHost() {
        return uri.getHost();
    }

    public String getPath() {
        return uri.getPath();
    }

    public List<NameValuePair> getQueryParams() {
        return queryParams;
    }

    /**
     * This returns the URI just as it was parsed. The library's URIBuilder builds a new URI from
     * its current scheme, host, path and query params.
     */
    public URI build() {
        return uri;
    }
}
