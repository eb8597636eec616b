package com.lanvitor.rtc.callback;

import android.graphics.Bitmap;

/**
 * Result of a camera snapshot: error code 0 with the picture, or a negative code and no picture.
 */
public interface LVSnapshotCallback {
    void onCameraSnapshotComplete(int errorCode, Bitmap bitmap);
}
