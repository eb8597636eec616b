/*
 * Each test starts an RtcServerStub, creates an engine with the matching sign, and waits for init.
 * It then checks effects through the facade or through the LVRTCEngine returned by getInstance for
 * the same application. The checks cover adding and removing the remote view, when a video config
 * takes effect, the mute log line, frame scaling and mix results, the logout callback, audio
 * mixing of a missing file, and log upload. RecordingCallback, set as the live room callback,
 * collects publish quality stats and mix results for the frame test.
 */
package com.lanvitor.rtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;

import com.lanvitor.rtc.LVConstants;
import com.lanvitor.rtc.LVRTCEngine;
import com.lanvitor.rtc.callback.LVRTCCallback;
import com.lanvitor.rtc.entity.LVAudioVolume;
import com.lanvitor.rtc.entity.LVMixStreamConfig;
import com.lanvitor.rtc.entity.LVSDKBridge;
import com.lanvitor.rtc.entity.LVUser;
import com.lanvitor.rtc.entity.LVVideoStatistic;
import com.lanvitor.rtc.internal.utils.LVFileUtils;
import com.lanvitor.rtc.internal.render.LVDisplaySurfaceView;
import com.lanvitor.rtcstub.RtcServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipFile;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Preview, capture, camera, play and the engine-level jobs reached through the facade's engine.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkVRTCEngineMediaTest {

    private RtcServerStub server;
    private LinkVRTCEngine engine;
    private final List<Integer> initResults = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new RtcServerStub();
        server.pointSdkHostsHere();
        server.addApp("app-1", "sign-1");
        Application app = RuntimeEnvironment.getApplication();
        engine = LinkVRTCEngine.createEngine(app, "app-1", "sign-1", LinkVRTCEngine.SDK_TYPE_LVRTC, false, false, initResults::add);
        // Reuses the polling helper from LinkVRTCEngineJobsTest, so init has finished before any
        // test starts.
        LinkVRTCEngineJobsTest.await(() -> !initResults.isEmpty());
    }

    @After
    public void tearDown() {
        // engine is never null here, because setUp always creates it.
        engine.unInitSDK();
        server.stop();
    }

    @Test
    public void playingAddsTheRemoteViewAndStoppingRemovesIt() throws Exception {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        // Playing adds one LVDisplaySurfaceView to the container, and stopping the same stream id
        // removes it.
        engine.startPlayingStream("remote-1", container, false);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof LVDisplaySurfaceView);
        engine.stopPlayingStream("remote-1");
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void videoConfigTakesEffectAtTheNextPreview() throws Exception {
        LVRTCEngine rtc = LVRTCEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.setVideoConfig(LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_180P);
        // Just after 180P is chosen the config still reports 640; the width becomes 320 only once
        // startPreview runs.
        assertEquals(640, rtc.getAVConfig().getVideoEncodeWidth());
        engine.startPreview("me", new FrameLayout(RuntimeEnvironment.getApplication()), false);
        assertEquals(320, rtc.getAVConfig().getVideoEncodeWidth());
        engine.setVideoConfig(LinkVRTCEngine.VideoConfigLevel.VIDEO_CONFIG_1080P);
        engine.startPublishing();
        // 1080P chosen while previewing shows up as 1280 after startPublishing.
        assertEquals(1280, rtc.getAVConfig().getVideoEncodeWidth());
        // These last calls have no asserts; the test only needs them not to throw.
        engine.useFrontCamera(false);
        engine.stopPreview();
    }

    @Test
    public void mutingOutputReachesTheEngine() throws Exception {
        engine.setMuteOutput(true);
        File dir = LVFileUtils.getLogFileDir(RuntimeEnvironment.getApplication());
        // Reads the first file listFiles returns from the engine's log directory and expects to
        // find the line "output mute 1" in it.
        String log = new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
        assertTrue(log, log.contains("output mute 1"));
    }

    /** A 1280x720 frame sent while publishing at 360P reaches the engine cropped and scaled to 640x360. */
    @Test
    public void sentFramesAreScaledToTheEncodeSize() throws Exception {
        LVRTCEngine rtc = LVRTCEngine.getInstance(RuntimeEnvironment.getApplication());
        List<LVVideoStatistic> stats = new CopyOnWriteArrayList<>();
        List<Boolean> mixed = new CopyOnWriteArrayList<>();
        engine.loginRoom("room-f", "host-f", true, false);
        LinkVRTCEngineJobsTest.await(() -> server.roomMembers("room-f").contains("host-f"));
        // Set after login so that later publish quality stats and mix results go into the two
        // lists.
        rtc.setLiveRoomCallback(new RecordingCallback(stats, mixed));
        rtc.mixStream(new LVMixStreamConfig());
        LinkVRTCEngineJobsTest.await(() -> !mixed.isEmpty());
        // A mix asked for before publishing reports false.
        assertEquals("no mix before publishing", Boolean.FALSE, mixed.get(0));

        engine.startPublishing();
        // 1280*720*3/2 = 1382400 bytes, the size of a 1280x720 I420 frame: a full luma plane plus
        // two quarter-size chroma planes.
        ByteBuffer frame = ByteBuffer.allocateDirect(1280 * 720 * 3 / 2);
        rtc.sendVideoFrame(frame, 1280, 720, 0, 0, 1L, "");
        engine.setPublishQualityMonitorCycle(50);
        LinkVRTCEngineJobsTest.await(() -> !stats.isEmpty());
        // One encoded frame, with 640x360 as the reported frame size.
        assertEquals(1, stats.get(0).videoEncodeFrames);
        assertEquals(640, stats.get(0).frameWidth);
        assertEquals(360, stats.get(0).frameHeight);

        rtc.mixStream(new LVMixStreamConfig());
        LinkVRTCEngineJobsTest.await(() -> mixed.size() == 2);
        // The same mix request made after publishing started reports true.
        assertEquals(Boolean.TRUE, mixed.get(1));
        engine.logoutRoom();
    }

    @Test
    public void leavingARoomAnswersTheCallbackOnce() throws Exception {
        LVRTCEngine rtc = LVRTCEngine.getInstance(RuntimeEnvironment.getApplication());
        engine.loginRoom("room-l", "host-l", true, false);
        LinkVRTCEngineJobsTest.await(() -> server.roomMembers("room-l").contains("host-l"));
        List<Integer> left = new CopyOnWriteArrayList<>();
        // After one idle of the main looper, the callback has been answered exactly once.
        rtc.logoutRoom(left::add);
        ShadowLooper.idleMainLooper();
        assertEquals(1, left.size());
    }

    /** Robolectric's MediaExtractor cannot unselect an unselected track, so only the failure path runs here. */
    @Test
    public void audioMixingOfAMissingFileFails() throws Exception {
        LVRTCEngine rtc = LVRTCEngine.getInstance(RuntimeEnvironment.getApplication());
        // Starting to mix a path that does not exist returns -1, and the position is -1 because
        // nothing is mixing.
        assertEquals(-1, rtc.startAudioMixing("/no/such/file.m4a", false, 1));
        assertEquals("nothing is mixing", -1, rtc.getAudioMixingCurrentPosition());
    }

    @Test
    public void uploadLogSendsTheZippedEngineLogs() throws Exception {
        LVSDKBridge.uploadLog("app-1", "user-u", "room-u");
        // uploadLog sends a zip; the server must receive one file whose first entry name starts
        // with "linkv_", and the last request must go to a host other than the center.
        LinkVRTCEngineJobsTest.await(() -> server.uploadedFiles().length == 1);
        try (ZipFile zip = new ZipFile(server.uploadedFiles()[0])) {
            assertTrue(zip.entries().nextElement().getName().startsWith("linkv_"));
        }
        assertEquals("fs.example", server.requests().get(server.requests().size() - 1).host);
    }

    /**
     * Only onPublishQualityUpdate and onMixComplete record anything. onDrawFrame returns 0, the
     * side-info method returns an empty string, and the rest do nothing.
     */
    private static class RecordingCallback implements LVRTCCallback {
        final List<LVVideoStatistic> stats;
        final List<Boolean> mixed;

        RecordingCallback(List<LVVideoStatistic> stats, List<Boolean> mixed) {
            this.stats = stats;
            this.mixed = mixed;
        }

        public void onRoomDisconnected(int errorCode) {}
        public void onRoomReconnected() {}
        public void onError(int errorCode) {}
        public void onAddRemoter(LVUser user) {}
        public void onDeleteRemoter(String userId) {}
        public void onKickOff(int reason, String roomId) {}
        public void onPublishStateUpdate(int stateCode) {}
        public void onPublishQualityUpdate(LVVideoStatistic s) { stats.add(s); }
        public void onPlayQualityUpdate(LVVideoStatistic s, String userId) {}
        public void onPlayStateUpdate(int stateCode, String userId) {}
        public void onExitRoomComplete() {}
        public void onMixComplete(boolean ok) { mixed.add(ok); }
        public long onDrawFrame(ByteBuffer data, int width, int height, int format, String userId, String streamId) { return 0; }
        public String onMediaSideInfoInPublishVideoFrame() { return ""; }
        public void onAudioMixStream(byte[] samples, int len, int rate, int ch, int bytes, LVConstants.AudioRecordType t) {}
        public void onAudioVolumeUpdate(ArrayList<LVAudioVolume> v) {}
    }
}
