package com.lanvitor.rtc.internal.entity;

import android.content.Context;

/**
 * The application context that LVRTCEngine hands in, for the device facts the engine reports.
 */
public class LVAndroidDeviceInfo {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }
}
