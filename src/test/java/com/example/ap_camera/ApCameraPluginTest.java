/*
 * Drives the camera method channel the way Dart does, through CameraChannel on a freshly started
 * MainActivity, and checks each Reply's value, errorCode, answered or notImplemented. Device
 * cameras, camera2 characteristics and media tracks are set up through Robolectric shadows before
 * the calls. Jobs that answer later are waited on with await, and events sent to Dart are waited
 * on with awaitEvent, which idles the main looper while it polls. Several tests pin down the
 * required order: createCamera before startCamera, and startCamera before recording, verification
 * or a photo.
 */
package com.example.ap_camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaFormat;
import android.os.Build;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.MethodCall;

/** The jobs of "com.aplus.plugin.camera", called as Dart calls them on MainActivity's engine. */
@RunWith(RobolectricTestRunner.class)
public class ApCameraPluginTest {
    /**
     * It is rebuilt before each test, so every test gets its own activity and engine.
     */
    private CameraChannel channel;

    @Before
    public void start() {
        channel = new CameraChannel();
    }

    /**
     * Takes alternating keys and values, so it needs an even count; for example args("enable", 1)
     * gives {enable=1}.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void platformVersionIsAndroidsRelease() {
        assertEquals("Android " + Build.VERSION.RELEASE, channel.call("getPlatformVersion", null).value);
    }

    @Test
    public void emojiStickersAreTheNamesInStickerJson() {
        assertEquals(Arrays.asList("smile", "heart", "star"), channel.call("getAllEmojiStickers", null).value);
    }

    @Test
    public void useEmojisTakesKnownUnknownAndNonStringEntries() throws Exception {
        // Loads the sticker list and creates the camera first. The list then mixes a known name,
        // an unknown name and an Integer, and the call must still answer without an error.
        channel.call("getAllEmojiStickers", null);
        channel.await("createCamera", null);
        Reply reply = channel.call("useEmojis", args("emojis", Arrays.asList("heart", "nope", 7)));
        assertTrue(reply.answered);
        assertNull(reply.errorCode);
    }

    @Test
    public void availableCamerasListsEachCamerasFacingAndOrientation() {
        // Registers one camera2 device with id "1", a front lens and a 270-degree sensor. The
        // answer must be exactly one map with the lens facing given as a string.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(characteristics).set(CameraCharacteristics.SENSOR_ORIENTATION, 270);
        CameraManager manager = (CameraManager) channel.activity.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("1", characteristics);

        Map<String, Object> camera = new HashMap<>();
        camera.put("name", "1");
        camera.put("lensFacing", "front");
        camera.put("sensorOrientation", 270);
        assertEquals(Collections.singletonList(camera), channel.call("availableCameras", null).value);
    }

    @Test
    public void createCameraAnswersTheTextureAndTheBaseSize() throws Exception {
        // Width and height must come back as Double values, because map equality treats the
        // Integer 576 as unequal to 576.0.
        Map<String, Object> expected = new HashMap<>();
        expected.put("textureId", 0);
        expected.put("width", 576.0);
        expected.put("height", 1024.0);
        assertEquals(expected, channel.await("createCamera", null).value);
    }

    @Test
    public void startCameraPreviewsTheFrontCamera() throws Exception {
        // The back camera is at index 0 and the front camera at index 1, so an open of id 1 shows
        // that startCamera picked the front one.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        channel.await("createCamera", null);

        Reply reply = channel.call("startCamera", null);

        assertTrue(reply.answered);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera device = channel.deviceCamera();
        // The preview can start after the reply, so this polls up to 200 times at 5 ms each, about
        // one second.
        for (int i = 0; i < 200 && !shadowOf(device).isPreviewing(); i++) {
            Thread.sleep(5);
        }
        assertTrue(shadowOf(device).isPreviewing());
    }

    @Test
    public void startCameraOnADeviceWithoutCameraAnswersAnError() throws Exception {
        // No camera info is registered here, so startCamera fails and answers the error code
        // "startCamera".
        channel.await("createCamera", null);
        assertEquals("startCamera", channel.call("startCamera", null).errorCode);
    }

    @Test
    public void startCameraBeforeCreateCameraSucceedsWithoutOpening() throws Exception {
        // Without createCamera, start and resume both still answer, and no device camera is held.
        assertTrue(channel.call("startCamera", null).answered);
        assertTrue(channel.call("resumeCamera", null).answered);
        assertNull(channel.deviceCamera());
    }

    @Test
    public void pauseCameraBeforeCreateCameraAnswersAnError() {
        // The error message also serves as the assertion's failure text.
        Reply reply = channel.call("pauseCamera", null);
        assertEquals("error", reply.errorCode);
        assertTrue(reply.errorMessage, reply.errorMessage.contains("camera"));
    }

    @Test
    public void pauseReleasesTheDeviceCameraAndResumeOpensItAgain() throws Exception {
        // Pausing must release the held device camera, and resuming must open a new one that is
        // not released.
        channel.openFrontCamera();
        Camera first = channel.deviceCamera();

        assertTrue(channel.call("pauseCamera", null).answered);
        assertTrue(shadowOf(first).isReleased());
        assertTrue(channel.call("resumeCamera", null).answered);
        Camera second = channel.deviceCamera();
        assertNotNull(second);
        assertFalse(shadowOf(second).isReleased());
    }

    @Test
    public void releaseCameraClosesItAndLaterStartsOpenNothing() throws Exception {
        channel.openFrontCamera();
        Camera device = channel.deviceCamera();

        // After releaseCamera, a later startCamera answers but leaves no device camera open.
        assertTrue(channel.call("releaseCamera", null).answered);
        assertTrue(shadowOf(device).isReleased());
        assertTrue(channel.call("startCamera", null).answered);
        assertNull(channel.deviceCamera());
    }

    @Test
    public void takePhotoAnswersTheSavedJpeg() throws Exception {
        channel.openFrontCamera();
        // The photo's path comes back as the reply value: a non-empty .jpg placed directly in the
        // cache directory.
        String path = (String) channel.await("takePhoto", null).value;
        File photo = new File(path);
        assertEquals(channel.activity.getCacheDir(), photo.getParentFile());
        assertTrue(photo.getName().endsWith(".jpg"));
        assertTrue(photo.length() > 0);
    }

    @Test
    public void recordWritesACacheVideoThatStopRecordAnswers() throws Exception {
        channel.openFrontCamera();
        Reply started = channel.await("startRecord", null);
        assertTrue(started.answered);
        assertNull(started.errorCode);

        // stopRecord answers the path of a file named REC*.mp4 in the cache directory.
        String path = (String) channel.await("stopRecord", null).value;
        File video = new File(path);
        assertEquals(channel.activity.getCacheDir(), video.getParentFile());
        assertTrue(video.getName().startsWith("REC") && video.getName().endsWith(".mp4"));
        assertTrue(video.exists());
    }

    @Test
    public void recordRefusesASecondStartAndAStopWithoutRecording() throws Exception {
        channel.openFrontCamera();
        // A stop with no recording running answers NoRecording, and a second start answers
        // AlreadyRecording.
        assertEquals("NoRecording", channel.await("stopRecord", null).errorCode);
        channel.await("startRecord", null);
        assertEquals("AlreadyRecording", channel.await("startRecord", null).errorCode);
    }

    @Test
    public void verifyRecordsElevenSecondsWithProgressThenSendsTheVideo() throws Exception {
        channel.openFrontCamera();
        Reply reply = channel.await("startVerify", null);
        assertTrue(reply.answered);
        assertNull(reply.errorCode);

        // Waiting 15 seconds leaves room over the eleven-second recording. Exactly one completion
        // event must arrive, more than 20 progress events must come before it, and the last
        // progress event must report at least 11000 ms.
        List<MethodCall> done = channel.awaitEvent("eventVerifyRecordComplete", 15000);

        assertEquals(1, done.size());
        String path = (String) ((Map<?, ?>) done.get(0).arguments).get("videoFile");
        assertTrue(new File(path).getName().startsWith("REC"));
        List<MethodCall> progress = channel.events("eventRecordingProgress");
        assertTrue(progress.size() > 20);
        long last = (Long) ((Map<?, ?>) progress.get(progress.size() - 1).arguments).get("timeMS");
        assertTrue(last >= 11000);
    }

    @Test
    public void stopVerifyEndsTheProgressAndClosesTheCamera() throws Exception {
        channel.openFrontCamera();
        Camera device = channel.deviceCamera();
        channel.await("startVerify", null);
        // Waits for the first progress event, so stopVerify interrupts a verification that is
        // already running.
        channel.awaitEvent("eventRecordingProgress", 2000);

        assertTrue(channel.call("stopVerify", null).answered);
        assertTrue(shadowOf(device).isReleased());
        // Counts the events after 200 ms, then waits 300 ms more and drains the main looper so
        // that any queued sends are delivered. The count must not change, and no completion event
        // may appear.
        Thread.sleep(200);
        int sent = channel.events("eventRecordingProgress").size();
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(sent, channel.events("eventRecordingProgress").size());
        assertTrue(channel.events("eventVerifyRecordComplete").isEmpty());
    }

    @Test
    public void overlayAndFilterSwitchesAnswer() throws Exception {
        channel.openFrontCamera();
        for (String method : new String[]{"showEmoji", "setBeautifyFilter", "setFaceDetect"}) {
            // Each switch is sent with enable set to 1 and only has to answer.
            assertTrue(method, channel.call(method, args("enable", 1)).answered);
        }
        assertTrue(channel.call("startEmojiGif", null).answered);
        assertTrue(channel.call("stopEmojiGif", null).answered);
    }

    @Test
    public void detectFaceNumCountsNoFaceWhereTheHostCantLook() throws Exception {
        // A blank 64x64 PNG must count as zero faces.
        File picture = new File(channel.activity.getCacheDir(), "face.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        assertEquals(0, channel.await("detectFaceNumWithImageFile", args("file", picture.getPath())).value);
    }

    @Test
    public void detectFaceNumOfAMissingFileAnswersAnError() throws Exception {
        String missing = new File(channel.activity.getCacheDir(), "none.jpg").getPath();
        // A file that does not exist answers the error code "IOException" within 300 ms.
        assertEquals("IOException", channel.call("detectFaceNumWithImageFile", args("file", missing)).await(300).errorCode);
    }

    @Test
    public void bgmComposeSendsTheComposedVideoAsAnEvent() throws Exception {
        File video = new File(channel.activity.getCacheDir(), "verify.mp4");
        assertTrue(video.createNewFile());
        // Registers a 576x1024 AVC video track for verify.mp4 and an AAC audio track under
        // cache/bgm.aac, each with a few sample bytes.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.getPath()),
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 576, 1024), new byte[]{0, 0, 0, 1, 0x65});
        String music = new File(channel.activity.getCacheDir(), "bgm.aac").getPath();
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(music),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[]{0, 0, 0, 7});

        Reply reply = channel.call("startVideoBGMCompose", args("videoFile", video.getPath()));

        List<MethodCall> events = channel.awaitEvent("eventVideoBGMCompose", 5000);
        assertEquals(1, events.size());
        File out = new File((String) ((Map<?, ?>) events.get(0).arguments).get("videoFile"));
        assertTrue(out.getName().startsWith("REC"));
        assertTrue(out.length() > 0);
        // The reply to the Dart call is checked only after the event has arrived.
        assertTrue(reply.answered);
    }

    @Test
    public void bgmComposeAnswersDartsCall() throws Exception {
        File video = new File(channel.activity.getCacheDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        // An empty file with no registered track must still get an answer within 300 ms and no
        // error code.
        Reply reply = channel.call("startVideoBGMCompose", args("videoFile", video.getPath())).await(300);
        assertTrue(reply.answered);
        assertNull(reply.errorCode);
    }

    @Test
    public void bgmComposeOfAFileWithoutVideoSendsNothing() throws Exception {
        File video = new File(channel.activity.getCacheDir(), "empty.mp4");
        assertTrue(video.createNewFile());
        channel.call("startVideoBGMCompose", args("videoFile", video.getPath()));
        // A file without a video track must send no compose event within two seconds.
        assertTrue(channel.awaitEvent("eventVideoBGMCompose", 2000).isEmpty());
    }

    @Test
    public void cleanAllCacheDeletesOnlyRecFiles() throws Exception {
        File cache = channel.activity.getCacheDir();
        File rec = File.createTempFile("REC", ".mp4", cache);
        File other = new File(cache, "keep.txt");
        assertTrue(other.createNewFile());
        // A two-character name sits next to the REC file and keep.txt, so the cleanup meets a name
        // shorter than its prefix; only the REC file and keep.txt are checked afterwards.
        assertTrue(new File(cache, "ab").createNewFile());

        assertTrue(channel.call("cleanAllCache", null).answered);

        assertFalse(rec.exists());
        assertTrue(other.exists());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method name the plugin does not handle is answered as not implemented.
        assertTrue(channel.call("zoom", null).notImplemented);
    }
}
