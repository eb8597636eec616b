package com.lanvitor.rtc.internal.entity;

import android.content.Context;
import android.os.Build;

/**
 * Device facts that the engine reports with its requests; holds the application context that
 * LVRTCEngine hands in.
 */
public class LVAndroidDeviceInfo {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
