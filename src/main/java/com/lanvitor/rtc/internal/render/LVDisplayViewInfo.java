/*
 * A mutable record with getters and setters and no logic of its own. The one-argument isX methods
 * are the setters for those flags. All fields start null or false except isZOrderMediaOverlay,
 * which starts true.
 */
package com.lanvitor.rtc.internal.render;

import android.content.Context;
import android.view.ViewGroup;

/**
 * CaptureRenderProxy's record of one display: the app's LVDisplayView settings plus the surface
 * view and renderer made for it.
 */
public class LVDisplayViewInfo {
    private String uid;
    private boolean isLocalPreviewView;
    private boolean isFlipHorizontal;
    /**
     * Starts true, so a display is drawn as a media overlay unless the caller turns that off.
     */
    private boolean isZOrderMediaOverlay = true;
    private ViewGroup layoutContainer;
    private LVDisplaySurfaceView displaySurfaceView;
    private Context displayContext;
    private LVVideoRenderer displayRender;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public boolean isLocalPreviewView() { return isLocalPreviewView; }
    public void isLocalPreviewView(boolean local) { this.isLocalPreviewView = local; }
    public boolean isFlippedHorizontally() { return isFlipHorizontal; }
    public void isFlippedHorizontally(boolean flip) { this.isFlipHorizontal = flip; }
    public boolean isZOrderMediaOverlay() { return isZOrderMediaOverlay; }
    public void isZOrderMediaOverlay(boolean overlay) { this.isZOrderMediaOverlay = overlay; }
    public ViewGroup getLayoutContainer() { return layoutContainer; }
    public void setLayoutContainer(ViewGroup container) { this.layoutContainer = container; }
    public LVDisplaySurfaceView getDisplaySurfaceView() { return displaySurfaceView; }
    public void setDisplaySurfaceView(LVDisplaySurfaceView view) { this.displaySurfaceView = view; }
    public Context getDisplayContext() { return displayContext; }
    public void setDisplayContext(Context context) { this.displayContext = context; }
    public LVVideoRenderer getDisplayRender() { return displayRender; }
    public void setDisplayRender(LVVideoRenderer renderer) { this.displayRender = renderer; }

    @Override
    public String toString() {
        // Only the uid and the local flag are printed, which keeps log lines short.
        return "LVDisplayViewInfo{uid=" + uid + ", local=" + isLocalPreviewView + "}";
    }
}
