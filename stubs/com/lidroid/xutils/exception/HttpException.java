// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves; called members only.
package com.lidroid.xutils.exception;

/**
 * A failed HTTP request: exceptionCode is the HTTP status (or the app's own code), body the text
 * the server answered, request the request that failed.
 */
public class HttpException extends Exception {
    private int exceptionCode;
    private String body;
    public Object request;

    public HttpException(int exceptionCode) {
        this.exceptionCode = exceptionCode;
    }

    public HttpException(int exceptionCode, String message, String body) {
        super(message);
        this.exceptionCode = exceptionCode;
        this.body = body;
    }

    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    public String getBody() {
        return body;
    }

    public void setRequest(Object request) {
        this.request = request;
    }
}
