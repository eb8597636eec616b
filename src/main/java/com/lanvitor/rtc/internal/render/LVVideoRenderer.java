/*
 * Other classes call the send and set methods to store settings in plain fields, and onNewFrame
 * and draw read those fields on the frame thread. The window surface, the preview texture and the
 * last frame are guarded by the object lock. The working and released flags are volatile, so
 * stopWorking or release takes effect on the next frame. Frames are only drawn after startWorking
 * and while a window surface is set. After release, nothing is drawn and no new preview texture is
 * handed out.
 */
package com.lanvitor.rtc.internal.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.lanvitor.rtc.callback.LVRenderCallback;
import com.lanvitor.rtc.callback.LVSnapshotCallback;
import com.lanvitor.rtc.internal.base.Frame;
import com.lanvitor.rtc.internal.base.I420Frame;
import com.lanvitor.rtc.internal.base.SurfaceProcessor;

import java.nio.ByteBuffer;

/**
 * Draws one user's video. This renderer works on the CPU: each I420 frame (remote frames from the
 * engine, local ones from capture) is run through the render callback when it is the local
 * preview, kept as the latest frame for snapshots, converted to ARGB and drawn, rotated and
 * flipped as set, on the preview window surface. For the local preview it hands the camera a
 * SurfaceTexture through the delegate when the window surface is prepared.
 */
public class LVVideoRenderer implements Frame.Listener {

    public interface Delegate {
        boolean setPreviewTexture(SurfaceTexture surfaceTexture);

        void onFirstCaptureFrameDisplay(int width, int height);

        void updateOutputResolution(int encodeVideoWidth, int encodeVideoHeight, int realVideoWidth, int realVideoHeight);
    }

    private final Delegate mDelegate;
    private volatile String mRenderId;
    /**
     * While false, onNewFrame drops every frame, which is how stopWorking pauses rendering without
     * freeing anything.
     */
    private volatile boolean mWorking;
    private volatile boolean mReleased;
    private boolean mFlipHorizontal;
    private boolean mAutoRotate = true;
    private boolean mFrontCamera = true;
    private boolean mCameraSwitching;
    /**
     * Becomes true only once the delegate accepts the preview texture; while it is false, each
     * prepare call tries again.
     */
    private boolean mHasSetPreview;
    /**
     * Never reset, so onFirstCaptureFrameDisplay fires at most once for each renderer.
     */
    private boolean mFirstFrameShown;
    private int mOutputRotation;
    private int mDisplayRotation;
    private int mCameraOrientation;
    private int mOutputFps;
    private int mOutputWidth, mOutputHeight;
    private int mCaptureWidth, mCaptureHeight;
    private int mSurfaceWidth, mSurfaceHeight;
    private LVRenderCallback mRenderCallback;
    private SurfaceProcessor mOutputSurface;
    private Surface mWindowSurface;
    private SurfaceTexture mPreviewTexture;
    private Bitmap mLastFrame;

    public LVVideoRenderer(String renderId, Delegate delegate) {
        mRenderId = renderId;
        mDelegate = delegate;
    }

    public String getRenderId() {
        return mRenderId;
    }

    public void setRenderId(String renderId) {
        mRenderId = renderId;
    }

    public void startWorking() {
        mWorking = true;
    }

    public void stopWorking() {
        mWorking = false;
    }

    public synchronized void release() {
        mWorking = false;
        mReleased = true;
        destroyPreviewWindowSurface();
        if (mPreviewTexture != null) {
            mPreviewTexture.release();
            mPreviewTexture = null;
        }
        mLastFrame = null;
    }

    public void sendIsHorizontalFlip(boolean flip) {
        mFlipHorizontal = flip;
    }

    /**
     * Listeners are told only on a real change unless force is set. For example, sending 640x360
     * twice notifies once. The delegate also gets the last capture size, so
     * updateCaptureResolution should come first.
     */
    public void sendOutputResolutionChange(int width, int height, boolean force) {
        if (force || width != mOutputWidth || height != mOutputHeight) {
            mOutputWidth = width;
            mOutputHeight = height;
            if (mOutputSurface != null) {
                mOutputSurface.setResolution(width, height);
            }
            if (mDelegate != null) {
                mDelegate.updateOutputResolution(width, height, mCaptureWidth, mCaptureHeight);
            }
        }
    }

