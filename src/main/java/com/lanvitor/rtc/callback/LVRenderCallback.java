package com.lanvitor.rtc.callback;

import java.nio.ByteBuffer;

/**
 * Called by the local preview renderer for each captured I420 frame before it is shown and sent;
 * the callback may change the planes in place (beauty filters).
 */
public interface LVRenderCallback {
    void onRenderFrame(ByteBuffer i420, int width, int height, int yStride);
}
