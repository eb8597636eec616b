// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** The headers, query params, form params and files of one request. */
public class RequestParams {
    private List<HeaderItem> headers;
    private List<NameValuePair> queryStringParams;
    private List<NameValuePair> bodyParams;
    private HashMap<String, ContentBody> fileParams;

    public void addHeader(String name, String value) {
        if (headers == null) {
            headers = new ArrayList<HeaderItem>();
        }
        headers.add(new HeaderItem(name, value));
    }

    public void addQueryStringParameter(String name, String value) {
        if (queryStringParams == null) {
            queryStringParams = new ArrayList<NameValuePair>();
        }
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String name, String value) {
        if (bodyParams == null) {
            bodyParams = new ArrayList<NameValuePair>();
        }
        bodyParams.add(new BasicNameValuePair(name, value));
    }

    public void addBodyParameter(String key, File file) {
        addBodyParameter(key, file, null, null, null);
    }

    public void addBodyParameter(String key, File file, String mimeType) {
        addBodyParameter(key, file, null, mimeType, null);
    }

    public void addBodyParameter(String key, File file, String mimeType, String charset) {
        addBodyParameter(key, file, null, mimeType, charset);
    }

    public void addBodyParameter(String key, File file, String fileName, String mimeType, String charset) {
        if (fileParams == null) {
            fileParams = new HashMap<String, ContentBody>();
        }
        fileParams.put(key, new FileBody(file, fileName, mimeType, charset));
    }

    /** Removes the first query param of that name; false when there is none. */
    public boolean removeQueryStringParameter(String name) {
        return removeFirst(queryStringParams, name);
    }

    /** Removes the first form param of that name; false when there is none. */
    public boolean removeBodyParameter(String name) {
        return removeFirst(bodyParams, name);
    }

    private static boolean removeFirst(List<NameValuePair> list, String name) {
        if (list == null || name == null) {
            return false;
        }
        for (Iterator<NameValuePair> it = list.iterator(); it.hasNext(); ) {
            if (name.equals(it.next().getName())) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    public List<HeaderItem> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public List<NameValuePair> getBodyParameter() {
        return bodyParams;
    }

    public HashMap<String, ContentBody> getFileParams() {
        return fileParams;
    }

    public class HeaderItem {
        public final boolean overwrite;
        public final Header header;

        public HeaderItem(String name, String value) {
            // Every header item here has overwrite false. In xUtils 2, setHeader adds items with
            // overwrite true, and these replace an earlier header of the same name.
            this.overwrite = false;
            this.header = new BasicHeader(name, value);
        }

        public Header getHeader() {
            return header;
        }
    }
}
