package com.example.ap_camera.egl;

/**
 * Told once the renderer's EGL context, surface and textures are ready, on the renderer's GL thread.
 */
public interface InitCompleteCallBack {
    void onInitComplete();
}
