/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger (the Flutter engine is a
 * host that can't be had here). The real messenger carries encoded bytes between Dart and the platform;
 * this one carries the decoded method calls, by channel name.
 */
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets (or, with null, clears) the handler that answers Dart's calls on this channel. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from the platform toward Dart on this channel. */
    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
