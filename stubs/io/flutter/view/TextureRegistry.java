/*
 * Stand-in for the Flutter engine's io.flutter.view.TextureRegistry (the Flutter engine is a host that
 * can't be had here): hands out SurfaceTextures that Flutter would draw as textures.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
