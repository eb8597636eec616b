package com.lanvitor.rtc.callback;

/**
 * A result with one value (auth code, mix result, logout code).
 */
public interface LVResultCallback1<T> {
    void onResult(T result);
}
