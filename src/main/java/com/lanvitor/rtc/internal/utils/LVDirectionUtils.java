/*
 * Reports the screen rotation. init caches the default Display in a static field, and the
 * no-argument getRotation converts that Display's rotation to degrees, so init must run first. The
 * Context overload reads the display afresh and returns the raw Surface constant, or -1 when there
 * is no WindowManager.
 */
package com.lanvitor.rtc.internal.utils;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class LVDirectionUtils {
    private static Display windowDisplay;

    public static void init(Context context){
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            return;
        }
        windowDisplay = mWindowManager.getDefaultDisplay();
    }

    public static int getRotation(){
        // A value outside the four Surface constants leaves 0.
        int angle = 0;
        switch (windowDisplay.getRotation()) {
            case Surface.ROTATION_0:
                angle = 0;
                break;
            case Surface.ROTATION_90:
                angle = 90;
                break;
            case Surface.ROTATION_180:
                angle = 180;
                break;
            case Surface.ROTATION_270:
                angle = 270;
                break;
        }
        return angle;
    }

    public static int getRotation(Context context) {
        WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            return -1;
        }
        // Returns the constant, not degrees: a quarter turn gives 1 here but 90 from the other
        // overload.
        return mWindowManager.getDefaultDisplay().getRotation();
    }
}
