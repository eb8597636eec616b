/*
 * Plain settings holder that describes how one stream's video is shown: which user it belongs to,
 * the container it goes into, the surface view that draws it, and three display flags. Every
 * setter returns this, so a caller can build one in a single chained expression. Nothing here
 * checks or applies the values.
 */
package com.lanvitor.rtc.render;

import android.view.ViewGroup;

import com.lanvitor.rtc.internal.render.LVDisplaySurfaceView;

public class LVDisplayView {

    protected String uid;
    /**
     * By default the video is not mirrored and is drawn as a media overlay, unless a caller turns
     * that off.
     */
    protected boolean isFlipHorizontal = false;
    protected boolean isZOrderMediaOverlay = true;
    protected boolean isLocalPreviewView;
    protected ViewGroup layoutContainer;
    protected LVDisplaySurfaceView LVDisplaySurfaceView;

    public String getUid() {
        return uid;
    }

    public LVDisplayView setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public boolean isLocalPreviewView() {
        return isLocalPreviewView;
    }

    /**
     * Each boolean flag uses the same name for its getter and setter, and the two are told apart
     * only by whether an argument is passed.
     */
    public LVDisplayView isLocalPreviewView(boolean isLocalPreviewView) {
        this.isLocalPreviewView = isLocalPreviewView;
        return this;
    }

    public LVDisplayView isZOrderMediaOverlay(boolean isZOrderMediaOverlay) {
        this.isZOrderMediaOverlay = isZOrderMediaOverlay;
        return this;
    }

    public boolean isZOrderMediaOverlay() {
        return isZOrderMediaOverlay;
    }

    public ViewGroup getLayoutContainer() {
        return layoutContainer;
    }

    public LVDisplayView setLayoutContainer(ViewGroup layoutContainer) {
        this.layoutContainer = layoutContainer;
        return this;
    }

    public LVDisplaySurfaceView getDisplaySurfaceView() {
        return LVDisplaySurfaceView;
    }

    public LVDisplayView setDisplaySurfaceView(LVDisplaySurfaceView LVDisplaySurfaceView) {
        this.LVDisplaySurfaceView = LVDisplaySurfaceView;
        return this;
    }

    public boolean isFlippedHorizontally() {
        return isFlipHorizontal;
    }

    public LVDisplayView isFlippedHorizontally(boolean isFlipHorizontal) {
        this.isFlipHorizontal = isFlipHorizontal;
        return this;
    }
}
