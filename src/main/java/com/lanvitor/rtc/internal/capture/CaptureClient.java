/*
 * Picks and holds one camera capture backend for the whole process, and defines the operations
 * every backend must provide. getInstance builds the single instance on its first call. It uses
 * isSupportCamera2 to choose between the Camera2Capture and Camera1Capture subclasses, and only
 * the Context of that first call is kept. The package-visible fields hold state the subclasses
 * share, such as the requested capture size from setCaptureResolution, the preview texture and the
 * two callbacks.
 */
package com.lanvitor.rtc.internal.capture;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AndroidException;

import com.lanvitor.rtc.internal.utils.LMEngineLogger;

public abstract class CaptureClient {

    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance when
     * another thread published it.
     */
    private static volatile CaptureClient mInstance;

    CaptureParamsUpdateCallback mOnCaptureSizeChangeCallback;

    CaptureErrorCallback mCaptureErrorCallback;

    Handler mWorkHandler;

    HandlerThread mWorkThread;

    int mCaptureRealWidth;

    int mCaptureRealHeight;

    int mCameraOrientation;

    int mCaptureWidth;

    int mCaptureHeight;

    Context mContext;

    SurfaceTexture mPreviewSurfaceTexture = null;

    /**
     * Starts at -1 before any facing has been set.
     */
    int mCameraFacing = -1;
    boolean mIsCaptureAdapter;
    
    static final int ERROR_OPEN_CAMERA = -1;

    static final int ERROR_START_PREVIEW = -2;

    static final int ERROR_STOP_PREVIEW = -3;

    static final int ERROR_STOP_CAMERA = -4;

    public interface CaptureErrorCallback {
        void onCaptureError(int code);
    }

    public interface CaptureParamsUpdateCallback {
        void onSizeChange(boolean bSupportFocusAndMetering, int cameraOrientation, int captureWidth, int captureHeight);
    }

    CaptureClient(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two racing callers from each building one. Later calls return the same object
     * whatever Context they pass.
     */
    public static CaptureClient getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CaptureClient.class) {
                if (mInstance == null) {
                    if (isSupportCamera2(context)) {
                        mInstance = new Camera2Capture(context);
                    } else {
                        mInstance = new Camera1Capture(context);
                    }
                }
            }
        }
        return mInstance;
    }

    abstract String getLogTag();

    public abstract void startCapture();

    public abstract void stopCapture();

    public abstract void release();

    public abstract boolean setPreviewTexture(boolean isFirstSetting, SurfaceTexture previewSurfaceTexture);

    public abstract void stopCameraPreview();

    public abstract void switchCameraWithFacing(int cameraFacing, boolean bOpen);

    public abstract void switchCameraWithId(int cameraId, boolean bOpen);

    public abstract int getCameraOrientation();

    public abstract boolean isWorking();

    public abstract int getCaptureWidth();

    public abstract int getCaptureHeight();

    public void setOnCaptureParamsUpdateCallback(CaptureParamsUpdateCallback callback) {
        mOnCaptureSizeChangeCallback = callback;
    }

    public void setCaptureErrorCallback(CaptureErrorCallback callback) {
        mCaptureErrorCallback = callback;
    }

    /**
     * Only logs and stores the flag; nothing in this class acts on it.
     */
    public void isCaptureAdapter(boolean isAdapter) {
        log("isCaptureAdapter: " + isAdapter);
        mIsCaptureAdapter = isAdapter;
    }

    /**
     * Stores the requested size and logs it; nothing here reopens or reconfigures the camera.
     */
    public void setCaptureResolution(int width, int height) {
        log("setCaptureResolution  width: " + width + ", height: " + height);
        mCaptureWidth = width;
        mCaptureHeight = height;
    }

    /**
     * Returns true only when three things hold: the API level is at least 21, every listed camera
     * reports a hardware level that is known and not LEGACY, and SurfaceTexture is a supported
     * output class. With an empty camera list the loop passes and the SurfaceTexture check alone
     * decides.
     */
    static boolean isSupportCamera2(Context context) {
        //camera2 requires api 21
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            String[] ids = manager.getCameraIdList();
            for (String cameraId : ids) {
                //some machine support api21 but api_1 only
                Integer deviceLevel = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (deviceLevel == null || deviceLevel == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                    return false;
                }

            }
        } catch (AndroidException e) {
            // CameraAccessException is an AndroidException, so a camera list that cannot be
            // queried also selects Camera1.
            LMEngineLogger.log("CaptureClient", "Camera access exception: " + e);
            return false;
        }
        boolean surfaceTextureSupported = StreamConfigurationMap.isOutputSupportedFor(SurfaceTexture.class);
        LMEngineLogger.log("CaptureClient", "surfaceTextureSupported: " + surfaceTextureSupported);
        return surfaceTextureSupported;
    }

    /**
     * Tags each message with the subclass's getLogTag value.
     */
    void log(String log) {
        LMEngineLogger.log(getLogTag(), log);
    }
}
