package com.example.ap_camera;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import io.flutter.plugin.common.MethodChannel;

/** What a plugin answered to one call from Dart. */
public class Reply implements MethodChannel.Result {
    public volatile boolean answered;
    public volatile Object value;
    public volatile String errorCode;
    public volatile String errorMessage;
    public volatile boolean notImplemented;

    @Override
    public void success(Object result) {
        value = result;
        answered = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        errorCode = code;
        errorMessage = message;
        answered = true;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        answered = true;
    }

    /** Lets the main looper (and the clock) run, while worker threads work, until the answer or timeout. */
    public Reply await(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!answered && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        return this;
    }
}
