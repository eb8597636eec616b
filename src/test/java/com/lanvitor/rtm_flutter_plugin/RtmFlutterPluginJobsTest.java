/*
 * Exercises the plugin's method channel as Dart would. call feeds a method call into the
 * "rtm_flutter_plugin" channel of MainActivity's FlutterEngine with a Reply that records the
 * answer, and sentToDart lists every call the plugin has sent back, which last, event and newEvent
 * search. setUp starts the IM server and an RtcServerStub that accepts rtc-app, builds the
 * activity and requires initSDK to answer 0; tearDown releases the SDK and stops both servers.
 * Most IM and room jobs need loginAs first, and several tests check the refusal a job gives before
 * it.
 */
package com.lanvitor.rtm_flutter_plugin;

import static com.im.IMTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.im.IMTestSupport;
import com.im.IMTestUser;
import com.im.imcore.IMCore;
import com.im.imlogic.IMMsg;
import com.im.imserver.IMServer;
import com.lanvitor.rtcstub.RtcServerStub;
import com.lanvitor.rtcsdk.utils.LogUtils;
import com.ralrofen.melvafen.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * The jobs of the "rtm_flutter_plugin" channel, called as Dart calls them on MainActivity's engine,
 * with the IM server and the RTC server stand-ins on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class RtmFlutterPluginJobsTest {
  private static final String CHANNEL = "rtm_flutter_plugin";

  private IMServer imServer;
  private RtcServerStub rtcServer;
  private MainActivity activity;
  private FlutterEngine engine;

  /** What the plugin answered to one call. */
  static class Reply implements MethodChannel.Result {
    /**
     * Both fields are volatile because the plugin may answer on another thread while await polls
     * done. value is written before done, so once done reads true the matching value is visible.
     */
    volatile boolean done;
    volatile Object value;

    @Override
    public void success(Object result) {
      value = result;
      done = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
      // Errors and notImplemented become strings in value, so a caller expecting a Map or a number
      // fails on the cast instead of seeing null.
      value = "error " + errorCode;
      done = true;
    }

    @Override
    public void notImplemented() {
      value = "notImplemented";
      done = true;
    }
  }

  /**
   * Reads the arguments as key, value pairs: an odd count throws on the missing value, a repeated
   * key keeps its last value, and null values are kept.
   */
  static Map<String, Object> args(Object... keyValues) {
    Map<String, Object> map = new HashMap<>();
    for (int i = 0; i < keyValues.length; i += 2) {
      map.put((String) keyValues[i], keyValues[i + 1]);
    }
    return map;
  }

  /**
   * Returns at once; tests call this directly where the answer is not checked or arrives only as
   * an event.
   */
  private Reply call(String method, Object arguments) {
    Reply reply = new Reply();
    engine.getDartExecutor().callFromDart(CHANNEL, method, arguments, reply);
    return reply;
  }

  /** Calls and waits for the answer. */
  @SuppressWarnings("unchecked")
  private <T> T answer(String method, Object arguments) throws Exception {
    // The caller chooses T, so a wrong type fails only where the result is used, as a
    // ClassCastException.
    final Reply reply = call(method, arguments);
    await(() -> reply.done);
    return (T) reply.value;
  }

  /** Waits for the plugin to send method toward Dart; returns its newest arguments. */
  @SuppressWarnings("unchecked")
  private Map<String, Object> event(final String method) throws Exception {
    // Returns the newest matching call, which may have been sent before the current step; newEvent
    // is for cases where that matters.
    await(() -> last(method) != null);
    return (Map<String, Object>) last(method).arguments;
  }

  private MethodCall last(String method) {
    List<MethodCall> calls = engine.getDartExecutor().sentToDart(CHANNEL);
    // Scans from the end so that the newest call with this name wins; the result is null when none
    // has been sent.
    for (int i = calls.size() - 1; i >= 0; i--) {
      if (calls.get(i).method.equals(method)) {
        return calls.get(i);
      }
    }
    return null;
  }

  private void clearEvents() {
    // Events are read newest first; a marker count keeps older ones apart.
    eventsSeen = engine.getDartExecutor().sentToDart(CHANNEL).size();
  }

  /**
   * An index into the list from sentToDart: newEvent looks only at calls from this index on.
   * clearEvents sets it and newEvent reads it.
   */
  private int eventsSeen = 0;

  private Map<String, Object> newEvent(final String method) throws Exception {
    await(() -> {
      List<MethodCall> calls = engine.getDartExecutor().sentToDart(CHANNEL);
      // Once a match exists at or after eventsSeen, the newest match that event returns is also at
      // or after it.
      for (int i = eventsSeen; i < calls.size(); i++) {
        if (calls.get(i).method.equals(method)) {
          return true;
        }
      }
      return false;
    });
    return event(method);
  }

  /** Logs the user in as the app does: loginUser, a debug token, setIMToken. */
  private void loginAs(String uid) throws Exception {
    // Without this, a second login in the same test would find the earlier onIMAuthSucceed at
    // once, and the uid check would compare against the previous user.
    clearEvents();
    assertEquals(0, (int) answer("loginUser", args("userId", uid)));
    // The debug token comes back as a Map whose "result" entry is passed unchanged to setIMToken.
    Map<String, Object> token = answer("requestDebugToken", null);
    call("setIMToken", args("userId", uid, "imToken", token.get("result")));
    assertEquals(uid, newEvent("onIMAuthSucceed").get("uid"));
    // Each poll sends a fresh isIMLoginSucceed call and waits for its answer.
    await(() -> (Boolean) answer("isIMLoginSucceed", null));
  }

  private Map<String, Object> sendText(String to, String content) throws Exception {
    // Sends with sub 0 and type text, with the content doubling as the push body; the push extra
    // and click action go as null.
    return answer("sendPrivateMessage", args("sub", 0, "tid", to, "type", "text", "content", content,
            "pushTitle", "New message", "pushBody", content, "pushExtra", null, "pushClickAction", null));
  }

  /** initSDK as Dart calls it; answers the init result. */
  private int initSdk() throws Exception {
    return (int) answer("initSDK", args("rtcAppID", "rtc-app", "rtcAppKey", "rtc-key", "imAppID", "im-app",
            "imAppKey", "im-key", "sdkType", 3, "isDebugEnv", false, "isInternationalEnv", false));
  }

  @Before
  public void setUp() throws Exception {
    // The server starts with 60000 here; the expiry test restarts it with 0.
    imServer = IMTestSupport.startServer(60000);
    rtcServer = new RtcServerStub();
    rtcServer.pointSdkHostsHere();
    rtcServer.addApp("rtc-app", "rtc-key");
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    engine = activity.getFlutterEngine();
    // Every test begins with the SDK initialised; the expiry test and the duplicate-delivery test
    // call initSdk again.
    assertEquals(0, initSdk());
  }

  @After
  public void tearDown() {
    // Not awaited, so its answer is not checked.
    call("unInitSDK", null);
    rtcServer.stop();
    imServer.stop();
  }

  @Test
  public void getSdkVersion() throws Exception {
    assertTrue(((String) answer("getSdkVersion", null)).endsWith("/1.0.8.2"));
  }

  @Test
  public void initSdkLeavesImLoggedOut() throws Exception {
    assertFalse((Boolean) answer("isIMAuthed", null));
    assertFalse((Boolean) answer("isIMLoginSucceed", null));
  }

  @Test
  public void loginUserAsksDartForTheToken() throws Exception {
    assertEquals(0, (int) answer("loginUser", args("userId", "alice")));
    assertNotNull(event("onQueryIMToken"));
  }

  @Test
  public void requestDebugToken() throws Exception {
    // Before loginUser the debug token is refused with code -1; after it, the answer has code 0
    // and a non-empty token.
    Map<String, Object> refused = answer("requestDebugToken", null);
    assertEquals(-1, refused.get("code"));
    answer("loginUser", args("userId", "alice"));
    Map<String, Object> token = answer("requestDebugToken", null);
    assertEquals(0, token.get("code"));
    assertFalse(((String) token.get("result")).isEmpty());
  }

  @Test
  public void setIMTokenAuthenticates() throws Exception {
    loginAs("alice");
    assertTrue((Boolean) answer("isIMAuthed", null));
  }

  @Test
  public void setIMTokenWithBadTokenFailsAuth() throws Exception {
    answer("loginUser", args("userId", "alice"));
    // A made-up token is refused with rcode 401 and isTokenExpired false, which sets it apart from
    // an expired one.
    call("setIMToken", args("userId", "alice", "imToken", "forged"));
    Map<String, Object> failed = event("onIMAuthFailed");
    assertEquals(401, failed.get("rcode"));
    assertEquals(false, failed.get("isTokenExpired"));
  }

  @Test
  public void setIMTokenWithExpiredTokenReportsExpiry() throws Exception {
    // The server is restarted with 0 in place of 60000, and under that value the token it issues
    // is reported as expired; initSdk runs again after the restart.
    imServer.stop();
    imServer = IMTestSupport.startServer(0);
    initSdk();
    answer("loginUser", args("userId", "alice"));
    Map<String, Object> token = answer("requestDebugToken", null);
    call("setIMToken", args("userId", "alice", "imToken", token.get("result")));
    // Expiry raises both onIMTokenExpired for the user and onIMAuthFailed flagged as expired.
    assertEquals("alice", event("onIMTokenExpired").get("uid"));
    assertEquals(true, event("onIMAuthFailed").get("isTokenExpired"));
  }

  @Test
  public void setLogOpen() throws Exception {
    // The flags are asserted right after call without waiting, so the test expects setLogOpen to
    // be applied within the call.
    call("setLogOpen", args("isOpen", false));
    assertFalse(LogUtils.willLog);
    assertFalse(IMCore.isLogOpen());
    call("setLogOpen", args("isOpen", true));
    assertTrue(IMCore.isLogOpen());
  }

  @Test
  public void sendPrivateMessageReachesTheOtherUser() throws Exception {
    loginAs("alice");
    // Bob is not logged in while alice sends; he gets the message once he logs in after she logs
    // out.
    Map<String, Object> sent = sendText("bob", "hello bob");
    assertEquals(0, sent.get("eCode"));
    assertTrue((Long) sent.get("smsgid") > 0);
    assertEquals(IMMsg.LVIM_MESSAGE_SEND_STATE.LVIM_MESSAGE_SEND_SUCCEED.value(), sent.get("sendState"));
    call("logoutUser", null);

    loginAs("bob");
    Map<String, Object> received = newEvent("onIMMessageReceive");
    assertEquals("alice", received.get("fromID"));
    assertEquals("hello bob", received.get("msgContent"));
    assertEquals("text", received.get("msgType"));
    // The push title that sendText gives travels with the message.
    assertEquals("New message", received.get("pushTitle"));

    // Bob's first session is alice's, holding the one unread message; the history is asked for
    // from dbid 0 with limit 10.
    Map<?, ?> session = (Map<?, ?>) ((List<?>) ((Map<?, ?>) answer("querySessionList", null)).get("sessions")).get(0);
    assertEquals("alice", session.get("fromID"));
    assertEquals(1, session.get("unreadCount"));
    Map<?, ?> history = answer("queryLocalPrivateHistoryMessage", args("uid", "alice", "dbid", 0, "limit", 10));
    assertEquals("hello bob", ((Map<?, ?>) ((List<?>) history.get("msgs")).get(0)).get("msgContent"));
  }

  @Test
  public void aSecondInitSdkPassesEachMessageToDartOnce() throws Exception {
    // This second initSDK comes on top of setUp's; the count at the end checks that it does not
    // make any message reach Dart twice.
    assertEquals(0, initSdk());
    IMTestUser bob = new IMTestUser(imServer.getURL(), "bob");
    for (String text : new String[] {"one", "two"}) {
      // Bob posts straight to the IM server's /im/send, so the messages are waiting for alice
      // before she logs in.
      bob.post("/im/send", "msg", "{\"cmdType\":10,\"toID\":\"alice\",\"extend1\":\"text\",\"msgContent\":\"" + text + "\"}");
    }
    loginAs("alice");
    // Waits until "two" is the newest onIMMessageReceive, then counts every such call in all that
    // was sent to Dart; exactly two means one call per message.
    await(() -> last("onIMMessageReceive") != null
            && "two".equals(((Map<?, ?>) last("onIMMessageReceive").arguments).get("msgContent")));
    int received = 0;
    for (MethodCall call : engine.getDartExecutor().sentToDart(CHANNEL)) {
      received += call.method.equals("onIMMessageReceive") ? 1 : 0;
    }
    assertEquals(2, received);
  }

  @Test
  public void sendPrivateMessageBeforeLoginFails() throws Exception {
    // Before any IM login the private send answers eCode -2.
    assertEquals(-2, sendText("bob", "too early").get("eCode"));
  }

  @Test
  public void sendRoomMessageReachesRoomMembers() throws Exception {
    IMTestUser carol = new IMTestUser(imServer.getURL(), "carol");
    carol.post("/im/room/join", "roomId", "room-1");
    loginAs("alice");
    // Being logged into IM is not enough: until alice joins the room, sending to it answers eCode
    // 403.
    assertEquals(403, ((Map<?, ?>) answer("sendRoomMessage", args("targetId", "room-1", "msgContent", "hi", "msgType", "text"))).get("eCode"));

    call("loginRoom", args("userId", "alice", "roomId", "room-1", "isHost", true, "isAudioOnly", false));
    // loginRoom is not awaited, so the join to the IM room is confirmed through the server's
    // member list.
    await(() -> imServer.getRoomMembers("room-1").contains("alice"));
    assertEquals(0, ((Map<?, ?>) answer("sendRoomMessage", args("targetId", "room-1", "msgContent", "hi room", "msgType", "text"))).get("eCode"));
    // carol polls the server with the given wait value and takes the first message it returns.
    assertEquals("hi room", carol.post("/im/poll", "wait", "1000").getAsJsonArray("msgs").get(0).getAsJsonObject().get("msgContent").getAsString());
  }

  @Test
  public void roomMessagesGoToTheRoomHandlerOnly() throws Exception {
    IMTestUser carol = new IMTestUser(imServer.getURL(), "carol");
    carol.post("/im/room/join", "roomId", "room-2");
    loginAs("alice");
    call("loginRoom", args("userId", "alice", "roomId", "room-2", "isHost", true, "isAudioOnly", false));
    await(() -> imServer.getRoomMembers("room-2").contains("alice"));
    // Counting starts after the room join, so only events from the room message are considered.
    clearEvents();
    carol.post("/im/send", "msg", "{\"cmdType\":20,\"toID\":\"room-2\",\"extend1\":\"text\",\"msgContent\":\"to the room\"}");
    assertEquals("to the room", newEvent("onRoomMessageReceive").get("msgContent"));
    // last searches the whole history, so this shows that no onIMMessageReceive was sent at any
    // point in the test.
    assertNull(last("onIMMessageReceive"));
  }

  @Test
  public void sendMessageSendsARawMessage() throws Exception {
    loginAs("alice");
    // A raw send names cmdType and fromID itself, and the client message ID 42 is echoed back.
    Map<String, Object> sent = answer("sendMessage", args("cmdType", IMMsg.IM_CMDTYPE_PRIVATE, "fromID", "alice", "sub", 0,
            "tid", "bob", "type", "text", "content", "raw", "cmsgid", 42L, "pushContent", null));
    assertEquals(0, sent.get("eCode"));
    assertEquals(42L, sent.get("cmsgid"));
    Map<String, Object> sessions = answer("querySessionList", null);
    // The new session is keyed to the receiver, so its toID is bob.
    assertEquals("bob", ((Map<?, ?>) ((List<?>) sessions.get("sessions")).get(0)).get("toID"));
  }

  @Test
  public void sendMessageTakesASmallIdAsTheCodecSendsIt() throws Exception {
    loginAs("alice");
    // Here 42 is an Integer, which is how Flutter's standard codec sends small integers; the
    // answer still carries it as a Long.
    Map<String, Object> sent = answer("sendMessage", args("cmdType", IMMsg.IM_CMDTYPE_PRIVATE, "fromID", "alice", "sub", 0,
            "tid", "bob", "type", "text", "content", "raw", "cmsgid", 42, "pushContent", null));
    assertEquals(42L, sent.get("cmsgid"));
  }

  @Test
  public void setIMTokenAndLogoutUserAnswer() throws Exception {
    answer("loginUser", args("userId", "alice"));
    // Both answer success with null, since an error or notImplemented would have left a string in
    // value.
    assertNull(answer("setIMToken", args("userId", "alice", "imToken", "forged")));
    assertNull(answer("logoutUser", null));
  }

  @Test
  public void sendEventMessageReachesTheOtherUser() throws Exception {
    loginAs("alice");
    Map<String, Object> sent = answer("sendEventMessage", args("tid", "bob", "type", "like", "content", "{}",
            "pushTitle", "Liked", "pushBody", "alice likes you", "pushExtra", null, "pushClickAction", null));
    assertEquals(0, sent.get("eCode"));
    call("logoutUser", null);
    loginAs("bob");
    Map<String, Object> received = newEvent("onIMMessageReceive");
    assertEquals(IMMsg.IM_CMDTYPE_EVENT, received.get("cmdType"));
    assertEquals("like", received.get("msgType"));
  }

  @Test
  public void uploadPushToken() throws Exception {
    // Before IM login the refusal comes back as text in "msg".
    Map<String, Object> refused = answer("uploadPushToken", args("token", "fcm-1"));
    assertEquals("please login IM first", refused.get("msg"));
    loginAs("alice");
    Map<String, Object> done = answer("uploadPushToken", args("token", "fcm-1"));
    assertEquals(0, done.get("eCode"));
    // The server keeps the token under alice's ID.
    assertEquals("fcm-1", imServer.getPushToken("alice"));
  }

  @Test
  public void loginRoomReportsTheRoomConnected() throws Exception {
    loginAs("alice");
    call("loginRoom", args("userId", "alice", "roomId", "room-3", "isHost", true, "isAudioOnly", false));
    // onRoomConnected carries the room under roomID, and the RTC server's member list confirms the
    // join.
    assertEquals("room-3", event("onRoomConnected").get("roomID"));
    await(() -> rtcServer.roomMembers("room-3").contains("alice"));
  }

  @Test
  public void logoutRoomLeavesTheRoom() throws Exception {
    loginAs("alice");
    call("loginRoom", args("userId", "alice", "roomId", "room-4", "isHost", true, "isAudioOnly", false));
    event("onRoomConnected");
    call("logoutRoom", null);
    // Leaving must empty the room on both the RTC and the IM server before the late send, which is
    // then refused with 403.
    await(() -> rtcServer.roomMembers("room-4").isEmpty() && imServer.getRoomMembers("room-4").isEmpty());
    assertEquals(403, ((Map<?, ?>) answer("sendRoomMessage", args("targetId", "room-4", "msgContent", "late", "msgType", "text"))).get("eCode"));
  }

  @Test
  public void logoutUser() throws Exception {
    loginAs("alice");
    call("logoutUser", null);
    assertFalse((Boolean) answer("isIMAuthed", null));
    // After logoutUser the unread count answers -1, the same value it gives once the SDK is
    // released.
    assertEquals(-1, (int) answer("queryUnReadMessageNum", null));
  }

  @Test
  public void startPublishingAndStop() throws Exception {
    loginAs("alice");
    call("loginRoom", args("userId", "alice", "roomId", "room-5", "isHost", true, "isAudioOnly", false));
    event("onRoomConnected");
    assertEquals(true, answer("startPublishing", null));
    // Publishing is confirmed by an onPublishStateUpdate with state 0.
    assertEquals(0, event("onPublishStateUpdate").get("state"));
    assertEquals(true, answer("stopPublishStream", null));
  }

  @Test
  public void startPlayingStreamAndStop() throws Exception {
    loginAs("alice");
    call("loginRoom", args("userId", "alice", "roomId", "room-6", "isHost", true, "isAudioOnly", false));
    event("onRoomConnected");
    assertEquals(true, answer("startPlayingStream", args("streamId", "dave", "isZOrderMediaOverlay", false)));
    assertEquals(true, answer("stopPlayingStream", args("streamId", "dave")));
  }

  @Test
  public void qualityMonitorCyclesAnswerTrue() throws Exception {
    assertEquals(true, answer("setPublishQualityMonitorCycle", args("seconds", 3)));
    assertEquals(true, answer("setPlayQualityMonitor", args("seconds", 3)));
  }

  @Test
  public void cameraAndAudioSettings() throws Exception {
    // Only setAVConfig is awaited; the answers to the other calls are not checked.
    call("switchCamera", args("isFrontCamera", false));
    assertEquals(true, answer("setAVConfig", args("config", 4)));
    call("setMuteOutput", args("isMute", true));
    call("setBeautyLevel", args("beauty", 0, "level", 0.5));
    call("setBeautyLevel", args("beauty", 1, "level", 0.2));
    call("setBeautyLevel", args("beauty", 2, "level", 0.3));
  }

  @Test
  public void startAndStopCaptureNotifyThePreviewViews() throws Exception {
    loginAs("alice");
    // A "surface" view is created so the capture jobs have a preview to report to; it is disposed
    // at the end.
    PlatformView surface = engine.getPlatformViewRegistry().createView(activity, "surface", null);
    final List<String> seen = new ArrayList<>();
    RtmFlutterPlugin.ViewEventListener listener = new RtmFlutterPlugin.ViewEventListener() {
      @Override
      public void onStartCapture(int viewId) {
        seen.add("start " + viewId);
      }

      @Override
      public void onStopCapture(int viewId) {
        seen.add("stop " + viewId);
      }
    };
    // The listener list is static on RtmFlutterPlugin, so the listener is removed before the
    // assertion to keep it out of later tests.
    RtmFlutterPlugin.addListener(listener);
    assertEquals(true, answer("startCapture", args("viewId", 0)));
    assertEquals(true, answer("stopCapture", args("viewId", 0)));
    RtmFlutterPlugin.removeListener(listener);
    surface.dispose();
    // Each capture job reached the listener once, with the viewId it was given.
    assertEquals("[start 0, stop 0]", seen.toString());
  }

  @Test
  public void localHistorySessionsAndUnreadCounts() throws Exception {
    IMTestUser bob = new IMTestUser(imServer.getURL(), "bob");
    for (String text : new String[] {"one", "two", "three"}) {
      bob.post("/im/send", "msg", "{\"cmdType\":10,\"toID\":\"alice\",\"extend1\":\"text\",\"msgContent\":\"" + text + "\"}");
    }
    loginAs("alice");
    // Waits until all three of bob's messages are stored before the session and history checks.
    await(() -> 3 == (Integer) answer("queryUnReadMessageNum", null));

    Map<String, Object> sessions = answer("querySessionList", null);
    Map<?, ?> session = (Map<?, ?>) ((List<?>) sessions.get("sessions")).get(0);
    assertEquals("three", session.get("msgContent"));
    assertEquals(3, session.get("unreadCount"));

    // History comes newest first, so limit 2 gives three and then two.
    Map<String, Object> history = answer("queryLocalPrivateHistoryMessage", args("uid", "bob", "dbid", 0, "limit", 2));
    List<?> msgs = (List<?>) history.get("msgs");
    assertEquals("three", ((Map<?, ?>) msgs.get(0)).get("msgContent"));
    assertEquals("two", ((Map<?, ?>) msgs.get(1)).get("msgContent"));

    long twoTime = (Long) ((Map<?, ?>) msgs.get(1)).get("stime");
    // Marking by two's stime leaves only three unread, so the count falls from 3 to 1; clearing
    // bob's session then brings it to 0.
    assertEquals(0, (int) answer("updatePrivateMsgAsReadByStime", args("uid", "bob", "stime", twoTime)));
    assertEquals(1, (int) answer("queryUnReadMessageNum", null));
    assertEquals(0, (int) answer("clearPrivateSessionUnreadMsg", args("uid", "bob")));
    assertEquals(0, (int) answer("queryUnReadMessageNum", null));
  }

  @Test
  public void clearAllUnreadStorageMaxAndDeleteSession() throws Exception {
    IMTestUser bob = new IMTestUser(imServer.getURL(), "bob");
    IMTestUser carol = new IMTestUser(imServer.getURL(), "carol");
    loginAs("alice");
    // A limit of 0 is refused with -1, while 2 is accepted.
    assertEquals(-1, (int) answer("setPrivateDBStorageMax", args("max", 0)));
    assertEquals(0, (int) answer("setPrivateDBStorageMax", args("max", 2)));
    // Four messages are sent in all: three from bob and one from carol.
    for (IMTestUser user : new IMTestUser[] {bob, bob, bob, carol}) {
      user.post("/im/send", "msg", "{\"cmdType\":10,\"toID\":\"alice\",\"extend1\":\"text\",\"msgContent\":\"m\"}");
    }
    // Bob's third message pushes his first out of the store.
    await(() -> 3 == (Integer) answer("queryUnReadMessageNum", null));
    assertEquals(0, (int) answer("clearPrivateAllUnreadMsg", null));
    assertEquals(0, (int) answer("queryUnReadMessageNum", null));

    // Removing bob's session leaves carol's as the only one.
    assertEquals(0, (int) answer("deleteLocalPrivateSession", args("uid", "bob")));
    Map<String, Object> sessions = answer("querySessionList", null);
    assertEquals(1, ((List<?>) sessions.get("sessions")).size());
  }

  @Test
  public void unInitSdkReleasesTheEngine() throws Exception {
    loginAs("alice");
    call("unInitSDK", null);
    // unInitSDK clears the static engine, and after that IM queries answer -1.
    assertNull(RtmFlutterPlugin.mRtmEngine);
    assertEquals(-1, (int) answer("queryUnReadMessageNum", null));
  }
}
