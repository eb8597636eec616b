/*
 * Connects camera capture, the local preview, and the display of remote frames. Each added display
 * view gets an LVDisplayViewInfo stored under its uid in a map guarded by mMapLock. Each view also
 * gets an LVVideoRenderer; all local preview views share one renderer. The local preview renderer
 * writes its output either to an I420Reader, whose frames return through onNewFrame and go to the
 * engine's sendVideoFrame, or to a TextureTransporter; mIsTextureInput decides which. Capture
 * parameter reports from CaptureClient refresh the preview renderer, rewrite the capture size in
 * the config, and post local surface creation to the main thread. Remote frames enter through
 * onDisplayFrame, keyed by stream type. The preview output is wired only once setAVConfig and
 * setLiveClient have both been called.
 */
package com.lanvitor.rtc.internal.capture;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.lanvitor.rtc.LVConstants;
import com.lanvitor.rtc.LVRTCEngine;
import com.lanvitor.rtc.callback.LVRTCCallback;
import com.lanvitor.rtc.callback.LVRenderCallback;
import com.lanvitor.rtc.callback.LVSnapshotCallback;
import com.lanvitor.rtc.entity.LVAVConfig;
import com.lanvitor.rtc.internal.base.Frame;
import com.lanvitor.rtc.internal.base.I420Frame;
import com.lanvitor.rtc.internal.base.I420Reader;
import com.lanvitor.rtc.internal.jnibridge.LVJNIBridge;
import com.lanvitor.rtc.internal.render.LVDisplaySurfaceView;
import com.lanvitor.rtc.internal.render.LVDisplayViewInfo;
import com.lanvitor.rtc.internal.render.LVVideoRenderer;
import com.lanvitor.rtc.internal.utils.LMEngineLogger;
import com.lanvitor.rtc.internal.utils.LVDirectionUtils;
import com.lanvitor.rtc.render.LVDisplayView;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements Frame.Listener so that the I420Reader built in setUpI420Reader can hand each local
 * output frame back through onNewFrame.
 */
public class CaptureRenderProxy implements Frame.Listener {
    private static final String TAG = "CaptureRenderProxy";
    /**
     * Assigned by setCameraCapture on each startCapture and set to null by stopCapture. Several
     * methods treat null as "capture not running".
     */
    private CaptureClient mCameraCapture;
    /**
     * The value -1 means no explicit camera id. setCameraCapture switches by id only when this is
     * not -1, and resetConfig puts it back to -1.
     */
    private int mCameraId = -1;
    private LVRTCEngine mLiveClient;
    private LVAVConfig mAVConfig;
    private Handler mHandler;
    private Context mContext;
    /**
     * The single renderer shared by local preview views. It is created by the first local
     * addDisplayView and reused by later ones.
     */
    private LVVideoRenderer mLocalPreviewRenderer;
    private int mCameraFacing = LVConstants.CMRTCCameraPosition.FRONT.value();
    /**
     * These hold the last capture size reported by the capture callback. The value -1 means none
     * yet, so the first report after a start or stop always counts as a size change. They are
     * volatile so writes are visible across threads.
     */
    private volatile int mCaptureRealWidth = -1;
    private volatile int mCaptureRealHeight = -1;
    /**
     * Stored as 360 minus the requested rotation (see setOutputVideoRotation). It is pushed to the
     * local renderer on setup, on surface changes and on configuration changes.
     */
    private int mOutputVideoRotation = LVConstants.CMVideoRotation.ROTATION_0.rotation();
    private boolean mVideoEnable = true;
    /**
     * Chooses a TextureTransporter (true) or an I420Reader (false) as the preview output. It is
     * read only when checkAndSetRenderOutputSurface runs.
     */
    private boolean mIsTextureInput = false;
    private boolean mAutoRotateEnable = true;
    private I420Reader mI420Reader;
    private TextureTransporter mTextureTransporter;
    private LVJNIBridge mRtcContext;
    private LVRTCCallback mLiveRoomCallback;
    private LVRenderCallback mLVRenderCallback;

    /**
     * Serializes multi-step check-then-act sequences on the map. The ConcurrentHashMap still lets
     * onDisplayFrame and setUpLocalRenderAndDisplaySurface read it without the lock.
     */
    private final Object mMapLock = new Object();
    private Map<String, LVDisplayViewInfo> mDisplayViewMap = new ConcurrentHashMap<>();

