/*
 * Runs the manual test activity under Robolectric and checks the record-then-play cycle of its
 * single button. Recording needs two things: a front camera registered with the shadow camera, and
 * a preview surface handed to the TextureView. With both in place, a click records. The looper
 * clock is then advanced ten seconds, and a further click plays the recorded file in the
 * VideoView. Without them, a click must not start recording.
 */
package com.example.ap_camera.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.widget.Button;
import android.widget.VideoView;

import com.example.ap_camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.time.Duration;

/** The camera plugin's manual test screen: the first click records ten seconds, the next plays them. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void firstClickRecordsTenSecondsAndTheNextPlaysThem() throws Exception {
        // Registers camera 0 as front-facing; without it, the activity has no front camera to
        // open.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        // The host hands the preview view its surface.
        TextureView preview = activity.findViewById(R.id.textureView);
        // Calls the listener directly because the host creates no real surface; 576 × 1024 is the
        // size reported to it.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 576, 1024);
        Button button = activity.findViewById(R.id.btn);

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("录制中", button.getText().toString());
        // The recorder is a static field of the activity, so its output path can be read here.
        File video = new File(TestActivity.newMediaRecorder.getPath());
        assertTrue(video.getName().startsWith("REC"));

        // Advances the main looper's clock past the ten seconds. The stop can finish on another
        // thread, so the loop waits up to 200 × 5 ms for the label to change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 200 && !"播放".contentEquals(button.getText()); i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("播放", button.getText().toString());

        button.performClick();
        VideoView videoView = activity.findViewById(R.id.videoView);
        // The second click plays the very file that was recorded.
        assertEquals(video.getPath(), shadowOf(videoView).getVideoPath());
        assertTrue(videoView.isPlaying());
    }

    @Test
    public void aClickBeforeThePreviewIsReadyRecordsNothing() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Button button = activity.findViewById(R.id.btn);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No surface was given, so the button must not show the recording label.
        assertNotEquals("录制中", button.getText().toString());
    }
}
