/*
 * Holds the parts of an HTTP request: headers, body pairs, file parts and query pairs. It can be
 * filled from an xUtils RequestParams, whose entries are copied in through the same add methods
 * callers use. Each collection is created on first use, so getHeaders, getQueryStringParams and
 * getFileParams return null until something is added. getBodyParameter creates its list on demand.
 * Body and query pairs are lists that keep duplicates in insertion order, while file parts sit in
 * a map keyed by field name.
 */
package gtq.com.httplib.compatXutils;

import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.multipart.content.ContentBody;
import com.lidroid.xutils.http.client.multipart.content.FileBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class CompatRequestParams {

    /**
     * Only the String constructor changes this, and null or empty input keeps UTF-8.
     */
    private String charset = "UTF-8";  //get请求encode 额外处理utf-8

    private List<CompatNameValuePair> bodyParams;
    /**
     * A later file under the same key replaces the earlier one, unlike body pairs, which pile up.
     */
    private HashMap<String,CompatFileBody> fileParams;
    private List<CompatNameValuePair> queryStringParams;
    /**
     * Both addHeader and setHeader append here; each HeaderItem's overwrite flag records which was
     * used, and this class never removes earlier headers.
     */
    private List<HeaderItem> headers;

    /**
     * Set only by the RequestParams constructor; null when built from a charset.
     */
    RequestParams requestParams;

    /**
     * requestParams must be non-null, since initForXUtilsParams calls its getters directly;
     * charset stays UTF-8.
     */
    public CompatRequestParams(RequestParams requestParams){
        this.requestParams = requestParams;
        initForXUtilsParams(requestParams);
    }


    public CompatRequestParams(String charset){
        if (!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
    }

    private void initForXUtilsParams(final RequestParams requestParams){
        // Headers are copied through addHeader, so every copy has overwrite false; null items and
        // items with a null header are skipped.
        if(requestParams.getHeaders()!=null && requestParams.getHeaders().size()!=0){//header
            for(RequestParams.HeaderItem tmp : requestParams.getHeaders()){
                if(tmp != null && tmp.getHeader()!=null){
                    addHeader(tmp.getHeader().getName(),tmp.getHeader().getValue());
                }
            }
        }
        // Pairs with a null value are dropped, here and for query parameters below.
        if(requestParams.getBodyParameter() != null && requestParams.getBodyParameter().size() != 0){ //post请求参数
            for (NameValuePair tmp : requestParams.getBodyParameter()) {
                if (tmp != null && tmp.getValue() != null) {
                    addBodyParameter(tmp.getName(), tmp.getValue());
                }
            }
        }
        if(requestParams.getQueryStringParams()!=null && requestParams.getQueryStringParams().size()!=0){ // query参数
            for (NameValuePair tmp : requestParams.getQueryStringParams()) {
                if (tmp != null && tmp.getValue() != null) {
                    addQueryStringParameter(tmp.getName(), tmp.getValue());
                }
            }
        }
        if(requestParams.getFileParams()!=null && requestParams.getFileParams().size()!=0){ //文件参数
            for(Map.Entry<String,ContentBody> tmp : requestParams.getFileParams().entrySet()){
                // Only FileBody parts are copied and other ContentBody kinds are skipped. File,
                // filename, MIME type and charset go to the five-argument addBodyParameter.
                if((tmp.getValue() instanceof FileBody)){
                    addBodyParameter(tmp.getKey(),((FileBody) tmp.getValue()).getFile(),tmp.getValue().getFilename(),tmp.getValue().getMimeType(),tmp.getValue().getCharset());
                }
            }
        }
    }


    public String getCharset() {
        return charset;
    }

    /**
     * Goes through setHeader, so the item is marked overwrite true.
     */
    public void setContentType(final String contentType) {
        setHeader("Content-Type", contentType);
    }

    public void addHeader(CompatBasicNameValuePair nameValuePair) {
      if(headers == null){
          headers = new ArrayList<HeaderItem>();
      }
        headers.add(new HeaderItem(nameValuePair));
    }

    public void addHeader(String name, String value) {
        if(headers == null){
            headers = new ArrayList<HeaderItem>();
        }
        headers.add(new HeaderItem(name,value));
    }

    /**
     * nameValuePairs must be non-null, because it is iterated without a check; the same holds for
     * setHeaders.
     */
    public void addHeaders(List<CompatBasicNameValuePair> nameValuePairs) {
        if(headers == null){
            headers = new ArrayList<HeaderItem>();
        }
        for (CompatBasicNameValuePair param:nameValuePairs){
            headers.add( new HeaderItem(param));
        }

    }

    public void setHeader(CompatBasicNameValuePair nameValuePair) {
        if(headers == null){
            headers = new ArrayList<HeaderItem>();
        }
        headers.add(new HeaderItem(nameValuePair, true));
    }

    public void setHeader(String name, String value) {
        if(headers == null){
            headers = new ArrayList<HeaderItem>();
        }
        headers.add(new HeaderItem(name,value, true));
    }

    public void setHeaders(List<CompatBasicNameValuePair> nameValuePairs) {
        if(headers == null){
            headers = new ArrayList<HeaderItem>();
        }
        for (CompatBasicNameValuePair param:nameValuePairs){
            headers.add( new HeaderItem(param,true));
        }
    }

    public void addQueryStringParameter(String key, String value) {
        if(queryStringParams == null){
            queryStringParams = new ArrayList<CompatNameValuePair>();
        }
        queryStringParams.add(new CompatBasicNameValuePair(key,value));
    }

    public void addQueryStringParameter(CompatNameValuePair nameValuePair) {
        if(queryStringParams == null){
            queryStringParams = new ArrayList<CompatNameValuePair>();
        }
        queryStringParams.add(nameValuePair);
    }

    /**
     * A null or empty list adds nothing but still creates the query list, so getQueryStringParams
     * then returns an empty list instead of null.
     */
    public void addQueryStringParameter(List<CompatNameValuePair> params) {
        if(queryStringParams == null){
            queryStringParams = new ArrayList<CompatNameValuePair>();
        }
        if(params!=null && params.size()>0){
            for (CompatNameValuePair nameValuePair:params){
                queryStringParams.add(nameValuePair);
            }
        }
    }

    /**
     * Removes only the first pair whose name equals key. Returning right after remove also stops
     * the for-each over the changed list, which would otherwise throw
     * ConcurrentModificationException. Example: with a=1, b=2, a=3, removing "a" leaves b=2, a=3.
     */
    public boolean removeQueryStringParameter(String key) {
        if (key == null){
            return false;
        }
        if(queryStringParams!=null){
            for (CompatNameValuePair param:queryStringParams){
                if (key.equals(param.getName())){
                    queryStringParams.remove(param);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the other getters this never returns null. It creates and keeps an empty list and
     * hands out the live list, so a caller's changes affect this object.
     */
    public List<CompatNameValuePair> getBodyParameter() {
        if (bodyParams==null){
            bodyParams = new ArrayList<CompatNameValuePair>();
        }
        return bodyParams;
    }

    public void addBodyParameter(String key,String value) {
        if(bodyParams==null){
            bodyParams= new ArrayList<CompatNameValuePair>();
        }
        bodyParams.add(new CompatBasicNameValuePair(key,value));
    }

    public void addBodyParameter(CompatNameValuePair param) {
        if(bodyParams==null){
            bodyParams= new ArrayList<CompatNameValuePair>();
        }
        bodyParams.add(param);
    }

    public void addBodyParameter(List<CompatNameValuePair> params) {
        if(bodyParams==null){
            bodyParams= new ArrayList<CompatNameValuePair>();
        }
        if (params!=null && params.size()>0){
            for(CompatNameValuePair nameValuePair:params){
                bodyParams.add(nameValuePair);
            }
        }

    }

    /**
     * Same first-match rule as removeQueryStringParameter. Pairs with a null name never match,
     * because key.equals(null) is false.
     */
    public boolean removeBodyParameter(String key) {
        if(key == null){
            return false;
        }
        if(bodyParams!=null){
            for (CompatNameValuePair param:bodyParams){
                if(key.equals(param.getName())){
                    bodyParams.remove(param);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The one-argument CompatFileBody sets MIME type application/octet-stream and takes the
     * filename from the file; a null file throws IllegalArgumentException there.
     */
    public void addBodyParameter(String key, File file) {
        if(fileParams==null){
            fileParams = new HashMap<String,CompatFileBody>();
        }
        fileParams.put(key,new CompatFileBody(file));
    }

    /**
     * The filename comes from file.getName() and the charset stays null.
     */
    public void addBodyParameter(String key, File file,String mimeType) {
        if(fileParams==null){
            fileParams = new HashMap<String,CompatFileBody>();
        }
        fileParams.put(key,new CompatFileBody(file,mimeType));
    }

    public void addBodyParameter(String key, File file, String mimeType, String charset) {
        if(fileParams==null){
            fileParams = new HashMap<String,CompatFileBody>();
        }
        fileParams.put(key,new CompatFileBody(file,mimeType,charset));
    }

    /**
     * A null filename also falls back to file.getName().
     */
    public void addBodyParameter(final String key, final File file, final String filename, final String mimeType, final String charset) {
        if(fileParams==null){
            fileParams = new HashMap<String,CompatFileBody>();
        }
        fileParams.put(key,new CompatFileBody(file,filename,mimeType,charset));
    }

    /**
     * Returns the live map, or null when no file has been added.
     */
    public HashMap<String, CompatFileBody> getFileParams() {
        return fileParams;
    }

    public List<CompatNameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    public List<HeaderItem> getHeaders() {
        return headers;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    /**
     * A non-static inner class, so each item holds a reference to its CompatRequestParams. header
     * is fixed after construction, but its value can still change through setValue.
     */
    public class HeaderItem {
        public final boolean overwrite;
        public final CompatNameValuePair header;

        /**
         * The two constructors without a flag set overwrite to false, as addHeader relies on.
         */
        public HeaderItem(CompatNameValuePair header) {
            this.overwrite = false;
            this.header = header;
        }

        public HeaderItem(CompatNameValuePair header, boolean overwrite) {
            this.overwrite = overwrite;
            this.header = header;
        }

        public HeaderItem(String name, String value) {
            this.overwrite = false;
            this.header = new CompatBasicNameValuePair(name, value);
        }

        public HeaderItem(String name, String value, boolean override) {
            this.overwrite = override;
            this.header = new CompatBasicNameValuePair(name, value);
        }

        public CompatNameValuePair getHeader() {
            return header;
        }
    }




}
