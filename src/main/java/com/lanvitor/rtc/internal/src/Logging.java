/*
 * Sends SDK log lines to android.util.Log, filtered by one process-wide level that any thread may
 * change. Only messages at or above that level are written, and LS_NONE turns off all of them.
 */
package com.lanvitor.rtc.internal.src;

import android.util.Log;

/**
 * The SDK's log: lines at or above the severity set with enableLogToDebugOutput go to
 * android.util.Log (LS_INFO until then).
 */
public class Logging {

    public enum Severity {
        LS_VERBOSE,
        LS_INFO,
        LS_WARNING,
        LS_ERROR,
        LS_NONE
    }

    private static volatile Severity sSeverity = Severity.LS_INFO;

    public static void enableLogToDebugOutput(Severity severity) {
        sSeverity = severity;
    }

    private static boolean enabled(Severity severity) {
        // Relies on the order of the enum constants. For example, with LS_WARNING (ordinal 2) set,
        // d checks LS_INFO (ordinal 1), and 1 >= 2 is false, so debug lines are dropped.
        return sSeverity != Severity.LS_NONE && severity.ordinal() >= sSeverity.ordinal();
    }

    public static void d(String tag, String message) {
        // Debug lines are gated at LS_INFO, so they also appear at the default level.
        if (enabled(Severity.LS_INFO)) {
            Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (enabled(Severity.LS_ERROR)) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable e) {
        if (enabled(Severity.LS_ERROR)) {
            Log.e(tag, message, e);
        }
    }
}
