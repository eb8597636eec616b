package com.lanvitor.rtc.internal.base;

import android.view.Surface;

/**
 * A processor that takes its input through a Surface (or as textures, when getSurface is null)
 * of a given size; the renderer draws the local preview into it.
 */
public interface SurfaceProcessor extends Processor {

    Surface getSurface();

    int getWidth();

    int getHeight();

    void setResolution(int width, int height);

    void onSurfaceUpdated(long timestamp);

    void onSurfaceFailed();
}
