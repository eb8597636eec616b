/*
 * Holds one request for LVHttpManager to send. The method defaults to GET. getHeaders returns the
 * live map, so callers add headers by putting them into it before calling send. The listener is
 * optional, and with none set the outcome is simply dropped.
 */
package com.lanvitor.rtc.internal.network;

import java.util.HashMap;

/**
 * One SDK HTTP request: url, method, headers, text body and the listener told of the outcome.
 */
public class LVHttpMsg {

    public enum Method {
        GET,
        POST
    }

    /**
     * LVHttpManager calls exactly one of these methods for each request, on its worker thread
     * rather than the caller's.
     */
    public static abstract class AbstractHttpMsgListener {
        public abstract void onResponse(int code, HashMap<String, String> headers, int contentType, String content);

        public abstract void onError(LVHttpException exception);

        public abstract void onSocketTimeOut(Exception e);
    }

    private String mUrl;
    private Method mMethod = Method.GET;
    private final HashMap<String, String> mHeaders = new HashMap<>();
    private String mReqTextData;
    private AbstractHttpMsgListener mListener;

    public LVHttpMsg() {
    }

    public LVHttpMsg(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public Method getMethod() {
        return mMethod;
    }

    public void setMethod(Method method) {
        mMethod = method;
    }

    public HashMap<String, String> getHeaders() {
        return mHeaders;
    }

    public String getReqTextData() {
        return mReqTextData;
    }

    public void setReqTextData(String data) {
        mReqTextData = data;
    }

    public AbstractHttpMsgListener getListener() {
        return mListener;
    }

    public void setListener(AbstractHttpMsgListener listener) {
        mListener = listener;
    }
}
