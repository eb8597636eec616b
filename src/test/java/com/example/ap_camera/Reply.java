package com.example.ap_camera;

import io.flutter.plugin.common.MethodChannel;

/** What a plugin answered to one call from Dart. */
public class Reply implements MethodChannel.Result {
    public volatile boolean answered;
    public volatile Object value;
    public volatile String errorCode;
    public volatile boolean notImplemented;

    @Override
    public void success(Object result) {
        value = result;
        answered = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        errorCode = code;
        answered = true;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        answered = true;
    }
}