    /**
     * Stores the size without notifying anyone; a later send with the same size is then ignored
     * unless it is forced.
     */
    public void setOutputInitResolution(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    public void setOutputFps(int fps) {
        mOutputFps = fps;
    }

    public void sendEnableAutoRotate(boolean enable) {
        mAutoRotate = enable;
    }

    public void sendOutputVideoRotate(int rotation) {
        mOutputRotation = rotation;
    }

    public void sendDisplaySurfaceRotate(int rotation) {
        mDisplayRotation = rotation;
    }

    public void sendUpdateDisplaySurfaceSize(int width, int height) {
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    public void sendCameraFacing(boolean front) {
        mFrontCamera = front;
    }

    public void setCameraSwitching(boolean switching) {
        mCameraSwitching = switching;
    }

    public void setCameraOrientation(int orientation) {
        mCameraOrientation = orientation;
    }

    public void updateCaptureResolution(int width, int height) {
        mCaptureWidth = width;
        mCaptureHeight = height;
    }

    public void sendRenderCallback(LVRenderCallback callback) {
        mRenderCallback = callback;
    }

    public void setOutputSurface(SurfaceProcessor surface) {
        mOutputSurface = surface;
    }

    public void setHasSetPreview(boolean hasSetPreview) {
        mHasSetPreview = hasSetPreview;
    }

    public synchronized void initPreviewWindowSurface(Surface surface) {
        mWindowSurface = surface;
    }

    /**
     * For the local preview, gives the camera a texture to preview into (once).
     */
    public synchronized void preparePreviewWindowSurfaceGL(boolean isLocalPreview) {
        // Does nothing for remote views, after release, or once a texture has been accepted.
        if (!isLocalPreview || mHasSetPreview || mDelegate == null || mReleased) {
            return;
        }
        if (mPreviewTexture == null) {
            // The texture is made once and reused; if the delegate returns false, the same texture
            // is offered again on the next call.
            mPreviewTexture = new SurfaceTexture(0);
        }
        mHasSetPreview = mDelegate.setPreviewTexture(mPreviewTexture);
    }

    public synchronized void destroyPreviewWindowSurface() {
        mWindowSurface = null;
    }

    @Override
    public void onNewFrame(Frame frame) {
        if (!(frame instanceof I420Frame) || !mWorking || mCameraSwitching) {
            return;
        }
        I420Frame i420 = (I420Frame) frame;
        ByteBuffer data = i420.data();
        if (data == null) {
            return;
        }
        // The callback gets the raw I420 bytes and the luma stride before any conversion, and only
        // when an output surface is set.
        if (mRenderCallback != null && mOutputSurface != null) {
            mRenderCallback.onRenderFrame(data, i420.width(), i420.height(), i420.yStride());
        }
        // The slow conversion runs outside the lock; only the swap of the last frame and the read
        // of the surface are synchronized, so release and snapshots are not blocked by it.
        Bitmap bitmap = toBitmap(i420);
        Surface surface;
        synchronized (this) {
            mLastFrame = bitmap;
            surface = mWindowSurface;
        }
        if (!mFirstFrameShown && mDelegate != null) {
            mFirstFrameShown = true;
            // Reports the frame's own width and height, before any rotation is applied.
            mDelegate.onFirstCaptureFrameDisplay(i420.width(), i420.height());
        }
        // A surface that has been set but is no longer valid is skipped, so frames keep updating
        // the snapshot even when nothing can be drawn.
        if (surface != null && surface.isValid()) {
            draw(surface, bitmap, i420.rotationDegrees());
        }
    }

    /**
     * Answers with the latest frame scaled to the given size, or -1 and no picture when nothing
     * has been rendered yet.
     */
    public void sendTakeCameraSnapshot(int width, int height, LVSnapshotCallback callback) {
        if (callback == null) {
            return;
        }
        Bitmap last;
        synchronized (this) {
            last = mLastFrame;
        }
        // The result code is -1 when no frame has arrived yet or when the requested size is not
        // positive.
        if (last == null || width <= 0 || height <= 0) {
            callback.onCameraSnapshotComplete(-1, null);
            return;
        }
        // The stored frame is not rotated or flipped, so the snapshot shows the frame as decoded,
        // stretched to width x height.
        callback.onCameraSnapshotComplete(0, Bitmap.createScaledBitmap(last, width, height, true));
    }

    private void draw(Surface surface, Bitmap bitmap, int rotationDegrees) {
        try {
            Canvas canvas = surface.lockCanvas(null);
            try {
                Matrix m = new Matrix();
                // The frame and output rotations add up modulo 360; for example, 270 + 180 gives
                // 90. The turn is about the bitmap centre.
                m.postRotate((rotationDegrees + mOutputRotation) % 360, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                if (mFlipHorizontal) {
                    m.postScale(-1, 1, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                }
                // With a matrix, createBitmap sizes the result to the transformed bounds, so a 90
                // or 270 degree turn swaps width and height; the result is then stretched to fill
                // the whole canvas, without keeping the aspect ratio.
                Bitmap shown = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                canvas.drawBitmap(shown, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
            } finally {
                // The canvas is always posted back, even if drawing throws, so the surface is not
                // left locked.
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (RuntimeException e) {
            // the surface went away while drawing
        }
    }

    /**
     * Expects the three planes back to back in one buffer: Y of yStride*h bytes, then U and then
     * V, each uvStride*((h+1)/2) bytes. Absolute gets leave the buffer position unchanged.
     */
    static Bitmap toBitmap(I420Frame frame) {
        int w = frame.width(), h = frame.height(), ys = frame.yStride(), uvs = frame.uvStride();
        ByteBuffer d = frame.data();
        int uPos = ys * h, vPos = uPos + uvs * ((h + 1) / 2);
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int yy = (d.get(y * ys + x) & 0xff) - 16;
                // Each U and V sample covers a 2x2 block of pixels, through y/2 and x/2.
                int u = (d.get(uPos + (y / 2) * uvs + x / 2) & 0xff) - 128;
                int v = (d.get(vPos + (y / 2) * uvs + x / 2) & 0xff) - 128;
                // This is the BT.601 limited-range conversion in fixed point scaled by 256. For
                // example, Y=235 with U=V=128 gives yy=219 and c=65262, so r=(65262+128)>>8=255,
                // which is white. A Y below 16 is treated as black.
                int c = 298 * Math.max(yy, 0);
                int r = clamp((c + 409 * v + 128) >> 8);
                int g = clamp((c - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((c + 516 * u + 128) >> 8);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }
}
