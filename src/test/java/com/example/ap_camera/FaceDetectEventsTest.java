/*
 * Drives the camera plugin through a CameraChannel helper and checks the eventFaceDetect and
 * eventFaceDetectTakePhoto messages it sends toward Dart. Two tests push blank preview frames
 * through the shadowed Android camera. Detection then runs off the test thread, so those tests
 * wait or poll for events. The other tests call onDetectFace directly with ML Kit Face objects.
 * They check the face-list fields and the action codes that a started take-photo run emits. Each
 * test starts from a fresh channel built in start().
 */
package com.example.ap_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;

import com.google.mlkit.vision.face.Face;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/** The face events the camera plugin sends to Dart while the camera previews. */
@RunWith(RobolectricTestRunner.class)
public class FaceDetectEventsTest {
    /**
     * Rebuilt before every test, so events recorded by one test never leak into the next.
     */
    private CameraChannel channel;

    @Before
    public void start() {
        channel = new CameraChannel();
    }

    /**
     * Feeds one blank frame to the preview callback the plugin registered. The buffer is width ×
     * height × 3 / 2 bytes, the NV21 size; for example, 640 × 480 gives 460800 bytes.
     */
    private void sendPreviewFrame() throws Exception {
        Camera device = channel.deviceCamera();
        Camera.Size size = device.getParameters().getPreviewSize();
        shadowOf(device).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
    }

    /**
     * Argument map for setFaceDetectPhotoDataEnable, where 1 switches photo data on.
     */
    private static Map<String, Object> enable(int value) {
        Map<String, Object> args = new HashMap<>();
        args.put("enable", value);
        return args;
    }

    @Test
    public void eachSearchedFrameSendsTheFaceListAndThePhotoOnlyWhenEnabled() throws Exception {
        channel.openFrontCamera();

        sendPreviewFrame();
        // Waits up to 3000 ms while detection runs off the test thread. A blank frame holds no
        // face, so the list comes back empty.
        List<MethodCall> events = channel.awaitEvent("eventFaceDetect", 3000);
        assertEquals(1, events.size());
        Map<?, ?> event = (Map<?, ?>) events.get(0).arguments;
        assertEquals(Collections.emptyList(), event.get("list"));
        // Photo data is off until it is enabled, so the key is absent rather than empty.
        assertFalse(event.containsKey("data"));

        channel.call("setFaceDetectPhotoDataEnable", enable(1));
        sendPreviewFrame();
        // Polls for a second event for about 3 s. Each round pumps 5 ms by waiting on an event
        // name that is never sent.
        for (int i = 0; i < 600 && channel.events("eventFaceDetect").size() < 2; i++) {
            channel.awaitEvent("none", 5);
        }
        Map<?, ?> second = (Map<?, ?>) channel.events("eventFaceDetect").get(1).arguments;
        // With photo data on, the same kind of frame now carries a non-empty byte array.
        assertTrue(((byte[]) second.get("data")).length > 0);
    }

    /** Android's face detector with the native part the host lacks: one face in the middle of the picture. */
    @Implements(android.media.FaceDetector.class)
    public static class OneFaceDetector {
        /**
         * Robolectric injects the real detector instance this shadow belongs to.
         */
        @RealObject
        private android.media.FaceDetector real;

        /**
         * Replaces findFaces so every frame yields exactly one face: confidence 0.5, centred in
         * the bitmap, with the eyes a sixth of its width apart (for example, 120 px for a 720 px
         * wide bitmap). It writes only faces[0], so the caller's array must hold at least one
         * slot.
         */
        @Implementation
        protected int findFaces(Bitmap bitmap, android.media.FaceDetector.Face[] faces) {
            // Face is a non-static inner class, so its constructor takes the enclosing
            // FaceDetector as its argument.
            faces[0] = ReflectionHelpers.callConstructor(android.media.FaceDetector.Face.class,
                    ClassParameter.from(android.media.FaceDetector.class, real));
            // These fields are private and have no setters, so reflection sets them.
            ReflectionHelpers.setField(faces[0], "mConfidence", 0.5f);
            ReflectionHelpers.setField(faces[0], "mMidPointX", bitmap.getWidth() / 2f);
            ReflectionHelpers.setField(faces[0], "mMidPointY", bitmap.getHeight() / 2f);
            ReflectionHelpers.setField(faces[0], "mEyesDist", bitmap.getWidth() / 6f);
            return 1;
        }
    }

