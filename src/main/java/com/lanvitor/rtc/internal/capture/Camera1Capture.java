/*
 * Runs capture through the legacy android.hardware.Camera API as a CaptureClient. startCapture
 * creates one background HandlerThread, and every Camera call is queued on it, so setup, preview
 * start, stop and release run one after another in the order they were posted. The camera is
 * chosen either by facing or by id, and whichever key is not in use is -1. Setup negotiates a
 * preview size through CameraHelper, sets NV21 and reports the real size and orientation through
 * the size callback. Preview starts only once an open camera and a stored SurfaceTexture both
 * exist, and failures reach the error callback as negative codes.
 */
package com.lanvitor.rtc.internal.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.io.IOException;

/**
 * Registers itself on the open camera as its ErrorCallback, so driver errors arrive in onError and
 * are forwarded.
 */
public class Camera1Capture extends CaptureClient implements Camera.ErrorCallback {

    private static final String TAG = "Camera1Capture";

    private static final int CAMERA_FACING_DEFAULT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private Camera mCamera;

    /**
     * A value of -1 means no id is chosen. setUpCamera writes back the index it actually opened.
     */
    private int mCameraId = -1;

    /**
     * Set only after startPreview succeeds and cleared after stopPreview, so a start or stop
     * queued twice runs the camera call once.
     */
    private volatile boolean mIsPreviewing = false;

    Camera1Capture(Context context) {
        super(context);
    }

    @Override
    public void setCaptureResolution(int width, int height) {
        log("setCaptureResolution  width: " + width + ", height: " + height);
        // Only records the request, which takes effect at the next setUpCamera. The getters return
        // the negotiated size instead.
        mCaptureWidth = width;
        mCaptureHeight = height;
    }

    @Override
    public int getCaptureWidth() {
        // Negotiated width: 0 before setup has run and again after releaseCamera.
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

    @Override
    public void switchCameraWithFacing(int cameraFacing, boolean restartCapture) {
        log("switchCameraWithFacing  cameraFacing: " + cameraFacing + ", restartCapture: " + restartCapture);

        // Any other facing value is ignored without a callback.
        if (cameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK && cameraFacing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return;
        }
        if (cameraFacing == mCameraFacing) {
            return;
        }

        mCameraFacing = cameraFacing;
        // Clearing the id makes setUpCamera match by facing. Without a restart, the new facing
        // applies at the next startCapture.
        mCameraId = -1;

        if (restartCapture) {
            restartCapture();
        }
    }

    @Override
    public void switchCameraWithId(int cameraId, boolean restartCapture) {
        log("switchCameraWithId  cameraId: " + cameraId);

        // Valid ids are 0 to count-1; with two cameras, id 2 is rejected.
        if (Camera.getNumberOfCameras() <= cameraId || cameraId < 0) {
            return;
        }
        if (mCameraId == cameraId) {
            return;
        }

        mCameraId = cameraId;
        // A facing of -1 makes setUpCamera compare the loop index with mCameraId.
        mCameraFacing = -1;

        if (restartCapture) {
            restartCapture();
        }
    }

    private void restartCapture() {
        log("restartCapture  mPreviewSurfaceTexture: " + mPreviewSurfaceTexture);
        // Passing false keeps the stored texture through the release. The queued stop still clears
        // the field, but the argument on the next line was read before any queued task ran, so the
        // old texture is reattached after setup.
        stopCapture(false);
        startCapture();
        setPreviewTexture(false, mPreviewSurfaceTexture);
    }

    @Override
    public void startCapture() {
        log("startCapture.");
        // The handler must exist first, since setUpCamera and startCameraPreview return without
        // posting when it is null.
        initHandler();
        setUpCamera();
        // Starts preview only if a texture is already stored. Otherwise a later setPreviewTexture
        // with a texture starts it.
        startCameraPreview();
    }

    @Override
    public void stopCapture() {
        log("stopCapture.");
        // Passing true also drops the stored preview texture when the camera is released.
        stopCapture(true);
    }

    private void stopCapture(boolean clearSurface) {
        stopCameraPreview();
        releaseCamera(clearSurface);
    }

    @Override
    public boolean isWorking() {
        // Stays true until the queued release runs, so it can still be true just after stopCapture
        // returns.
        return mCamera != null;
    }

    private void setUpCamera() {
        log("setUpCamera.  start");
        if (mWorkHandler == null) {
            return;
        }

        mWorkHandler.post(() -> {
            // A second startCapture without a stop leaves the open camera as it is.
            if (mCamera != null) {
                return;
            }

            try {
                int numCameras = CameraHelper.getNumberOfCameras();
                if (numCameras > 0) {
                    Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                    // A facing of -1, left by switchCameraWithId, selects the stored id; with no
                    // stored id it falls back to the front camera here.
                    if (mCameraFacing == -1 && mCameraId < 0) {
                        mCameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    }

                    for (int i = 0; i < numCameras; i++) {
                        Camera.getCameraInfo(i, cameraInfo);
                        // When matching by facing, the lowest index with that facing wins. For
                        // example, with back cameras at 0 and 2, camera 0 opens.
                        if (mCameraFacing == -1 ? i == mCameraId : cameraInfo.facing == mCameraFacing) {
                            mCamera = openCamera(i);
                            // Records the opened index, so a later switchCameraWithId with the
                            // same id returns early.
                            mCameraId = i;
                            mCameraOrientation = cameraInfo.orientation;
                            log("setUpCamera orientation:" + mCameraOrientation);
                            break;
                        }
                    }
                }

                if (mCamera == null) {
                    log("setUpCamera.  mCamera is null. can't do anything.");
                    if (mCaptureErrorCallback != null) {
                        // Error codes: -1 means camera setup failed, -2 startPreview failed,
                        // -3 stopPreview failed. Other values come from the camera's own onError.
                        mCaptureErrorCallback.onCaptureError(-1);
                    }
                    return;
                }

                mCamera.setErrorCallback(this);

                Camera.Parameters params = mCamera.getParameters();
                // setupPreviewParams writes into params; only its returned size is kept here.
                Camera.Size optimalSize = CameraHelper.setupPreviewParams(
                        params,
                        mCaptureWidth,
                        mCaptureHeight,
                        mIsCaptureAdapter);

                // True when either side differs. A request of 1280x720 that gets 1280x960
                // reports true.
                boolean captureSizeChanged = mCaptureWidth != optimalSize.width || mCaptureHeight != optimalSize.height;

                mCaptureRealWidth = optimalSize.width;
                mCaptureRealHeight = optimalSize.height;
                log("setUpCamera  optimalSize.width: " + optimalSize.width
                        + ", optimalSize.height: " + optimalSize.height
                        + ", mCaptureRealWidth: " + mCaptureRealWidth
                        + ", mCaptureRealHeight: " + mCaptureRealHeight
                        + ", mCameraOrientation: " + mCameraOrientation);

                // Continuous-picture focus is used when supported; otherwise the camera's default
                // focus mode stays.
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }

                params.setPreviewFormat(ImageFormat.NV21);
                mCamera.setParameters(params);

                // Runs synchronously because this is already the work thread. It leaves the stored
                // texture null, so preview waits for the next setPreviewTexture call with a real
                // texture.
                setPreviewTexture(true, null);
                if (mOnCaptureSizeChangeCallback != null) {
                    mOnCaptureSizeChangeCallback.onSizeChange(captureSizeChanged, mCaptureRealWidth, mCaptureRealHeight, mCameraOrientation);
                }
                log("setUpCamera.  end");
            } catch (Exception e) {
                // Any exception, including a failed Camera.open, is reported as -1.
                e.printStackTrace();
                if (mCaptureErrorCallback != null) {
                    mCaptureErrorCallback.onCaptureError(-1);
                }
            }
        });
    }

