package com.lanvitor.rtc.internal.src;

import android.opengl.EGLContext;

/**
 * Holds the EGL context of the capture thread, which the engine's hardware encoder shares to read
 * texture frames; LVJNIBridge sets it on the first texture frame and clears it on stop.
 */
public class HardwareVideoEncoder {
    private static volatile EGLContext sEglContext;

    public static void setEGLContext(EGLContext context) {
        sEglContext = context;
    }
}
