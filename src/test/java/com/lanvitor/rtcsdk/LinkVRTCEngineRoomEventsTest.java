/*
 * Checks how a LinkVRTCEngine logged into room-e reacts to Android system broadcasts: a
 * connectivity change with no network left, a headset plugged and unplugged, and a phone ringing
 * then going idle. Broadcasts go out through the Application. The results are read from the
 * handler's connected and disconnect entries in events, from AudioManager's speakerphone flag, or
 * from the SDK log file. setUp waits for the connected event before any test runs, and tearDown
 * logs out, releases the engine and stops the server.
 */
package com.lanvitor.rtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What reaches the app while inside a room: network loss, headset and phone-call broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkVRTCEngineRoomEventsTest {

    private RtcServerStub server;
    private LinkVRTCEngine engine;
    private Application app;
    /**
     * Only onRoomConnected and onRoomDisconnect add entries; the other handler methods ignore
     * their calls.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new RtcServerStub();
        server.pointSdkHostsHere();
        server.addApp("app-1", "sign-1");
        app = RuntimeEnvironment.getApplication();
        List<Integer> init = new CopyOnWriteArrayList<>();
        engine = LinkVRTCEngine.createEngine(app, "app-1", "sign-1", LinkVRTCEngine.SDK_TYPE_LVRTC, false, false, init::add);
        LinkVRTCEngineJobsTest.await(() -> !init.isEmpty());
        engine.setEventHandler(new LinkVRTCEngine.IEventHandler() {
            public void onRemoteStreamAdd(String userID) {}
            public void onRemoteStreamEnd(String userID) {}
            public void onRoomConnected(String message) { events.add("connected:" + message); }
            public void onRoomDisconnect(int errorCode, String message) { events.add("disconnect:" + errorCode + ":" + message); }
            public void onPublisherQualityUpdate(String pushID, VideoQuality q) {}
            public void onRemoteQualityUpdate(String userID, VideoQuality q) {}
            public void onVideoSizeChanged(String pushID, int width, int height) {}
            public void onPublishStateUpdate(int state) {}
            public void onPlayStateUpdate(int state, String userID) {}
        });
        engine.loginRoom("room-e", "host-e", true, false);
        LinkVRTCEngineJobsTest.await(() -> events.contains("connected:room-e"));
    }

    @After
    public void tearDown() {
        engine.logoutRoom();
        engine.unInitSDK();
        server.stop();
    }

    @Test
    public void losingTheNetworkDisconnectsTheRoom() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both mobile and Wi-Fi are marked disconnected in the shadow ConnectivityManager, so the
        // broadcast that follows finds no connected network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, false, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The disconnect arrives with code 3001 and the room ID; await is used because it need not
        // arrive before sendBroadcast returns.
        LinkVRTCEngineJobsTest.await(() -> events.contains("disconnect:3001:room-e"));
    }

    @Test
    public void headsetPlugMovesAudioOffTheSpeaker() throws Exception {
        AudioManager am = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starting on the speaker lets the plug event show a change.
        am.setSpeakerphoneOn(true);
        // State 1 means a plugged headset, which turns the speaker off; state 0 unplugs it and
        // turns the speaker back on.
        app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        // Robolectric delivers broadcasts on the main looper, so the looper is idled before the
        // flag is read.
        ShadowLooper.idleMainLooper();
        assertFalse(am.isSpeakerphoneOn());
        app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertTrue(am.isSpeakerphoneOn());
    }

    @Test
    public void ringingMutesOutputAndHangingUpRestoresTheUsersChoice() throws Exception {
        // Ringing and then idle are sent as two separate phone-state broadcasts, each delivered by
        // idling the looper.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        ShadowLooper.idleMainLooper();
        File dir = LVFileUtils.getLogFileDir(app);
        String log = new String(Files.readAllBytes(dir.listFiles()[0].toPath()));
        // The search for "output mute 0" starts at the mute line, which checks that the unmute was
        // logged after the mute and not merely somewhere in the file.
        int muted = log.indexOf("output mute 1");
        assertTrue(log, muted >= 0);
        assertTrue(log, log.indexOf("output mute 0", muted) > muted);
    }
}
