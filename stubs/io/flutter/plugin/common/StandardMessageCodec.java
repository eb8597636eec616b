/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.StandardMessageCodec (the Flutter engine is
 * a host that can't be had here): the codec that platform view factories name.
 */
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
