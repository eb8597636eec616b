package com.lanvitor.rtc.callback;

/**
 * A result with two values (enter-room code and member list, log tag and message).
 */
public interface LVResultCallback2<T, U> {
    void onResult(T first, U second);
}
