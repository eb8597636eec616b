package com.ralrofen.melvafen.http.exception;

/**
 * Base of the network error reports (NetErrorException4001..4008, NetErrorLogException): each
 * subclass names one kind of failed request, and its message carries the logged request.
 */
public class BaseNetErrorException extends Exception {

    public BaseNetErrorException(String msg) {
        super(msg);
    }

    public BaseNetErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public BaseNetErrorException(Throwable cause) {
        super(cause);
    }
}
