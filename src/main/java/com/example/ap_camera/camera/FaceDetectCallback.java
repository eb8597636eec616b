package com.example.ap_camera.camera;

import android.graphics.Bitmap;

import com.google.mlkit.vision.face.Face;

import java.util.List;

/**
 * Receives the results of face detection on the camera's preview frames, on the main thread.
 */
public interface FaceDetectCallback {
    /**
     * faces found in bitmap (the upright frame they were searched in, Camera.Camera_Width by
     * Camera.Camera_Height), at timestampMS (wall clock, milliseconds); the list may be empty.
     */
    void onDetectFace(List<Face> faces, Bitmap bitmap, long timestampMS);

    /** The last frame searched had no face. */
    void onNoFace();
}
