/*
 * Sends debug output through Logging under one fixed tag, prefixing each message with the caller's
 * tag and the calling thread's name in brackets.
 */
package com.lanvitor.rtc.internal.utils;

import com.lanvitor.rtc.internal.src.Logging;

public class LMEngineLogger {

    private static final String TAG = "LVRTCEngine";

    private static boolean writeExternal = true;

    public static void init() {
    }

    public static void log(String tag, String log) {
        Logging.d(TAG, "[" + tag + "]-[" + Thread.currentThread().getName() + "]  " + log);
    }

    public static void changeVendor(String vendor) {
    }
}
