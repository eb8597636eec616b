/*
 * Captures video frames with the Camera2 API. It picks a camera by lens facing, opens it, and runs
 * a repeating preview request into a Surface made from the caller's SurfaceTexture. Public calls
 * mostly post tasks to one HandlerThread, and the camera callbacks run on that same handler, so
 * camera state changes in posted order on that thread. A preview session needs both an opened
 * device and a texture, and whichever of onOpened or setPreviewTexture arrives last gets the
 * session created. stopCapture and release queue their teardown behind any pending work instead of
 * running it at once.
 */
package com.lanvitor.rtc.internal.capture;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lanvitor.rtc.LVConstants;

import java.util.Arrays;
import java.util.Collections;

/**
 * Camera2 版本 视频源采集器
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Capture extends CaptureClient {
    private static final String TAG = "Camera2Capture";

    /**
     * Used when no facing has been chosen (-1), for FRONT, and for EXTERNAL below API 23.
     */
    private static final int       CAMERA_FACING_DEFAULT = CameraCharacteristics.LENS_FACING_FRONT;
    /**
     * Id of the camera chosen by the last setUpCamera run; cleared when the facing changes.
     */
    private              String    mCameraId;
    /**
     * Set in onOpened and cleared on release or disconnect; together with mCaptureSession it
     * decides isWorking.
     */
    CameraDevice mCameraDevice;
    CameraCaptureSession mCaptureSession;
    private CameraCharacteristics   mCharacteristics;
    /**
     * Auto-exposure frame-rate ranges of the chosen camera, read by getAdjustFpsRange when the
     * session is built.
     */
    private Range<Integer>[]        mFpsRanges;
    /**
     * Wraps the preview texture; owned here and released before it is replaced or when the camera
     * is released.
     */
    private Surface                 mPreviewSurface;

    /**
     * Real size chosen in setUpCamera, which may differ from the requested size; it is 0 after
     * releaseCamera until the next setup.
     */
    @Override
    public int getCaptureWidth() {
        return mCaptureRealWidth;
    }

    @Override
    public int getCaptureHeight() {
        return mCaptureRealHeight;
    }

    @Override
    public int getCameraOrientation() {
        return mCameraOrientation;
    }

    Camera2Capture(Context context) {
        super(context);
    }

    /**
     * Both handlers are empty; the listener is only needed as the argument to setRepeatingRequest.
     */
    CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {

        @Override
        public void onCaptureProgressed(@Nullable CameraCaptureSession session, @Nullable CaptureRequest request, @Nullable CaptureResult partialResult) {
        }

        @Override
        public void onCaptureCompleted(@Nullable CameraCaptureSession session, @Nullable CaptureRequest request, @Nullable TotalCaptureResult result) {
        }
    };

    @Override
    public void switchCameraWithFacing(int cameraFacing, boolean restartCapture) {
        log("switchCameraWithFacing  cameraFacing: " + cameraFacing + ", restartCapture: " + restartCapture);
        // Any value other than the three positions is ignored and leaves the facing unchanged.
        if (cameraFacing != LVConstants.CMRTCCameraPosition.FRONT.value() 
                && cameraFacing != LVConstants.CMRTCCameraPosition.BACK.value()
                && cameraFacing != LVConstants.CMRTCCameraPosition.EXTERNAL.value()) {
            return;
        }
        // FRONT maps to the default, LENS_FACING_FRONT. EXTERNAL needs API 23 for
        // LENS_FACING_EXTERNAL; below that it also stays at the default, so front is used.
        int camera2CameraFacing = CAMERA_FACING_DEFAULT;
        if (cameraFacing != LVConstants.CMRTCCameraPosition.FRONT.value()) {
            if (cameraFacing == LVConstants.CMRTCCameraPosition.BACK.value()) {
                camera2CameraFacing = CameraCharacteristics.LENS_FACING_BACK;
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                camera2CameraFacing = CameraCharacteristics.LENS_FACING_EXTERNAL;
            }
        }
        // Re-selecting the current facing is a no-op, so no restart happens; for example, BACK
        // while the back lens is in use returns here.
        if (camera2CameraFacing == mCameraFacing) {
            return;
        }
        mCameraFacing = camera2CameraFacing;
        // The old id belongs to the previous facing; setUpCamera assigns a new one when it scans
        // the camera list.
        mCameraId = "";
        // Without a restart, the new facing only takes effect on the next startCapture.
        if (restartCapture) {
            restartCapture();
        }
    }

    @Override
    public void switchCameraWithId(int cameraId, boolean restartCapture) {
        log("switchCameraWithId  cameraId: " + cameraId);
    }

    @Override
    public void startCapture() {
        log("startCapture  start.");
        startCapture(true);
    }

    /**
     * A new capture drops the old texture, so no session starts until setPreviewTexture supplies
     * one; a restart keeps the texture for reuse.
     */
    private void startCapture(boolean isNewCapture) {
        if (isNewCapture) {
            mPreviewSurfaceTexture = null;
        }
        // The handler must exist first, because setUpCamera does nothing without it.
        initHandler();
        setUpCamera();
    }

    @Override
    public void stopCapture() {
        log("stopCapture start.");
        stopCameraPreview();
        releaseCamera();
    }

    /**
     * The stop and start tasks are posted in order, so the old device is closed before setUpCamera
     * looks for a camera. The kept texture is then handed back so that a session is built once the
     * new device opens.
     */
    private void restartCapture() {
        log("restartCapture start.");
        stopCapture();
        startCapture(false);
        setPreviewTexture(false, mPreviewSurfaceTexture);
    }

    @Override
    public boolean isWorking() {
        // True only once a session has been configured, not merely when the device is open.
        return mCameraDevice != null && mCaptureSession != null;
    }

    /**
     * Runs on the work thread after every task posted before it; the sizes and orientation are
     * reset only when a device was open.
     */
    private void releaseCamera() {
        log("releaseCamera start.");
        if (mWorkHandler != null) {
            mWorkHandler.post(() -> {
                if (mCameraDevice != null) {
                    mCameraDevice.close();
                    mCameraDevice = null;
                    mFpsRanges = null;
                    mCameraOrientation = 0;
                    mCaptureRealWidth = 0;
                    mCaptureRealHeight = 0;
                    log("releaseCamera  end.");
                }
                if (mPreviewSurface != null) {
                    mPreviewSurface.release();
                    mPreviewSurface = null;
                }
            });
        }
    }

    @Override
    public void release() {
        log("release start.");
        if (mWorkHandler != null) {
            // Queued tasks are dropped first so a pending setup cannot reopen the camera after
            // release. The work thread is quit once the queued stop tasks have run.
            mWorkHandler.removeCallbacksAndMessages(null);
        }
        stopCapture();
        mCaptureErrorCallback = null;
        if (mWorkThread != null) {
            mWorkThread.quitSafely();
            mWorkThread = null;
            mWorkHandler = null;
        }
    }

    @Override
    public void stopCameraPreview() {
        log("stopCameraPreview  start.");
        // Clearing the session reference lets createCameraPreviewSession build a new session later
        // and makes isWorking false.
        if (mWorkHandler != null) {
            mWorkHandler.post(() -> {
                try {
                    if (mCaptureSession != null) {
                        mCaptureSession.stopRepeating();
                        mCaptureSession = null;
                    }
                    log("stopCameraPreview  end.");
                } catch (CameraAccessException e) {
                    e.printStackTrace();
                    log("stopCameraPreview  error!!  e: " + e.getMessage());
                }
            });
        }
    }

    private void initHandler() {
        if (mWorkHandler == null) {
            // One thread is created lazily and reused until release quits it.
            mWorkThread = new HandlerThread("Camera2.WorkThread");
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }
    }

    private void setUpCamera() {
        if (mWorkHandler == null) {
            return;
        }
        mWorkHandler.post(() -> {
            // An open device or live session means setup already succeeded, so a repeated
            // startCapture does not open the camera again.
            if (mCameraDevice != null || mCaptureSession != null) {
                log("setUpCamera Camera is working. mCameraDevice: " + mCameraDevice + ", mCaptureSession: " + mCaptureSession);
                return;
            }
            CameraManager cameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager == null) {
                return;
            }
            try {
                String[] cameraIdList = cameraManager.getCameraIdList();
                // Ids are scanned in list order and the first one with a matching facing is set
                // up; further matching ids are tried only when openCamera returns false.
                for (String cameraId : cameraIdList) {
                    // -1 means no facing chosen; it defaults to front.
                    if (mCameraFacing == -1) {
                        mCameraFacing = CAMERA_FACING_DEFAULT;
                    }
                    mCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                    Integer lensFacing = mCharacteristics.get(CameraCharacteristics.LENS_FACING);
                    if (lensFacing == null || lensFacing != mCameraFacing) {
                        continue;
                    }
                    StreamConfigurationMap configs = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    // A matching camera without a stream map or without YUV_420_888 output ends
                    // setup here instead of moving on to the next id.
                    if (configs == null) {
                        return;
                    }
                    if (!configs.isOutputSupportedFor(ImageFormat.YUV_420_888)) {
                        return;
                    }
                    mFpsRanges = mCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                    mCameraId = cameraId;
                    // Candidate sizes come from the SurfaceTexture outputs. For example, if
                    // 1280x720 is requested and the helper returns 1280x960, isSizeChanged is true
                    // and the real size becomes 1280x960.
                    Size optimalSize = CameraPreviewHelper.getOptimalCamera2Size(configs.getOutputSizes(SurfaceTexture.class), mCaptureWidth, mCaptureHeight);
                    boolean isSizeChanged = mCaptureWidth != optimalSize.getWidth() || mCaptureHeight != optimalSize.getHeight();
                    mCaptureRealWidth = optimalSize.getWidth();
                    mCaptureRealHeight = optimalSize.getHeight();
                    Integer sensorOrientation = mCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    mCameraOrientation = sensorOrientation == null ? 0 : sensorOrientation;
                    log("setUpCamera  mCameraId: " + mCameraId
                            + ",mCameraFacing: " + mCameraFacing
                            + ", mCaptureRealWidth: " + mCaptureRealWidth
                            + ", mCaptureRealHeight: " + mCaptureRealHeight
                            + ", cameraOrientation: " + mCameraOrientation
                            + ", mFpsRanges: " + ((mFpsRanges == null || mFpsRanges.length <= 0) ? "null" : Arrays.toString(mFpsRanges)));
                    // The listener receives the size and orientation before the open is attempted.
                    if (mOnCaptureSizeChangeCallback != null) {
                        mOnCaptureSizeChangeCallback.onSizeChange(
                                isSizeChanged, mCaptureRealWidth, mCaptureRealHeight, mCameraOrientation);
                    }
                    // if opening fails, keep trying the remaining cameras
                    if (openCamera(cameraManager)) {
                        return;
                    }
                }
            } catch (CameraAccessException e) {
                // Failures are only logged and no error callback is made, so the caller sees
                // isWorking stay false.
                e.printStackTrace();
                log("setUpCamera CameraAccessException: " + e.getMessage());
            } catch (NullPointerException e) {
                e.printStackTrace();
                log("setUpCamera NullPointerException: " + e.getMessage());
            }
        });
    }

    private boolean openCamera(CameraManager cameraManager) {
        log("openCamera start. manager: " + cameraManager);
        boolean isOpenCamera = false;
        // Without CAMERA permission, the error callback gets code -2 and false is returned, so
        // setUpCamera moves on to the next matching id.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (mCaptureErrorCallback != null) {
                mCaptureErrorCallback.onCaptureError(-2);
            }
        } else {
            try {
                // True means only that the open request was accepted; the device arrives later in
                // Camera2StateCallback.onOpened on the work handler.
                cameraManager.openCamera(mCameraId, new Camera2StateCallback(), mWorkHandler);
                isOpenCamera = true;
            } catch (CameraAccessException e) {
                e.printStackTrace();
                log("openCamera error!!! e:" + e.getMessage());
            }
        }
        return isOpenCamera;
    }

    @Override
    public boolean setPreviewTexture(boolean listenOrientation, SurfaceTexture previewSurfaceTexture) {
        log("setPreviewTexture  surfaceTexture: " + previewSurfaceTexture);
        // Returns false only when the texture is null or no work thread exists (before the first
        // start or after release); otherwise true does not say whether a session was built.
        if (mWorkHandler == null || previewSurfaceTexture == null) {
            return false;
        }
        // Posted rather than set directly, so the assignment runs on the work thread ahead of the
        // session task queued next.
        mWorkHandler.post(() -> {
            mPreviewSurfaceTexture = previewSurfaceTexture;
        });
        createCameraPreviewSession();
        return true;
    }

    private void createCameraPreviewSession() {
        log("createCameraPreviewSession start.");
        if (mWorkHandler == null) {
            return;
        }
        mWorkHandler.post(() -> {
            // Either input may still be missing; the later of onOpened and setPreviewTexture calls
            // this again.
            if (mCameraDevice == null || mPreviewSurfaceTexture == null) {
                log("createCameraPreviewSession  mCameraDevice: " + mCameraDevice + ", mPreviewSurfaceTexture: " + mPreviewSurfaceTexture);
                return;
            }
            if (mCaptureSession != null) {
                log("createCameraPreviewSession mCaptureSession is already created.");
                return;
            }
            try {
                CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                // The chosen range becomes the auto-exposure target frame rate of every repeated
                // preview frame.
                Range<Integer> fpsRange = getAdjustFpsRange(mFpsRanges);
                log("createCameraPreviewSession  fpsRange: " + fpsRange.toString());
                builder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                // A Surface from an earlier session is released before the texture is wrapped
                // again.
                if (mPreviewSurface != null) {
                    mPreviewSurface.release();
                }
                Surface surface = new Surface(mPreviewSurfaceTexture);
                mPreviewSurface = surface;
                builder.addTarget(surface);
                mCameraDevice.createCaptureSession(
                        Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {

                            @Override
                            public void onConfigured(@Nullable CameraCaptureSession session) {
                                log("createCameraPreviewSession  onConfigured.");
                                // The device may have been released while the session was being
                                // configured; in that case the session is not kept.
                                if (mCameraDevice == null) {
                                    return;
                                }
                                mCaptureSession = session;
                                try {
                                    CaptureRequest captureRequest = builder.build();
                                    // Frames flow until stopRepeating in stopCameraPreview;
                                    // results go to the no-op mCaptureCallback on the work
                                    // handler.
                                    mCaptureSession.setRepeatingRequest(captureRequest, mCaptureCallback, mWorkHandler);
                                } catch (CameraAccessException | IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onConfigureFailed(@Nullable CameraCaptureSession session) {
                                log("createCameraPreviewSession  onConfigureFailed.");
                            }

                            @Override
                            public void onClosed(@Nullable CameraCaptureSession session) {
                            }

                            @Override
                            public void onSurfacePrepared(@Nullable CameraCaptureSession session, @Nullable Surface surface) {
                                log("createCameraPreviewSession  onSurfacePrepared.");
                            }
                        }, mWorkHandler);
                log("createCameraPreviewSession end.");
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Picks a range of about 15 to 30 fps. The first range with both bounds at least 15 becomes
     * the candidate; a later range replaces it only when both bounds lie in 15..30 and its upper
     * bound is not below the candidate's. For [15,15],[7,30],[15,30],[30,30] the steps are
     * [15,15], skip, [15,30], [30,30]. A first candidate of [15,60] stays, since no later range
     * within 30 can reach its upper bound. If nothing qualifies, for example only [7,15], the
     * first range is returned.
     */
    private Range<Integer> getAdjustFpsRange(Range<Integer>[] fpsRanges) {
        if (fpsRanges == null || fpsRanges.length == 0) {
            return null;
        }
        Range<Integer> adjustFpsRange = null;
        for (Range<Integer> range : fpsRanges) {
            Integer lower = range.getLower();
            Integer upper = range.getUpper();
            if ((adjustFpsRange == null && lower >= 15 && upper >= 15)
                    || (adjustFpsRange != null && lower <= 30 && upper <= 30
                    && upper >= adjustFpsRange.getUpper() && lower >= 15)) {
                adjustFpsRange = range;
            }
        }
        if (adjustFpsRange == null) {
            adjustFpsRange = fpsRanges[0];
        }
        return adjustFpsRange;
    }

    /**
     * Device callbacks arrive on mWorkHandler because openCamera passes it.
     */
    private class Camera2StateCallback extends CameraDevice.StateCallback {
        @Override
        public void onOpened(@Nullable CameraDevice camera) {
            log("Camera2StateCallback  onOpened.");
            // Storing the device first lets the session task pass its null check once a texture is
            // present.
            mCameraDevice = camera;
            createCameraPreviewSession();
        }

        @Override
        public void onDisconnected(@Nullable CameraDevice camera) {
            // On a disconnect the device is closed and its references are cleared.
            log("Camera2StateCallback  onDisconnected.");
            if (camera != null) {
                camera.close();
            }
            // Only the current device is cleared, so a late disconnect of an older device leaves a
            // newer one in place.
            if (mCameraDevice == camera) {
                mCameraDevice = null;
                mCaptureSession = null;
            }
        }

        @Override
        public void onError(@Nullable CameraDevice camera, int error) {
            log("Camera2StateCallback  onError  error: " + error);
            // The Camera2 error code is passed through unchanged, unlike the -2 used for a missing
            // permission.
            if (mCaptureErrorCallback != null) {
                mCaptureErrorCallback.onCaptureError(error);
            }
        }
    }

    @Override
    String getLogTag() {
        return TAG;
    }
}
