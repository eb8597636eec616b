/*
 * Stand-in for the Flutter engine's io.flutter.plugin.common.MessageCodec (the Flutter engine is a host
 * that can't be had here). Messages cross this stand-in's channels as objects, so no codec encodes.
 */
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