    @Test
    @Config(shadows = OneFaceDetector.class)
    public void armedVerifyTakesAFaceInAPreviewFrameAsNeutral() throws Exception {
        channel.openFrontCamera();
        Map<String, Object> args = new HashMap<>();
        args.put("savePhoto", 0);
        // Arms a take-photo run without saving a photo; from here on, detections can emit actions.
        channel.call("startFaceDetectTakePhoto", args);

        sendPreviewFrame();

        Map<?, ?> event = (Map<?, ?>) channel.awaitEvent("eventFaceDetect", 3000).get(0).arguments;
        Map<?, ?> face = (Map<?, ?>) ((List<?>) event.get("list")).get(0);
        // A face found on the frame path has no smile or eye data, and it is reported as neutral:
        // smile 0 and both eyes open. As a result, no action fires.
        assertEquals(0f, face.get("smile"));
        assertEquals(1f, face.get("leftEyeOpen"));
        assertEquals(1f, face.get("rightEyeOpen"));
        assertTrue(actions().isEmpty());
    }

    /**
     * Builds an ML Kit face with a box from 10,20 to 110,170, which is 100 wide and 150 tall, plus
     * the three probabilities.
     */
    private static Face face(float smile, float leftEye, float rightEye) {
        return new Face(new Rect(10, 20, 110, 170), 1, smile, leftEye, rightEye);
    }

    /**
     * Collects, in order, the action code of every eventFaceDetectTakePhoto sent so far.
     */
    private List<Object> actions() {
        List<Object> actions = new java.util.ArrayList<>();
        for (MethodCall call : channel.events("eventFaceDetectTakePhoto")) {
            actions.add(((Map<?, ?>) call.arguments).get("action"));
        }
        return actions;
    }

    @Test
    public void faceActionsGoOutOnlyWhenArmedAndOncePerRun() {
        // The run is not armed yet, so a closed left eye emits nothing.
        channel.plugin.onDetectFace(Collections.singletonList(face(0.9f, 0.05f, 0.9f)), null, 3000);
        assertTrue(actions().isEmpty());

        Map<String, Object> args = new HashMap<>();
        args.put("savePhoto", 0);
        channel.call("startFaceDetectTakePhoto", args);
        // A smile of 0.9 gives action 1 at 3000 ms. The later 0.95 smiles add nothing, since a run
        // reports its smile once.
        channel.plugin.onDetectFace(Collections.singletonList(face(0.9f, 0.9f, 0.9f)), null, 3000);
        // A closed right eye gives action 3. The left eye closing at 5000 ms adds nothing, because
        // a run takes one eye action.
        channel.plugin.onDetectFace(Collections.singletonList(face(0.95f, 0.9f, 0.05f)), null, 4000);
        channel.plugin.onDetectFace(Collections.singletonList(face(0.95f, 0.05f, 0.9f)), null, 5000);

        // smile once; the right eye closed first gives action 3, and no eye action follows
        assertEquals(java.util.Arrays.asList(1, 3), actions());
        Map<?, ?> smile = (Map<?, ?>) channel.events("eventFaceDetectTakePhoto").get(0).arguments;
        // The smile action carries the timestamp of the detection that caused it.
        assertEquals(3000L, smile.get("timestampMS"));
    }

    @Test
    public void bothEyesClosedIsTheLeftEyeAndTimesAreHeldWithinTheVideo() {
        Map<String, Object> args = new HashMap<>();
        args.put("savePhoto", 1);
        // With savePhoto set to 1, a detection at 20000 ms is reported at 10500 ms for each of its
        // actions.
        channel.call("startFaceDetectTakePhoto", args);

        // Both eyes closed at once are reported as the left eye, action 2, after the smile, action
        // 1.
        channel.plugin.onDetectFace(Collections.singletonList(face(0.9f, 0.05f, 0.05f)), null, 20000);

        assertEquals(java.util.Arrays.asList(1, 2), actions());
        for (MethodCall call : channel.events("eventFaceDetectTakePhoto")) {
            assertEquals(10500L, ((Map<?, ?>) call.arguments).get("timestampMS"));
        }
    }

    @Test
    public void faceListCarriesTheBoxAndTheFrameSize() throws Exception {
        // Timestamp 0 and no photo; the face-list event goes out even though no take-photo run was
        // started.
        channel.plugin.onDetectFace(Collections.singletonList(face(0.5f, 0.6f, 0.7f)), null, 0);
        Map<?, ?> event = (Map<?, ?>) channel.awaitEvent("eventFaceDetect", 3000).get(0).arguments;
        Map<?, ?> face = (Map<?, ?>) ((List<?>) event.get("list")).get(0);
        // Box values arrive as doubles: left 10, top 20, width 110 − 10 = 100 and height 170 − 20
        // = 150.
        assertEquals(10.0, face.get("x"));
        assertEquals(20.0, face.get("y"));
        assertEquals(100.0, face.get("width"));
        assertEquals(150.0, face.get("height"));
        assertEquals(0.5f, face.get("smile"));
        // Each face also carries the camera's frame width, sent as a double.
        assertEquals((double) com.example.ap_camera.camera.Camera.Camera_Width, face.get("cameraWidth"));
    }
}
