package com.lanvitor.rtc.internal.network;

/**
 * A failed SDK HTTP request: no connection, an error status or a bad reply.
 */
public class LVHttpException extends Exception {
    private static final long serialVersionUID = 1L;

    public LVHttpException(String message) {
        super(message);
    }
}
