/*
 * Collects the one answer to a Flutter method-channel call so a test can block on it: each of the
 * three callbacks records its part and sets done, and await keeps running the main looper until
 * done is set.
 */
package com.ralrofen.melvafen.plugin;

import org.robolectric.shadows.ShadowLooper;

import io.flutter.plugin.common.MethodChannel;

/** What a channel call answered, awaited while the main looper runs the posted replies. */
public class ChannelResult implements MethodChannel.Result {
    /**
     * Volatile so await's loop rereads these fields on every pass.
     */
    public volatile boolean done;
    public volatile Object value;
    public volatile String errorCode;
    public volatile boolean notImplemented;

    @Override
    public void success(Object result) {
        value = result;
        done = true;
    }

    @Override
    public void error(String code, String message, Object details) {
        errorCode = code;
        done = true;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
        done = true;
    }

    public ChannelResult await() throws InterruptedException {
        // Gives up after twenty seconds, idling the main looper every 5 ms so that replies posted
        // to it get delivered.
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        if (!done) {
            throw new AssertionError("no answer on the channel");
        }
        return this;
    }
}
