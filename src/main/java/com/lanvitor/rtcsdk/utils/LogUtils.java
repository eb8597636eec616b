package com.lanvitor.rtcsdk.utils;

import android.util.Log;

/**
 * Log switch of the RTC SDK facade: LinkVRTCEngine.setLogOpen sets willLog, and d/e write to
 * android.util.Log only while it is on.
 */
public class LogUtils {

    public static boolean willLog = true;

    public static void d(String tag, String msg) {
        if (willLog) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (willLog) {
            Log.e(tag, msg);
        }
    }
}
