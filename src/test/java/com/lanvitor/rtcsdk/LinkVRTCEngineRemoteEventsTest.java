/*
 * Drives a logged-in LinkVRTCEngine by calling LVJNIBridge's static callbacks through reflection,
 * and checks what its IEventHandler receives, with each handler call recorded as a short string in
 * events. setUp initialises the engine against RtcServerStub and waits for the init result. It
 * then logs into room-r as "me", waits for the connected event and takes the LVRTCEngine
 * singleton's mRtcContext, which fromEngine passes first to every callback. Clearing events last
 * means each test compares only what its own callbacks produced. fromEngine idles the main looper
 * after each call, so anything the bridge posted has run before the assertions read events.
 */
package com.lanvitor.rtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvitor.rtc.LVRTCEngine;
import com.lanvitor.rtc.entity.LVUser;
import com.lanvitor.rtc.entity.LVVideoStatistic;
import com.lanvitor.rtc.internal.jnibridge.LVJNIBridge;
import com.lanvitor.rtc.internal.utils.LVFileUtils;
import com.lanvitor.rtcsdk.bean.VideoQuality;
import com.lanvitor.rtcstub.RtcServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events of other users, which the peerless engine stand-in never raises: they are fed in where the
 * native engine calls LVJNIBridge, and followed to the app's IEventHandler.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkVRTCEngineRemoteEventsTest {

    private RtcServerStub server;
    private LinkVRTCEngine engine;
    private Object bridgeRef;
    /**
     * The handler writes to this list while await polls it; its toString gives the "[a, b]" form
     * that the assertions compare against.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new RtcServerStub();
        server.pointSdkHostsHere();
        server.addApp("app-1", "sign-1");
        Application app = RuntimeEnvironment.getApplication();
        List<Integer> init = new CopyOnWriteArrayList<>();
        engine = LinkVRTCEngine.createEngine(app, "app-1", "sign-1", LinkVRTCEngine.SDK_TYPE_LVRTC, false, false, init::add);
        // createEngine reports through init::add; the test only waits for some value to arrive and
        // does not check what it is.
        LinkVRTCEngineJobsTest.await(() -> !init.isEmpty());
        engine.setEventHandler(new LinkVRTCEngine.IEventHandler() {
            public void onRemoteStreamAdd(String userID) { events.add("add:" + userID); }
            public void onRemoteStreamEnd(String userID) { events.add("end:" + userID); }
            public void onRoomConnected(String message) { events.add("connected:" + message); }
            public void onRoomDisconnect(int errorCode, String message) { events.add("disconnect:" + errorCode + ":" + message); }
            public void onPublisherQualityUpdate(String pushID, VideoQuality q) {}
            public void onRemoteQualityUpdate(String userID, VideoQuality q) { events.add("quality:" + userID + ":" + q.frameWidth); }
            public void onVideoSizeChanged(String pushID, int width, int height) { events.add("size:" + pushID + ":" + width + "x" + height); }
            public void onPublishStateUpdate(int state) {}
            public void onPlayStateUpdate(int state, String userID) { events.add("play:" + state + ":" + userID); }
        });
        // The own user ID "me" set here is the one the first test expects the engine to leave out
        // of remote stream events.
        engine.loginRoom("room-r", "me", true, false);
        LinkVRTCEngineJobsTest.await(() -> events.contains("connected:room-r"));
        Field f = LVRTCEngine.class.getDeclaredField("mRtcContext");
        f.setAccessible(true);
        // The field is private, so it is read through reflection, and it is stored already wrapped
        // in a WeakReference, the value fromEngine puts ahead of every callback's own arguments.
        bridgeRef = new WeakReference<>(f.get(LVRTCEngine.getInstance(app)));
        events.clear();
    }

    @After
    public void tearDown() {
        engine.unInitSDK();
        server.stop();
    }

    /** Calls LVJNIBridge's callback as the native engine does, then runs what it posted. */
    private void fromEngine(String name, Object... args) throws Exception {
        // Every declared method with this name is invoked with the same arguments, so overloads
        // sharing a name would all be called.
        for (Method m : LVJNIBridge.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                // The callback's arguments are shifted right by one so bridgeRef takes slot 0;
                // with no args the array holds bridgeRef alone.
                Object[] all = new Object[args.length + 1];
                all[0] = bridgeRef;
                System.arraycopy(args, 0, all, 1, args.length);
                // A null receiver works here only because these bridge callbacks are static.
                m.invoke(null, all);
            }
        }
        // Runs the main-looper tasks the callback posted, so the handler calls have landed in
        // events before this returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void remoteUsersAreReportedExceptOneselfAndStoppedAtLogout() throws Exception {
        // Of the three users, "me" matches the logged-in ID and "" is empty, which leaves only
        // peer to be reported.
        fromEngine("onAddRemoterMethodNative", new ArrayList<>(Arrays.asList(
                new LVUser("peer", null), new LVUser("me", null), new LVUser("", null))));
        assertEquals("[add:peer]", events.toString());

        engine.logoutRoom();
        // The stop of peer's playback at logout shows only in the SDK log; the first file in the
        // log directory is read, so the test expects that file to hold this run's lines.
        File dir = LVFileUtils.getLogFileDir(RuntimeEnvironment.getApplication());
        String log = new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
        assertTrue(log, log.contains("stop playing peer"));
        // Waits until the server lists no members in room-r, which shows that the logout reached
        // it.
        LinkVRTCEngineJobsTest.await(() -> server.roomMembers("room-r").isEmpty());
    }

    @Test
    public void leavingRemoteUserEndsItsStream() throws Exception {
        fromEngine("onAddRemoterMethodNative", new ArrayList<>(Arrays.asList(new LVUser("peer", null))));
        fromEngine("onRemoveRemoterMethodNative", "peer");
        // Removing an empty ID produces no event, so the list ends with a single end:peer.
        fromEngine("onRemoveRemoterMethodNative", "");
        assertEquals("[add:peer, end:peer]", events.toString());
    }

    @Test
    public void onlyAKickFromTheCurrentRoomDisconnects() throws Exception {
        // A kick naming another room is ignored; the same code with room-r reaches
        // onRoomDisconnect with the room ID as the message.
        fromEngine("onKickOutNative", 5, "other-room");
        assertTrue(events.isEmpty());
        fromEngine("onKickOutNative", 5, "room-r");
        assertEquals("[disconnect:5:room-r]", events.toString());
    }

    @Test
    public void engineDisconnectCausesMapToRoomCodes() throws Exception {
        // Engine cause 2 becomes room code 3000 and cause 9 becomes 10000, and both are reported
        // with the current room ID.
        fromEngine("onRoomDisconnectNative", 2);
        fromEngine("onRoomDisconnectNative", 9);
        assertEquals("[disconnect:3000:room-r, disconnect:10000:room-r]", events.toString());
    }

    @Test
    public void playQualityReportsAVideoSizeChangeOnlyWhenTheSizeChanges() throws Exception {
        // The expected strings show the last two values, 640 and 360, coming out as the frame
        // width and height.
        LVVideoStatistic s = new LVVideoStatistic(1, 0, 0, 15, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 640, 360);
        fromEngine("onPlayQualityUpdateNative", s, "peer");
        // The second identical update yields a quality event but no size event, because the size
        // has not changed since the first.
        fromEngine("onPlayQualityUpdateNative", s, "peer");
        // Only the state and the user ID reach the handler; the stream ID is not part of what
        // onPlayStateUpdate receives.
        fromEngine("onPlayStateUpdateNative", "stream-1", "peer", 2);
        assertEquals("[quality:peer:640, size:peer:640x360, quality:peer:640, play:2:peer]", events.toString());
    }
}
