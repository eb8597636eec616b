/*
 * Stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor (the Flutter engine is
 * a host that can't be had here). It is the engine's binary messenger, and it plays the Dart side:
 * callFromDart routes a call by channel name to the handler that a plugin set and hands back what the
 * handler answers (a handler's RuntimeException as an error reply, code "error" with its message, as the
 * engine answers); what the platform sends toward Dart is kept, by channel, to be read.
 */
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Map<String, List<MethodCall>> sentToDart = new HashMap<>();

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void send(String channel, MethodCall call, MethodChannel.Result callback) {
        List<MethodCall> calls = sentToDart.get(channel);
        if (calls == null) {
            calls = new ArrayList<>();
            sentToDart.put(channel, calls);
        }
        calls.add(call);
    }

    /**
     * Dart's side: calls method on channel; with no handler on the channel the call is not implemented,
     * and a handler that throws is answered with an error.
     */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** Dart's side: the calls that the platform sent toward Dart on channel, oldest first. */
    public synchronized List<MethodCall> sentToDart(String channel) {
        List<MethodCall> calls = sentToDart.get(channel);
        return calls == null ? Collections.<MethodCall>emptyList() : new ArrayList<>(calls);
    }
}
