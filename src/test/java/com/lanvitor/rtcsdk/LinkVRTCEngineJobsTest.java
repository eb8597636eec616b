/*
 * Builds a LinkVRTCEngine through createEngine against an RtcServerStub that knows app "app-1"
 * with sign "sign-1". Every IEventHandler callback is recorded as a string in events, and each
 * init result goes to initResults. The tests then poll with await until the expected entry
 * appears. They cover which center host auth uses, login, publish and logout, TLS on center
 * requests, a wrong sign, and audience login with and without a host in the room.
 */
package com.lanvitor.rtcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvitor.rtc.internal.network.LVHttpUtils;
import com.lanvitor.rtcstub.RtcServerStub;
import com.lanvitor.rtcsdk.bean.VideoQuality;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The RTC SDK's jobs from its public entry LinkVRTCEngine.createEngine, with the native engine
 * stand-in (liblinkv) and the RTC server stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkVRTCEngineJobsTest {

    private RtcServerStub server;
    private LinkVRTCEngine engine;
    /**
     * SDK callbacks write these lists while the test thread polls them, so they are
     * CopyOnWriteArrayList.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<Integer> initResults = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new RtcServerStub();
        server.pointSdkHostsHere();
        // Only "sign-1" matches, so create("wrong") makes init fail.
        server.addApp("app-1", "sign-1");
    }

    @After
    public void tearDown() {
        // engine is still null if a test failed before create ran.
        if (engine != null) {
            engine.unInitSDK();
        }
        server.stop();
    }

    /**
     * Checks the condition every 10 ms for up to 10 seconds and throws AssertionError on timeout.
     * Each round idles the main looper so that callbacks posted there actually run. It is static
     * so LinkVRTCEngineMediaTest can reuse it.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /**
     * Returns the host of the first recorded request to the auth path, or null if auth was never
     * requested.
     */
    private String authHost() {
        for (RtcServerStub.Request r : server.requests()) {
            if (r.path.equals("/api/v1/auth")) {
                return r.host;
            }
        }
        return null;
    }

    private LinkVRTCEngine create(String appKey) throws InterruptedException {
        return create(appKey, false, false);
    }

    /**
     * The event handler is set right after createEngine returns, and the method blocks until the
     * init callback has added its result.
     */
    private LinkVRTCEngine create(String appKey, boolean isTest, boolean isInternational) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        engine = LinkVRTCEngine.createEngine(app, "app-1", appKey, LinkVRTCEngine.SDK_TYPE_LVRTC, isTest, isInternational,
                initResults::add);
        engine.setEventHandler(new LinkVRTCEngine.IEventHandler() {
            public void onRemoteStreamAdd(String userID) { events.add("add:" + userID); }
            public void onRemoteStreamEnd(String userID) { events.add("end:" + userID); }
            public void onRoomConnected(String message) { events.add("connected:" + message); }
            public void onRoomDisconnect(int errorCode, String message) { events.add("disconnect:" + errorCode + ":" + message); }
            public void onPublisherQualityUpdate(String pushID, VideoQuality q) { events.add("pubQuality:" + pushID); }
            public void onRemoteQualityUpdate(String userID, VideoQuality q) { events.add("playQuality:" + userID); }
            public void onVideoSizeChanged(String pushID, int width, int height) { events.add("size:" + pushID); }
            public void onPublishStateUpdate(int state) { events.add("publish:" + state); }
            public void onPlayStateUpdate(int state, String userID) { events.add("play:" + state + ":" + userID); }
        });
        await(() -> !initResults.isEmpty());
        return engine;
    }

    @Test
    public void createAuthLoginPublishLogout() throws Exception {
        create("sign-1");
        // An init result of 0 means auth succeeded; with both flags false, the auth request went
        // to the host asserted on the next line.
        assertEquals(Integer.valueOf(0), initResults.get(0));
        assertEquals("test and international flags off: the online China center",
                "center-cn.example", authHost());

        engine.loginRoom("room-7", "user-1", true, false);
        await(() -> events.contains("connected:room-7"));
        // After connecting, the server lists exactly one member in the room.
        assertEquals("[user-1]", server.roomMembers("room-7").toString());
        assertEquals("room-7", engine.getRoomId());

        engine.startPublishing();
        await(() -> events.contains("publish:0"));
        // A short monitor cycle of 50 makes a pubQuality event arrive within await's 10-second
        // limit.
        engine.setPublishQualityMonitorCycle(50);
        await(() -> events.contains("pubQuality:user-1"));

        engine.logoutRoom();
        // Logout is complete once the server no longer lists any member in the room.
        await(() -> server.roomMembers("room-7").isEmpty());
    }

    @Test
    public void testAndInternationalFlagsChooseTheCenter() throws Exception {
        // With both the test and international flags on, auth goes to a different center host from
        // the default one.
        create("sign-1", true, true);
        assertEquals(Integer.valueOf(0), initResults.get(0));
        assertEquals("qa-center-global.example", authHost());
    }

    @Test
    public void authJoinAndRoomStatisticsGoOverTls() throws Exception {
        create("sign-1");
        engine.loginRoom("room-6", "user-6", true, false);
        await(() -> events.contains("connected:room-6"));
        engine.logoutRoom();
        await(() -> server.roomMembers("room-6").isEmpty());

        List<String> centerPaths = new CopyOnWriteArrayList<>();
        // Every request sent to the default center host must have used TLS, and among them must be
        // the auth, join and two room-statistics paths.
        for (RtcServerStub.Request r : server.requests()) {
            if (r.host.equals("center-cn.example")) {
                centerPaths.add(r.path);
                assertTrue(r.path + " over TLS", r.tls);
            }
        }
        assertTrue(centerPaths.toString(), centerPaths.containsAll(Arrays.asList("/api/v1/auth",
                "/api/v2/join", "/stat/v1/channel/join", "/stat/v1/channel/user_leave_room")));
    }

    @Test
    public void wrongSignFailsInitAndLoginIsRefused() throws Exception {
        create("wrong");
        // The wrong sign gives init result 4002.
        assertEquals(Integer.valueOf(4002), initResults.get(0));

        engine.loginRoom("room-8", "user-2", true, false);
        // A login after the failed init ends in disconnect code 1002, with the room id as the
        // message, and the server never adds the user.
        await(() -> events.contains("disconnect:1002:room-8"));
        assertFalse(server.roomMembers("room-8").contains("user-2"));
    }

    @Test
    public void audienceJoiningARoomWithAHostConnectsAndGetsTheHostsStream() throws Exception {
        // The host's device joins "duet-1" first, through the RTC server.
        String center = "http://127.0.0.1:" + server.port();
        // Plays the host's side with direct HTTP calls: auth returns JSON whose data.token is then
        // sent with the join. .second is taken as the reply body, and 10000 is passed as the
        // timeout argument.
        String token = new JSONObject(LVHttpUtils.doPostSync(center + "/api/v1/auth",
                "{\"app_id\":\"app-1\",\"auth\":\"sign-1\"}", 10000).second).getJSONObject("data").getString("token");
        LVHttpUtils.doPostSync(center + "/api/v2/join",
                "{\"app_id\":\"app-1\",\"room_id\":\"duet-1\",\"user_id\":\"host\",\"token\":\"" + token + "\"}", 10000);
        create("sign-1");

        // The third argument is false, as in the other audience test, unlike the true used by the
        // host logins.
        engine.loginRoom("duet-1", "viewer", false, false);

        await(() -> events.contains("add:host"));
        // Exactly two events, in this order: the connect for the room, then the host's stream.
        assertEquals("[connected:duet-1, add:host]", events.toString());
        // The server lists the members in the order they joined: host first, then viewer.
        assertEquals("[host, viewer]", server.roomMembers("duet-1").toString());
    }

    @Test
    public void audienceInEmptyRoomGetsNoConnectedEvent() throws Exception {
        create("sign-1");
        engine.loginRoom("room-9", "viewer", false, false);
        // The server has the viewer as a member, yet after 20 more rounds of looper idling and 10
        // ms sleeps no event has been recorded.
        await(() -> server.roomMembers("room-9").contains("viewer"));
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.isEmpty());
    }
}
