package com.lanvitor.rtc.internal.render;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface a user's video is drawn on; CaptureRenderProxy adds it to the app's container.
 */
public class LVDisplaySurfaceView extends SurfaceView {

    public LVDisplaySurfaceView(Context context) {
        super(context);
    }
}
