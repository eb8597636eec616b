/*
 * Opens the camera and sends its preview into the renderer's camera texture through a task queued
 * on the renderer's GL thread. Preview frames arrive in a single reusable buffer and go to a
 * private face-detect thread, which shrinks, turns and searches them with ML Kit. The volatile
 * camera field is shared by both threads: each queued task checks it, so work for a camera that
 * has since been closed or replaced is dropped. Recording registers a NewMediaRecorder with the
 * renderer, which feeds it frames. Stopping unregisters it first and then stops it on the GL
 * thread. close undoes both, so setupCamera can run again.
 */
package com.example.ap_camera.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.annotation.NonNull;

import com.example.ap_camera.ApCameraPlugin;
import com.example.ap_camera.egl.EGLTextureRender;
import com.example.ap_camera.record.NewMediaRecorder;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetector;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * The selfie camera: previews the front camera (the first camera when there is none) into the
 * renderer, searches its preview frames for faces, one frame at a time, for the FaceDetectCallback, and
 * records the rendered frames into cache files named REC*.mp4.
 */
public class Camera {
    private static final String TAG = "Camera";
    /** The preview size asked for, landscape as the sensor delivers it. */
    static final int PREVIEW_WIDTH = 1280;
    static final int PREVIEW_HEIGHT = 720;

    /** Size of the upright frames that faces are searched in: half the preview size, turned upright. */
    public static int Camera_Width = PREVIEW_HEIGHT / 2;
    /**
     * The starting values assume a turned 1280x720 preview, giving 360 by 640. Being static, they
     * are overwritten by every setupCamera, so they always describe the camera most recently
     * opened by any instance.
     */
    public static int Camera_Height = PREVIEW_WIDTH / 2;

    private final Context context;
    private final Activity activity;
    private final EGLTextureRender render;
    private final FaceDetectCallback faceDetectCallback;
    private final FaceDetector faceDetector;
    private final Handler detectHandler;
    /**
     * Volatile because it is read on the GL and face-detect threads but set by setupCamera and
     * close. It is null while no camera is open, and queued tasks compare it with the camera they
     * captured.
     */
    private volatile android.hardware.Camera camera;
    /**
     * Sensor orientation in degrees as CameraInfo reports it, one of 0, 90, 180 or 270.
     */
    private int rotation;
    private int previewWidth;
    private int previewHeight;
    /**
     * Set when a frame is posted for detection and cleared by ML Kit's success or failure
     * listener. While it is set, new frames are handed straight back to the camera.
     */
    private volatile boolean detecting;
    /**
     * Non-null only from a successful startVideoRecording until the next stopVideoRecording or
     * close.
     */
    private NewMediaRecorder recorder;