    /**
     * Returns the facing of the given id, or -1 when the id is out of range or there are no
     * cameras.
     */
    public static int getCameraFacingByCameraId(int cameraId) {
        int numCameras = CameraHelper.getNumberOfCameras();
        if (numCameras > 0) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            for (int i = 0; i < numCameras; i++) {
                if (i == cameraId) {
                    Camera.getCameraInfo(i, cameraInfo);
                    return cameraInfo.facing;
                }
            }
        }

        return -1;
    }

    /**
     * 创建工作线程及其 mWorkHandler（如尚未创建）。
     */
    private void initHandler() {
        // The thread is reused across stop and start; only release quits it.
        if (mWorkHandler == null) {
            mWorkThread = new HandlerThread("Camera1.WorkThread");
            mWorkThread.start();
            mWorkHandler = new Handler(mWorkThread.getLooper());
        }
    }

    @Override
    public void release() {
        if (mWorkHandler != null) {
            // Drops tasks not yet run. stopCapture then posts fresh stop and release tasks.
            mWorkHandler.removeCallbacksAndMessages(null);
        }
        stopCapture();
        mCaptureErrorCallback = null;
        if (mWorkThread != null) {
            // quitSafely still runs the messages already queued, so the release posted just above
            // closes the camera before the looper ends.
            mWorkThread.quitSafely();
            mWorkThread = null;
        }
        // From here on, the posting methods return early until startCapture builds a new handler.
        mWorkHandler = null;
    }

    @Override
    public boolean setPreviewTexture(boolean sync, SurfaceTexture surfaceTexture) {
        log("setPreviewTexture: sync: " + sync + ", surfaceTexture: " + surfaceTexture + ", StackTrace:\n" + Log.getStackTraceString(new Exception()));
        if (mWorkHandler == null) {
            return false;
        }

        // The sync path runs on the caller's thread, and this class uses it only from tasks
        // already on the work thread.
        if (sync) {
            setPreviewTexture(surfaceTexture);
        } else {
            mWorkHandler.post(() -> setPreviewTexture(surfaceTexture));
        }

        // Returns true only for a null texture with a handler present; a non-null texture or a
        // missing handler gives false.
        if (surfaceTexture == null) {
            return true;
        }
        return false;
    }

    private void setPreviewTexture(SurfaceTexture surfaceTexture) {
        if (mCamera != null) {
            try {
                // needSet is false only when a stored texture is being cleared. For example, with
                // T stored and null passed, the camera keeps T while the field becomes null.
                boolean needSet = !(mPreviewSurfaceTexture != null && surfaceTexture == null);
                log("Camera.setPreviewTexture  surfaceTexture: " + surfaceTexture + ", mPreviewSurfaceTexture: " + mPreviewSurfaceTexture + ", needSet: " + needSet);
                if (needSet) {
                    mCamera.setPreviewTexture(surfaceTexture);
                }
                mPreviewSurfaceTexture = surfaceTexture;
                // A non-null texture queues a preview start, which succeeds only if the camera is
                // open.
                if (mPreviewSurfaceTexture != null) {
                    startCameraPreview();
                }
            } catch (IOException e) {
                // A failed attach is only logged, with no error callback.
                log("Camera.setPreviewTexture error!!!  e: " + e.toString());
            }
        }
    }

    private void startCameraPreview() {
        if (mWorkHandler == null) {
            return;
        }
        mWorkHandler.post(() -> {
            try {
                log("startCameraPreview mCamera: " + mCamera
                        + ", mPreviewSurfaceTexture: " + mPreviewSurfaceTexture
                        + ", mIsPreviewing: " + mIsPreviewing);
                // Both setUpCamera's path and setPreviewTexture can queue a start, and the flag
                // makes the second one a no-op.
                if (mCamera != null && mPreviewSurfaceTexture != null && !mIsPreviewing) {
                    log("startCameraPreview  Camera.startPreview  start.");
                    mCamera.startPreview();
                    mIsPreviewing = true;
                    log("startCameraPreview  Camera.startPreview  success.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                log("startCameraPreview  mCamera.startPreview error!  e: " + e.getMessage());
                if (mCaptureErrorCallback != null) {
                    mCaptureErrorCallback.onCaptureError(-2);
                }
            }
        });
    }

    @Override
    public void stopCameraPreview() {
        if (mWorkHandler == null) {
            return;
        }

        mWorkHandler.post(() -> {
            log("stopCameraPreview  mCamera: " + mCamera + ", mIsPreviewing: " + mIsPreviewing);
            if (mCamera != null) {
                try {
                    if (mIsPreviewing) {
                        // Clears the stored texture first, so a start queued behind this task
                        // finds no texture and does not restart preview.
                        setPreviewTexture(true, null);
                        log("stopCameraPreview  mCamera.stopPreview  start.");
                        mCamera.stopPreview();
                        log("stopCameraPreview  mCamera.stopPreview  success.");
                        mIsPreviewing = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    log("stopCameraPreview  mCamera.stopPreview error!  e: " + e.getMessage());
                    if (mCaptureErrorCallback != null) {
                        mCaptureErrorCallback.onCaptureError(-3);
                    }
                }
            }
        });
    }

    /**
     * stopCapture() passes true, which clears the stored texture; restartCapture passes false to
     * keep it.
     */
    private void releaseCamera(boolean releaseFromStopCapture) {
        log("releaseCamera  start.");
        if (mWorkHandler == null) {
            return;
        }

        mWorkHandler.post(() -> {
            if (mCamera != null) {
                log("releaseCamera");
                mCamera.setErrorCallback(null);
                mCamera.release();
                if (releaseFromStopCapture) {
                    mPreviewSurfaceTexture = null;
                }
                // Resets the reported size and orientation to 0 while no camera is open.
                mCameraOrientation = 0;
                mCaptureRealWidth = 0;
                mCaptureRealHeight = 0;
                mCamera = null;
            }
        });
    }

    private Camera openCamera(int index) {
        log("openCamera  start. cameraId: " + index);
        Camera camera = null;
        // Returning null here makes setUpCamera report -1.
        if (mWorkThread == null || mWorkHandler == null) {
            return camera;
        }

        // A negative index opens the default camera. setUpCamera only ever passes indices of 0 or
        // more.
        if (index < 0) {
            camera = Camera.open();
        } else {
            camera = Camera.open(index);
        }

        log("openCamera  end. camera: " + camera);
        return camera;
    }

    @Override
    public void onError(int error, Camera camera) {
        log("Camera  onError  error: " + error + ", camera: " + camera);
        // Errors from any camera other than the current one are dropped, which includes a camera
        // that has already been released.
        if (camera == mCamera && mCamera != null && mCaptureErrorCallback != null) {
            mCaptureErrorCallback.onCaptureError(error);
        }
    }

    @Override
    String getLogTag() {
        return TAG;
    }
}
