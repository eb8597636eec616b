/*
 * Sets up one front-facing camera in Robolectric's CameraManager, with 640x480 outputs in
 * YUV_420_888 and PRIVATE. It then starts Camera2Capture without granting the camera permission.
 * Once the capture's work-thread looper has run its queued work, the error callback must have
 * received exactly one code, -2.
 */
package com.lanvitor.rtc.internal.capture;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.List;

/** Camera2 capture tells its error callback when the camera can't be opened. */
@RunWith(RobolectricTestRunner.class)
public class Camera2CaptureTest {

    @Test
    public void missingCameraPermissionIsReportedToTheErrorCallback() {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics characteristics = shadowOf(front);
        characteristics.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        // The stream configuration map gives the camera a 640x480 output size in both formats.
        characteristics.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480))
                .addOutputSize(ImageFormat.PRIVATE, new Size(640, 480))
                .build());
        // Registered under id "1" so the capture finds a camera to try to open.
        shadowOf(context.getSystemService(CameraManager.class)).addCamera("1", front);

        Camera2Capture capture = new Camera2Capture(context);
        List<Integer> errors = new ArrayList<>();
        capture.setCaptureErrorCallback(errors::add);
        capture.startCapture();
        // The open attempt runs on mWorkThread's looper; idling it here runs the queued work now,
        // so the callback fires before the asserts.
        shadowOf(capture.mWorkThread.getLooper()).idle();

        assertEquals(1, errors.size());
        assertEquals(-2, (int) errors.get(0));
        capture.release();
    }
}