    public CaptureRenderProxy(Context context) {
        this.mContext = context;
        // Main-looper handler. Surface view creation and snapshot results are posted through it so
        // they run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * A null config is ignored and the previous one is kept. If the preview renderer already
     * exists, the encode size and frame rate are pushed now; otherwise
     * checkAndSetRenderOutputSurface applies them later.
     */
    public void setAVConfig(LVAVConfig config) {
        log("setAVConfig  config: " + (config == null ? "null" : config.toString()));
        if (config == null) {
            return;
        }
        mAVConfig = config;
        if (mLocalPreviewRenderer != null) {
            int w = mAVConfig.getVideoEncodeWidth();
            int h = mAVConfig.getVideoEncodeHeight();
            if (null != mLocalPreviewRenderer) {
                mLocalPreviewRenderer.sendOutputResolutionChange(w, h, false);
                mLocalPreviewRenderer.setOutputFps(mAVConfig.getVideoFrameRate());
            }
        }
    }

    public void setLiveClient(LVRTCEngine liveClient) {
        this.mLiveClient = liveClient;
    }

    /**
     * A view whose layout container is already registered (compared by identity) is ignored. A
     * view with an empty uid still gets a renderer and surface, but it is not stored in the map.
     * It therefore cannot receive frames by key or be removed through the map.
     */
    public void addDisplayView(Context displayContext, LVDisplayView displayView) {
        log("addDisplayView  displayContext: " + displayContext + ", displayView: " + displayView);
        if (displayView == null || displayContext == null) {
            return;
        }
        // Initializes the direction utility with the application context before any surface
        // callback asks it for the window rotation.
        initWindowRotation(displayContext);
        LVDisplayViewInfo displayViewInfo;
        synchronized (mMapLock) {
            if (!mDisplayViewMap.isEmpty()) {
                for (LVDisplayViewInfo info : mDisplayViewMap.values()) {
                    if (null != info) {
                        if (info.getLayoutContainer() == displayView.getLayoutContainer()) {
                            log("addDisplayView   already has the same layout. don't need set anymore.");
                            return;
                        }
                    }
                }
            }
            // This cannot return null here, because both arguments were checked as non-null above.
            displayViewInfo = handleDisplayViewInfo(displayContext, displayView);
            if (!TextUtils.isEmpty(displayView.getUid())) {
                mDisplayViewMap.put(displayView.getUid(), displayViewInfo);
            }
        }
        LVVideoRenderer renderer;
        // A local view reuses the existing preview renderer and points its render id at this
        // view's uid. setUpLocalRenderAndDisplaySurface later finds the view info by that id.
        if (displayViewInfo.isLocalPreviewView() && mLocalPreviewRenderer != null) {
            renderer = mLocalPreviewRenderer;
            renderer.setRenderId(displayView.getUid());
        } else {
            // Each remote view, or the first local view, gets its own renderer whose delegate is
            // bound to this view info. The renderer is started at once.
            renderer = new LVVideoRenderer(displayViewInfo.getUid(), new RenderDelegate(displayViewInfo));
            renderer.startWorking();
        }
        if (displayViewInfo.isLocalPreviewView()) {
            if (null == this.mLocalPreviewRenderer) {
                this.mLocalPreviewRenderer = renderer;
            }
            // The preview renderer now exists, so its output reader or transporter can be
            // attached. This is a no-op until a config and live client are present.
            checkAndSetRenderOutputSurface();
        }
        renderer.sendIsHorizontalFlip(displayView.isFlippedHorizontally());
        // The renderer must be on the info before setDisplaySurfaceView runs, because the holder
        // callback captures getDisplayRender() when it is built.
        displayViewInfo.setDisplayRender(renderer);
        // Only remote views get a surface view here. A local view's surface view is created once
        // the first capture size arrives, in setUpLocalRenderAndDisplaySurface.
        if (null == displayViewInfo.getDisplaySurfaceView()) {
            if (!displayViewInfo.isLocalPreviewView()) {
                setDisplaySurfaceView(displayContext, displayViewInfo);
            }
        }
        log("addDisplayView  end. mDisplayViewMap.size: " + mDisplayViewMap.size());
    }

    /**
     * Copies the public view's fields into an internal record and adds the display context.
     * Returns null only when either argument is null.
     */
    private LVDisplayViewInfo handleDisplayViewInfo(Context context, LVDisplayView displayView) {
        if (displayView == null || context == null) {
            return null;
        }
        LVDisplayViewInfo displayViewInfo = new LVDisplayViewInfo();
        displayViewInfo.setUid(displayView.getUid());
        displayViewInfo.isLocalPreviewView(displayView.isLocalPreviewView());
        displayViewInfo.setDisplaySurfaceView(displayView.getDisplaySurfaceView());
        displayViewInfo.setLayoutContainer(displayView.getLayoutContainer());
        displayViewInfo.isFlippedHorizontally(displayView.isFlippedHorizontally());
        displayViewInfo.isZOrderMediaOverlay(displayView.isZOrderMediaOverlay());
        displayViewInfo.setDisplayContext(context);
        return displayViewInfo;
    }

    /**
     * Creates a full-size LVDisplaySurfaceView in the view's container. The holder callback is
     * added before addView, because the surface is created only after the view is attached.
     * Nothing happens if the info, container or context is null.
     */
    private void setDisplaySurfaceView(Context displayContext, LVDisplayViewInfo displayViewInfo) {
        log("setDisplaySurfaceView  displayContext: " + displayContext + ", displayViewInfo: " + displayViewInfo);
        if (null == displayViewInfo) {
            return;
        }
        if (null == displayViewInfo.getLayoutContainer()) {
            return;
        }
        if (null == displayContext) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LVDisplaySurfaceView displaySurfaceView = new LVDisplaySurfaceView(displayContext);
        SurfaceHolder surfaceHolder = displaySurfaceView.getHolder();
        surfaceHolder.addCallback(new DisplaySurfaceHolderCallback(displayViewInfo.getDisplayRender(), displaySurfaceView));
        displayViewInfo.setDisplaySurfaceView(displaySurfaceView);
        ViewGroup layoutContainer = displayViewInfo.getLayoutContainer();
        layoutContainer.addView(displaySurfaceView, layoutParams);
        displaySurfaceView.setZOrderMediaOverlay(displayViewInfo.isZOrderMediaOverlay());
        log("setDisplaySurfaceView  ok.  isLocal: " + displayViewInfo.isLocalPreviewView());
    }

    /**
     * Returns true in every case. setCameraCapture must run first so the capture client is
     * configured before it starts.
     */
    public boolean startCapture() {
        log("startCapture call.");
        setCameraCapture();
        mCameraCapture.startCapture();
        // The reader or transporter released by stopCapture is rebuilt and reattached here.
        if (mI420Reader == null && mTextureTransporter == null) {
            // Skipped unless all of the preview renderer, live client and config are set.
            checkAndSetRenderOutputSurface();
        }
        // A reader that exists but is stopped is started again.
        if (mI420Reader != null) {
            if (!mI420Reader.isWorking()) {
                mI420Reader.start();
            }
        }
        return true;
    }

    /**
     * Returns false when capture was never started. The params callback is detached first so no
     * size report arrives during teardown. Resetting the real size to -1 makes the next start
     * treat its first report as a change, which restarts the preview renderer.
     */
    public boolean stopCapture() {
        log("stopCapture  start.");
        if (mCameraCapture == null) {
            return false;
        }
        mCameraCapture.setOnCaptureParamsUpdateCallback(null);
        if (mLocalPreviewRenderer != null) {
            mLocalPreviewRenderer.stopWorking();
        }
        stopI420Reader();
        stopTextureTransporter();
        mCameraCapture.stopCapture();
        mCameraCapture = null;
        mCaptureRealWidth = -1;
        mCaptureRealHeight = -1;
        log("stopCapture  end.");
        return true;
    }

    private void releaseCameraCapture() {
        if (mCameraCapture != null) {
            mCameraCapture.release();
        }
    }

    /**
     * Pushes the stored frame rate, auto-rotate flag, output rotation, facing, render callback and
     * encode size into the preview renderer, then attaches the output sink. It returns early
     * unless the preview renderer, live client and config are all present.
     */
    private void checkAndSetRenderOutputSurface() {
        if (mLocalPreviewRenderer != null && mLiveClient != null) {
            if (mAVConfig == null) {
                return;
            }
            int w = mAVConfig.getVideoEncodeWidth();
            int h = mAVConfig.getVideoEncodeHeight();
            log("checkAndSetRenderOutputSurface  w: " + w + ", h: " + h);
            mLocalPreviewRenderer.setOutputFps(mAVConfig.getVideoFrameRate());
            mLocalPreviewRenderer.sendEnableAutoRotate(mAutoRotateEnable);
            mLocalPreviewRenderer.sendOutputVideoRotate(mOutputVideoRotation);
            mLocalPreviewRenderer.sendCameraFacing(mCameraFacing == LVConstants.CMRTCCameraPosition.FRONT.value());
            mLocalPreviewRenderer.sendRenderCallback(mLVRenderCallback);
            if (!mIsTextureInput) {
                // Each call replaces the reader with a new one at the current encode size. The
                // transporter below, by contrast, is kept until stopTextureTransporter runs.
                setUpI420Reader(w, h);
                mLocalPreviewRenderer.setOutputSurface(mI420Reader);
            } else {
                if (mTextureTransporter == null) {
                    // A new transporter receives the current room callback. Later updates reach it
                    // through setLiveRoomCallback.
                    mTextureTransporter = new TextureTransporter(mLiveClient, w, h);
                    if (null != mLiveRoomCallback) {
                        mTextureTransporter.setLiveRoomCallback(mLiveRoomCallback);
                    }
                }
                mLocalPreviewRenderer.setOutputSurface(mTextureTransporter);
                if (!mTextureTransporter.isWorking()) {
                    mTextureTransporter.start();
                }
            }
            mLocalPreviewRenderer.setOutputInitResolution(w, h);
        }
    }

    /**
     * Stops the old reader and detaches it before building the new one, so only the newest reader
     * feeds onNewFrame. The live-client guard cannot trigger when called from
     * checkAndSetRenderOutputSurface, which checked it already.
     */
    private void setUpI420Reader(int w, int h) {
        if (mLiveClient == null) {
            return;
        }
        stopI420Reader();
        mI420Reader = new I420Reader(w, h);
        mI420Reader.addFrameListener(this);
        if (!mI420Reader.isWorking()) {
            mI420Reader.start();
        }
    }

    /**
     * Returns false if the facing is unchanged or is not back, front or external. The switching
     * flag set on the renderer is cleared by setUpLocalRenderAndDisplaySurface when capture
     * reports its new parameters.
     */
    public boolean switchCameraWithFacing(int cameraFacing) {
        log("switchCameraWithFacing  cameraFacing: " + cameraFacing);
        if (mCameraFacing == cameraFacing) {
            return false;
        } else if (cameraFacing == LVConstants.CMRTCCameraPosition.BACK.value() || cameraFacing == LVConstants.CMRTCCameraPosition.FRONT.value() ||
                cameraFacing == LVConstants.CMRTCCameraPosition.EXTERNAL.value()) {
            if (mLocalPreviewRenderer != null) {
                mLocalPreviewRenderer.setCameraSwitching(true);
                mLocalPreviewRenderer.sendCameraFacing(cameraFacing == LVConstants.CMRTCCameraPosition.FRONT.value());
            }
            if (mCameraCapture != null) {
                mCameraCapture.switchCameraWithFacing(cameraFacing, true);
            }
            // Stored even without a running capture, so setCameraCapture applies it on the next
            // start.
            mCameraFacing = cameraFacing;
            return true;
        }
        return false;
    }

    public void enableVideo(boolean enable) {
        log("enableVideo  enable: " + enable);
        mVideoEnable = enable;
    }

    /**
     * Takes effect the next time checkAndSetRenderOutputSurface runs.
     */
    public void isTextureInput(boolean isTextureInput) {
        mIsTextureInput = isTextureInput;
    }

    /**
     * Pending main-thread posts are dropped first, so a queued surface creation or snapshot result
     * does not run after teardown. The local preview renderer is released once here and skipped
     * inside the loop.
     */
    public void release() {
        log("release start.");
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        stopI420Reader();
        stopTextureTransporter();
        releaseCameraCapture();
        // Clearing the config makes checkAndSetRenderOutputSurface return early until setAVConfig
        // is called again.
        resetConfig();
        mLiveClient = null;
        if (mLocalPreviewRenderer != null) {
            mLocalPreviewRenderer.release();
            mLocalPreviewRenderer = null;
        }
        synchronized (mMapLock) {
            if (null != mDisplayViewMap) {
                for (LVDisplayViewInfo info : mDisplayViewMap.values()) {
                    if (info == null) {
                        continue;
                    }
                    LVDisplaySurfaceView displaySurfaceView = info.getDisplaySurfaceView();
                    ViewGroup layoutContainer = info.getLayoutContainer();
                    if (displaySurfaceView != null && layoutContainer != null) {
                        layoutContainer.removeView(displaySurfaceView);
                    }
                    LVVideoRenderer renderer = info.getDisplayRender();
                    if (renderer != null && !info.isLocalPreviewView()) {
                        renderer.release();
                    }
                }
                mDisplayViewMap.clear();
            }
        }
    }

    private void stopTextureTransporter() {
        if (null != mTextureTransporter) {
            mTextureTransporter.stop();
            mTextureTransporter = null;
        }
    }

    private void stopI420Reader() {
        if (null != mI420Reader) {
            mI420Reader.stop();
            mI420Reader.removeFrameListener(this);
            mI420Reader = null;
        }
    }

    /**
     * Leaves the output rotation, the texture-input flag and the auto-rotate flag unchanged.
     */
    private void resetConfig() {
        mCameraId = -1;
        mAVConfig = null;
        mVideoEnable = true;
        mCameraFacing = LVConstants.CMRTCCameraPosition.FRONT.value();
    }

    /**
     * Applies the stored capture size, facing and camera id before startCapture. The id is applied
     * after the facing, so an explicit id takes effect last.
     */
    private void setCameraCapture() {
        mCameraCapture = CaptureClient.getInstance(mContext);
        if (mAVConfig != null) {
            mCameraCapture.setCaptureResolution(mAVConfig.getVideoCaptureWidth(),
                    mAVConfig.getVideoCaptureHeight());
            mCameraCapture.isCaptureAdapter(false);
        }
        if (mCameraFacing != -1) {
            mCameraCapture.switchCameraWithFacing(mCameraFacing, false);
        }
        if (mCameraId != -1) {
            mCameraCapture.switchCameraWithId(mCameraId, false);
        }
        // Each capture parameter report drives setUpLocalRenderAndDisplaySurface with the real
        // capture size and orientation.
        mCameraCapture.setOnCaptureParamsUpdateCallback(((change, captureWidth, captureHeight, orientation) -> {
            log("OnCaptureSizeChange  start. change: " + change + ", mCaptureRealWidth:" + mCaptureRealWidth + ", mCaptureRealHeight: " + mCaptureRealHeight +
                    ", new captureWidth: " + captureWidth + ", new captureHeight:" + captureHeight + ", orientation: " + orientation);
            setUpLocalRenderAndDisplaySurface(captureWidth, captureHeight, orientation);
            log("OnCaptureSizeChange  end.  mCaptureRealWidth:" + captureWidth + ", mCaptureRealHeight:" + captureHeight);
        }));
        // Capture errors are only logged.
        mCameraCapture.setCaptureErrorCallback((errorCode -> {
            log("onCaptureError  errorCode: " + errorCode);
        }));
    }

    /**
     * Every report refreshes facing, orientation and capture size on the preview renderer and
     * clears the switching flag. The rest runs only on a size change. For example, with -1x-1
     * stored, a 1280x720 report proceeds. A second 1280x720 report stops at the equality check.
     */
    private void setUpLocalRenderAndDisplaySurface(int captureRealWidth, int captureRealHeight, int orientation) {
        if (mLocalPreviewRenderer != null) {
            mLocalPreviewRenderer.sendEnableAutoRotate(mAutoRotateEnable);
            mLocalPreviewRenderer.sendCameraFacing(mCameraFacing == LVConstants.CMRTCCameraPosition.FRONT.value());
            mLocalPreviewRenderer.setCameraSwitching(false);
            mLocalPreviewRenderer.setCameraOrientation(orientation);
            mLocalPreviewRenderer.updateCaptureResolution(captureRealWidth, captureRealHeight);
        }
        if (mCaptureRealWidth == captureRealWidth && mCaptureRealHeight == captureRealHeight) {
            return;
        }
        mCaptureRealWidth = captureRealWidth;
        mCaptureRealHeight = captureRealHeight;
        if (mAVConfig != null) {
            // The config is rewritten and pushed to the native context when either the width
            // or the height differs from the configured capture size.
            if (mAVConfig.getVideoCaptureWidth() != captureRealWidth ||
                    mAVConfig.getVideoCaptureHeight() != captureRealHeight) {
                mAVConfig.setVideoCaptureWidth(captureRealWidth);
                mAVConfig.setVideoCaptureHeight(captureRealHeight);
                if (mRtcContext != null) {
                    mRtcContext.setAVConfig(mAVConfig);
                }
            }
        }
        if (mLocalPreviewRenderer != null) {
            mLocalPreviewRenderer.startWorking();
            // Looks the view up by the render id that addDisplayView set to the local view's uid.
            final LVDisplayViewInfo info = mDisplayViewMap.get(mLocalPreviewRenderer.getRenderId());
            if (info != null && info.getDisplaySurfaceView() == null) {
                // Surface view creation is posted to the main handler because views must be built
                // on the UI thread.
                mHandler.post(() -> setDisplaySurfaceView(info.getDisplayContext(), info));
            }
        }
    }

    /**
     * Matches by layout container identity and removes only the first match. A local preview
     * renderer is not released and stays in mLocalPreviewRenderer, so a later local view reuses
     * it.
     */
    public void removeDisplayView(LVDisplayView displayView) {
        if (displayView == null) {
            return;
        }
        synchronized (mMapLock) {
            if (mDisplayViewMap == null || mDisplayViewMap.isEmpty()) {
                return;
            }
            Iterator<LVDisplayViewInfo> iterator = mDisplayViewMap.values().iterator();
            while (iterator.hasNext()) {
                LVDisplayViewInfo info = iterator.next();
                if (info == null || info.getLayoutContainer() != displayView.getLayoutContainer()) {
                    continue;
                }
                LVDisplaySurfaceView displaySurfaceView = info.getDisplaySurfaceView();
                ViewGroup layoutContainer = info.getLayoutContainer();
                LVVideoRenderer renderer = info.getDisplayRender();
                if (displaySurfaceView != null && layoutContainer != null) {
                    layoutContainer.removeView(displaySurfaceView);
                }
                if (renderer != null) {
                    if (!info.isLocalPreviewView()) {
                        renderer.release();
                    }
                }
                // Removing through the values iterator deletes the whole map entry.
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Unlike the view overload, this releases the renderer even for the local preview and clears
     * mLocalPreviewRenderer, so the next local view builds a new one. An entry without a container
     * or surface view stays in the map.
     */
    public void removeDisplayView(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        synchronized (mMapLock) {
            if (mDisplayViewMap == null || !mDisplayViewMap.containsKey(sessionId)) {
                return;
            }
            LVDisplayViewInfo info = mDisplayViewMap.get(sessionId);
            if (info == null || info.getLayoutContainer() == null || info.getDisplaySurfaceView() == null) {
                return;
            }
            LVDisplaySurfaceView displaySurfaceView = info.getDisplaySurfaceView();
            ViewGroup layoutContainer = info.getLayoutContainer();
            if (displaySurfaceView != null && layoutContainer != null) {
                layoutContainer.removeView(displaySurfaceView);
            }
            LVVideoRenderer renderer = info.getDisplayRender();
            if (displaySurfaceView != null && layoutContainer != null) {
                layoutContainer.removeView(displaySurfaceView);
            }
            if (renderer != null) {
                renderer.release();
            }
            if (info.isLocalPreviewView()) {
                mLocalPreviewRenderer = null;
            }
            mDisplayViewMap.remove(sessionId);
        }
    }

    /**
     * For example, 90 is stored as 270 and 0 is stored as 360.
     */
    public void setOutputVideoRotation(int rotation) {
        mOutputVideoRotation = 360 - rotation;
        if (mLocalPreviewRenderer != null) {
            mLocalPreviewRenderer.sendOutputVideoRotate(mOutputVideoRotation);
        }
    }

    private void initWindowRotation(Context cxt) {
        LVDirectionUtils.init(cxt.getApplicationContext());
    }

    private int getWindowRotation() {
        return LVDirectionUtils.getRotation();
    }

    /**
     * Also reapplied on every capture report and output setup.
     */
    public void enableVideoRotationAdaptation(boolean autoRotateEnable) {
        mAutoRotateEnable = autoRotateEnable;
        if (mLocalPreviewRenderer != null) {
            mLocalPreviewRenderer.sendEnableAutoRotate(mAutoRotateEnable);
        }
    }

    /**
     * Works only while the preview renderer exists and capture is working. Otherwise a null
     * callback is skipped and a non-null one gets -1 with a null bitmap.
     */
    public void takeCameraSnapshot(int saveWidth, int saveHeight, LVSnapshotCallback callback) {
        log("takeCameraSnapshot  width: " + saveWidth + ", height: " + saveHeight + ", callback: " + callback);
        if (null != mLocalPreviewRenderer && null != mCameraCapture && mCameraCapture.isWorking()) {
            // The result is posted to the main thread and delivered whether or not a bitmap is
            // produced. The -1 failure below runs on the caller's thread.
            mLocalPreviewRenderer.sendTakeCameraSnapshot(saveWidth, saveHeight, (errorCode, bitmap) -> {
                if (null != callback && null != mHandler) {
                    mHandler.post(() -> {
                        callback.onCameraSnapshotComplete(errorCode, bitmap);
                    });
                }
            });
        } else if (null != callback) {
            callback.onCameraSnapshotComplete(-1, null);
        }
    }

    /**
     * Renders a remote I420 frame in the view whose uid equals streamType. It is skipped when the
     * view has no surface view or renderer yet.
     */
    public void onDisplayFrame(ByteBuffer data, int width, int height, int stride, String streamType, String sideInfo) {
        if (null == data) {
            return;
        }
        if (data.capacity() <= 0) {
            return;
        }
        if (mDisplayViewMap.isEmpty()) {
            return;
        }
        if (!mDisplayViewMap.containsKey(streamType)) {
            return;
        }
        LVDisplayViewInfo displayViewInfo = mDisplayViewMap.get(streamType);
        if (null == displayViewInfo) {
            return;
        }
        if (null == displayViewInfo.getDisplaySurfaceView()) {
            return;
        }
        if (null == displayViewInfo.getDisplayRender()) {
            return;
        }
        LVVideoRenderer renderer = displayViewInfo.getDisplayRender();
        // drop frames larger than an I420 image of either the width or the stride
        if (data.capacity() > (long) width * height * 3 / 2 && data.capacity() > (long) stride * height * 3 / 2) {
            return;
        }
        // Rewinds so the copy starts at position 0 whatever the caller left.
        data.rewind();
        I420Frame frame = new I420Frame();
        frame.resize(width, height, stride)
                .id(streamType)
                .rotationDegrees(180)
                .timeStamp(Frame.currentTimeStampNanos());
        // Skips the copy when the source holds more remaining bytes than the frame buffer, which
        // would make put throw BufferOverflowException.
        if (frame.data() == null || data.remaining() > frame.data().remaining()) {
            return;
        }
        // Rewinds after the copy so the renderer reads from the start.
        frame.data().put(data).rewind();
        renderer.onNewFrame(frame);
    }

    @Override
    public void onNewFrame(Frame frame) {
        if (!(frame instanceof I420Frame)) {
            return;
        }
        if (mLiveClient == null) {
            return;
        }
        I420Frame i420Frame = (I420Frame) frame;
        if (i420Frame.data() == null) {
            return;
        }
        mLiveClient.sendVideoFrame(
                i420Frame.data(),
                i420Frame.width(),
                i420Frame.height(),
                i420Frame.rotationDegrees(),
                i420Frame.format(),
                i420Frame.timeStamp(),
                null != mLiveRoomCallback ? mLiveRoomCallback.onMediaSideInfoInPublishVideoFrame() : "");
    }

    /**
     * This context receives the rewritten config when the reported capture size differs from the
     * configured one.
     */
    public void setRtcContext(LVJNIBridge rtcContext) {
        mRtcContext = rtcContext;
    }

    /**
     * Also forwards to an existing transporter; a later transporter receives it when created.
     */
    public void setLiveRoomCallback(LVRTCCallback liveRoomCallback) {
        mLiveRoomCallback = liveRoomCallback;
        if (null != mTextureTransporter) {
            mTextureTransporter.setLiveRoomCallback(mLiveRoomCallback);
        }
    }

    /**
     * Stored for checkAndSetRenderOutputSurface and pushed to an existing preview renderer at
     * once.
     */
    public void setLVLocalRenderCallback(LVRenderCallback renderCallback) {
        mLVRenderCallback = renderCallback;
        if (null != mLocalPreviewRenderer) {
            mLocalPreviewRenderer.sendRenderCallback(renderCallback);
        }
    }

    /**
     * Bound to one view info. Only a local preview delegate gives the renderer's SurfaceTexture to
     * the camera. Others, and any call made while capture is not started, return false.
     */
    private class RenderDelegate implements LVVideoRenderer.Delegate {
        LVDisplayViewInfo displayViewInfo;

        RenderDelegate(LVDisplayViewInfo displayViewInfo) {
            this.displayViewInfo = displayViewInfo;
        }

        @Override
        public boolean setPreviewTexture(SurfaceTexture surfaceTexture) {
            log("RenderDelegate  setPreviewTexture  surfaceTexture: " + surfaceTexture);
            if (null == mCameraCapture) {
                return false;
            }
            if (null == displayViewInfo) {
                return false;
            }
            if (displayViewInfo.isLocalPreviewView()) {
                return mCameraCapture.setPreviewTexture(false, surfaceTexture);
            }
            return false;
        }

        /**
         * Only logs.
         */
        @Override
        public void onFirstCaptureFrameDisplay(int width, int height) {
            log("onFirstCaptureFrameDisplay  width: " + width + ", height: " + height);
        }

        @Override
        public void updateOutputResolution(int encodeVideoWidth, int encodeVideoHeight, final int realVideoWidth, final int realVideoHeight) {
            log("updateOutputResolution  encodeVideoWidth: " + encodeVideoWidth +
                    ", encodeVideoHeight: " + encodeVideoHeight + ", realVideoWidth: " + realVideoWidth +
                    ", realVideoHeight: " + realVideoHeight);
        }
    }

    /**
     * One instance per created surface view. It tracks the last surface size to tell the first
     * change after creation from later resizes. While the surface exists, it listens for
     * configuration changes when the context is an Activity.
     */
    private class DisplaySurfaceHolderCallback implements SurfaceHolder.Callback, View.OnLayoutChangeListener, ComponentCallbacks {
        private int oldWidth = -1;
        private int oldHeight = -1;
        private LVVideoRenderer mVideoRenderer;
        private Context mContext;

        DisplaySurfaceHolderCallback(LVVideoRenderer videoRenderer, LVDisplaySurfaceView displaySurfaceView) {
            mVideoRenderer = videoRenderer;
            displaySurfaceView.addOnLayoutChangeListener(this);
            mContext = displaySurfaceView.getContext();
        }

        /**
         * Compares against the current field, so a renderer stops counting as local once
         * removeDisplayView(String) clears mLocalPreviewRenderer.
         */
        private boolean isLocalPreviewRender() {
            return mLocalPreviewRenderer == mVideoRenderer && mVideoRenderer != null;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Registered here and unregistered in surfaceDestroyed, so each surface lifetime pairs
            // one registration with one removal.
            if (mContext instanceof Activity) {
                ((Activity) mContext).registerComponentCallbacks(this);
            }
            if (mVideoRenderer == null || holder == null || holder.getSurface() == null) {
                return;
            }
            log("surfaceCreated  surface: " + holder.getSurface());
            // Reset so the next surfaceChanged takes the first-change path and rebuilds the window
            // surface.
            oldWidth = -1;
            oldHeight = -1;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mVideoRenderer == null || holder == null || holder.getSurface() == null) {
                return;
            }
            log("surfaceChanged surface: " + holder.getSurface() + ", width: " + width + ", height: " + height +
                    ", rotation: " + getWindowRotation());
            if (isLocalPreviewRender()) {
                mVideoRenderer.sendOutputVideoRotate(mOutputVideoRotation);
            }
            // After the first change, only a real size change pushes rotation and size. For
            // example, 1080x1920 followed by 1920x1080 is pushed, while a repeat of 1080x1920 is
            // not.
            if (oldWidth != -1 && oldHeight != -1) {
                if (width != oldWidth || height != oldHeight) {
                    mVideoRenderer.sendDisplaySurfaceRotate(getWindowRotation());
                    mVideoRenderer.sendUpdateDisplaySurfaceSize(width, height);
                }
            }
            // first change after creation: set up the preview surface
            if (oldWidth == -1 && oldHeight == -1) {
                // For the local preview, the camera preview is stopped before the window surface
                // is rebuilt.
                if (mCameraCapture != null && isLocalPreviewRender()) {
                    mCameraCapture.stopCameraPreview();
                }
                mVideoRenderer.initPreviewWindowSurface(holder.getSurface());
                mVideoRenderer.setHasSetPreview(false);
                mVideoRenderer.preparePreviewWindowSurfaceGL(isLocalPreviewRender());
            }
            // Recorded so the next call can compare sizes.
            oldWidth = width;
            oldHeight = height;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).unregisterComponentCallbacks(this);
            }
            if (mVideoRenderer == null || holder == null || holder.getSurface() == null) {
                return;
            }
            // Tears down the window surface. A later surfaceCreated and surfaceChanged build it
            // again.
            mVideoRenderer.destroyPreviewWindowSurface();
        }

        /**
         * Only logs the current window rotation.
         */
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (mVideoRenderer == null) {
                return;
            }
            log("DisplaySurfaceHolderCallback  onLayoutChange start.");
            log("DisplaySurfaceHolderCallback  onLayoutChange  rotation: " + getWindowRotation());
        }

        @Override
        public void onConfigurationChanged(Configuration configuration) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                log("DisplaySurfaceHolderCallback  onConfigurationChanged  landScape");
            } else {
                log("DisplaySurfaceHolderCallback  onConfigurationChanged  portrait");
            }
            // Each configuration change pushes the window rotation. The local preview also gets
            // the output rotation again.
            mVideoRenderer.sendDisplaySurfaceRotate(getWindowRotation());
            if (isLocalPreviewRender()) {
                mVideoRenderer.sendOutputVideoRotate(mOutputVideoRotation);
            }
        }

        @Override
        public void onLowMemory() {

        }
    }


    /**
     * Sends every message through the engine logger under this class's tag.
     */
    private static void log(String log) {
        LMEngineLogger.log(TAG, log);
    }
}