    public Camera(Context context, Activity activity, EGLTextureRender render, FaceDetectCallback faceDetectCallback) {
        this.context = context;
        this.activity = activity;
        this.render = render;
        this.faceDetectCallback = faceDetectCallback;
        // CLASSIFICATION_MODE_ALL makes each Face carry smiling and eyes-open probabilities, and
        // the fast mode trades accuracy for speed.
        faceDetector = FaceDetection.getClient(new FaceDetectorOptions.Builder()
                .setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_FAST)
                .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
                .build());
        // Conversion, rotation and the detector call run on this looper thread, off the thread
        // that gets preview callbacks.
        HandlerThread thread = new HandlerThread("face-detect");
        thread.start();
        detectHandler = new Handler(thread.getLooper());
    }

    /**
     * Opens the camera (closing one that is open) and starts its preview into the renderer once the
     * renderer is ready. Throws when the device has no camera or it can't be opened.
     */
    public void setupCamera() {
        // Releases any camera opened earlier and stops its recording before another camera is
        // opened.
        close();
        int count = android.hardware.Camera.getNumberOfCameras();
        if (count == 0) {
            throw new IllegalStateException("No camera");
        }
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        // Without a front camera, id stays 0, so the first camera is used.
        int id = 0;
        for (int i = 0; i < count; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                id = i;
                break;
            }
        }
        // Reread for the chosen id because, without a front camera, the loop leaves info holding
        // the last camera queried. With two back cameras, info would describe camera 1 while id is
        // 0.
        android.hardware.Camera.getCameraInfo(id, info);
        rotation = info.orientation;
        final android.hardware.Camera opened = android.hardware.Camera.open(id);
        android.hardware.Camera.Parameters parameters = opened.getParameters();
        // A null size, when the driver lists no sizes, leaves the camera's default preview size in
        // place.
        android.hardware.Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
        if (size != null) {
            parameters.setPreviewSize(size.width, size.height);
            opened.setParameters(parameters);
        }
        // Read back from the camera, so frames are measured by what the driver actually set.
        android.hardware.Camera.Size previewSize = opened.getParameters().getPreviewSize();
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;
        // A sensor at 90 or 270 degrees delivers sideways frames. A 1280x720 preview at 270 gives
        // Camera_Width 360 and Camera_Height 640, which is nv21ToBitmap's 640x360 frame after it
        // is turned.
        boolean turned = rotation % 180 != 0;
        Camera_Width = (turned ? previewHeight : previewWidth) / 2;
        Camera_Height = (turned ? previewWidth : previewHeight) / 2;
        // NV21 takes 12 bits a pixel, so a 1280x720 preview needs 1280*720*3/2 = 1382400 bytes.
        // With this one buffer the camera delivers nothing more until the buffer is handed back
        // with addCallbackBuffer.
        opened.addCallbackBuffer(new byte[previewWidth * previewHeight * 3 / 2]);
        opened.setPreviewCallbackWithBuffer(new android.hardware.Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, android.hardware.Camera cam) {
                detectFaces(data, cam);
            }
        });
        // Published only after the camera is configured, so tasks that find it here see a ready
        // camera.
        camera = opened;
        final int cameraRotation = rotation;
        // Queued behind the renderer's GL setup on the same handler, so getCameraTexture no longer
        // returns null when this task runs.
        render.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // The camera was closed or replaced before the task ran. It may already be
                // released, so it must not be touched.
                if (camera != opened) {
                    return;
                }
                // Errors from attaching the texture or starting the preview are only logged, so
                // setupCamera has already returned normally by then.
                try {
                    render.setCameraRotation(cameraRotation);
                    opened.setPreviewTexture(render.getCameraTexture());
                    opened.startPreview();
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, "preview", e);
                }
            }
        });
    }

    /**
     * Picks the size whose pixel count is nearest 1280*720 = 921600. From 1920x1080 (off by
     * 1152000), 1280x960 (307200) and 640x480 (614400), it picks 1280x960. It returns null for a
     * null list, and also for an empty one.
     */
    private static android.hardware.Camera.Size choosePreviewSize(List<android.hardware.Camera.Size> sizes) {
        android.hardware.Camera.Size best = null;
        if (sizes == null) {
            return null;
        }
        for (android.hardware.Camera.Size size : sizes) {
            // The strict comparison keeps the earlier size when two sizes are equally near.
            if (best == null || Math.abs(size.width * size.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)
                    < Math.abs(best.width * best.height - PREVIEW_WIDTH * PREVIEW_HEIGHT)) {
                best = size;
            }
        }
        return best;
    }

    /** Searches one preview frame at a time; frames that come while a search runs are skipped. */
    private void detectFaces(final byte[] data, final android.hardware.Camera cam) {
        // Handing the buffer back at once keeps the preview running while a search is busy or
        // nobody listens.
        if (faceDetectCallback == null || detecting) {
            cam.addCallbackBuffer(data);
            return;
        }
        // Size and rotation are copied here so that a later setupCamera can't change them under a
        // frame already queued.
        detecting = true;
        final int width = previewWidth;
        final int height = previewHeight;
        final int frameRotation = rotation;
        detectHandler.post(new Runnable() {
            @Override
            public void run() {
                // The bitmap holds its own pixels, so the buffer can go back to the camera right
                // after conversion.
                Bitmap frame = nv21ToBitmap(data, width, height);
                // A buffer from a camera that was closed or replaced meanwhile is not handed to it
                // again.
                if (camera == cam) {
                    cam.addCallbackBuffer(data);
                }
                // Wall-clock time taken after conversion, not the camera's frame time.
                final long timestampMS = System.currentTimeMillis();
                // Turns the frame by the sensor orientation so that faces are searched upright. A
                // 640x360 frame at 270 degrees becomes 360x640.
                if (frameRotation != 0) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(frameRotation);
                    frame = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
                }
                // Rotation 0 because the bitmap is already upright.
                final InputImage image = InputImage.fromBitmap(frame, 0);
                faceDetector.process(image).addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                    @Override
                    public void onSuccess(List<Face> faces) {
                        // Cleared before the callback runs, so the next frame can be taken even if
                        // the callback is slow or throws.
                        detecting = false;
                        faceDetectCallback.onDetectFace(faces, image.getBitmap(), timestampMS);
                        // onDetectFace runs for every successful search, and onNoFace follows it
                        // when the list is empty.
                        if (faces.isEmpty()) {
                            faceDetectCallback.onNoFace();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // A failed search is reported as a frame with no face.
                        detecting = false;
                        faceDetectCallback.onNoFace();
                    }
                });
            }
        });
    }

    /** An NV21 frame at half its size: every second pixel of every second row. */
    static Bitmap nv21ToBitmap(byte[] data, int width, int height) {
        // Reads full-resolution pixel (2x, 2y), whose chroma pair sits in chroma row y at offset
        // 2x, V first. For 1280x720 the output is 640x360. Output pixel (10, 5) takes luma at
        // 2*5*1280+20 = 12820, V at 921600+5*1280+20 = 928020 and U at 928021.
        int outWidth = width / 2;
        int outHeight = height / 2;
        int[] pixels = new int[outWidth * outHeight];
        for (int y = 0; y < outHeight; y++) {
            int uvRow = width * height + y * width;
            for (int x = 0; x < outWidth; x++) {
                int luma = (data[2 * y * width + 2 * x] & 0xff) - 16;
                int v = (data[uvRow + 2 * x] & 0xff) - 128;
                int u = (data[uvRow + 2 * x + 1] & 0xff) - 128;
                // Limited-range BT.601 conversion. Luma below 16 is treated as black.
                float c = 1.164f * Math.max(luma, 0);
                int r = clamp(c + 1.596f * v);
                int g = clamp(c - 0.813f * v - 0.391f * u);
                int b = clamp(c + 2.018f * u);
                // Packs opaque ARGB with red in bits 16 to 23.
                pixels[y * outWidth + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(pixels, outWidth, outHeight, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        // Values are truncated, not rounded, so 254.9 gives 254.
        return value < 0 ? 0 : value > 255 ? 255 : (int) value;
    }

    /** Stops a recording that runs and releases the camera; nothing happens when none is open. */
    public void close() {
        // The recording is stopped before the camera goes, so its file is finished.
        stopVideoRecording();
        android.hardware.Camera opened = camera;
        // Cleared before release, so tasks still queued see no camera and leave the released one
        // alone.
        camera = null;
        if (opened != null) {
            // The callback is removed first, so no frame reaches detectFaces while the preview
            // stops.
            opened.setPreviewCallbackWithBuffer(null);
            opened.stopPreview();
            opened.release();
        }
    }

    /**
     * Starts recording the rendered frames into a new cache file REC*.mp4 and replies null; replies the
     * error AlreadyRecording while a recording runs, and IOError when the file or encoder can't be had.
     */
    public void startVideoRecording(MethodCall call, Result result) {
        // One recording at a time; a second start leaves the running one untouched.
        if (recorder != null) {
            result.error("AlreadyRecording", "A video is already being recorded", null);
            return;
        }
        try {
            // createTempFile adds a unique part between REC and .mp4, so earlier recordings are
            // not overwritten.
            File file = File.createTempFile("REC", ".mp4", context.getCacheDir());
            // The size comes from the same ApCameraPlugin fields as the renderer's frame texture,
            // so recorded frames match what is rendered. The renderer's context is passed so that
            // the recorder can read that texture.
            NewMediaRecorder newRecorder = new NewMediaRecorder(context, file.getPath(), render.mEGLContext,
                    ApCameraPlugin.cameraWidth, ApCameraPlugin.cameraHeight, false);
            newRecorder.start();
            // Stored only after start succeeds, so a failed start leaves no recording behind.
            recorder = newRecorder;
            render.setRecorder(newRecorder);
            result.success(null);
        } catch (IOException | RuntimeException e) {
            result.error("IOError", e.getMessage(), null);
        }
    }

    /** Replies the path of the recorded video, or the error NoRecording when none runs. */
    public void stopVideoRecording(Result result) {
        String path = stopVideoRecording();
        if (path == null) {
            result.error("NoRecording", "No video is being recorded", null);
        } else {
            result.success(path);
        }
    }

    /**
     * Stops the recording and waits (two seconds at most) until its file is written; returns its path,
     * or null when none runs.
     */
    public String stopVideoRecording() {
        // Cleared at once, so a second stop call sees no recording and returns null.
        final NewMediaRecorder stopping = recorder;
        if (stopping == null) {
            return null;
        }
        recorder = null;
        // setRecorder(null) is posted to the GL thread ahead of the stop task. The handler runs
        // them in order, so no frame is fed to the recorder after it stops.
        render.setRecorder(null);
        final CountDownLatch done = new CountDownLatch(1);
        render.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    stopping.stop();
                } catch (RuntimeException e) {
                    Log.e(TAG, "stop recording", e);
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            // Waits for the stop task. After two seconds the path is returned anyway, whether or
            // not the file has been finished.
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching InterruptedException clears, so callers
            // can still see it.
            Thread.currentThread().interrupt();
        }
        return stopping.getPath();
    }

    /**
     * Only sets a flag that the renderer reads when it draws the next frame.
     */
    public void setBeautifyFilter(boolean enable) {
        render.setBeautify(enable);
    }
}
