package com.im.imlogic;

import static com.im.IMTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.im.IMTestSupport;
import com.im.imcore.IMBridger;
import com.im.imserver.IMServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LVIMSDKTest {
  private IMServer server;
  private final LVIMSDK sdk = LVIMSDK.sharedInstance();
  private final List<String> events = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    server = IMTestSupport.startServer(60000);
    sdk.init(RuntimeEnvironment.getApplication(), "im-app", "im-key");
    sdk.setIMModuleEventListener(new IMBridger.IMModuleEventListener() {
      @Override
      public void onQueryIMToken() {
        events.add("query");
      }

      @Override
      public void onIMAuthFailed(String uid, String token, int ecode, int rcode, boolean isTokenExpired) {
        events.add("failed " + uid + " " + rcode + " " + isTokenExpired);
      }

      @Override
      public void onIMAuthSucceed(String uid, String token, long unReadMsgSize) {
        events.add("succeed " + uid + " " + unReadMsgSize);
      }

      @Override
      public void onIMTokenExpired(String uid, String token) {
        events.add("expired " + uid);
      }
    });
  }

  @After
  public void tearDown() {
    sdk.unInit();
    server.stop();
  }

  private String debugToken() throws Exception {
    final AtomicReference<String> token = new AtomicReference<>();
    sdk.requestDebugToken(new LVIMSDK.RequestDebugTokenListener() {
      @Override
      public void onSucceed(String imToken) {
        token.set(imToken);
      }

      @Override
      public void onFailed(Exception e) {
        token.set("failed");
      }
    });
    await(() -> token.get() != null);
    return token.get();
  }

  private void loginAs(String uid) throws Exception {
    sdk.login(uid);
    sdk.setIMToken(uid, debugToken());
    await(sdk::isLoginSucceed);
  }

  private IMMsg send(IMMsg msg) throws Exception {
    final AtomicReference<Integer> code = new AtomicReference<>();
    sdk.sendMessage(msg, null, (eCode, errMsg, message, extra) -> code.set(eCode));
    await(() -> code.get() != null);
    assertEquals(0, (int) code.get());
    return msg;
  }

  @Test
  public void privateMessageReachesOtherUsersSessionAndUnreadCount() throws Exception {
    loginAs("alice");
    send(IMMsg.buildPrivateMessage(0, "bob", "text", "hi bob", null));
    send(IMMsg.buildPrivateMessage(0, "bob", "text", "are you there", null));

    loginAs("bob");
    await(() -> sdk.queryUnReadMessageNum() == 2);
    List<LVIMSession> sessions = new ArrayList<>();
    assertEquals(0, sdk.querySessionList(sessions));
    assertEquals(1, sessions.size());
    assertEquals("alice", sessions.get(0).getSessionID());
    assertEquals("are you there", sessions.get(0).getLastMsg().getMsgContent());
    assertEquals(2, sessions.get(0).getUnreadCount());

    // Reading up to the first message's server time leaves the second unread.
    ArrayList<IMMsg> history = new ArrayList<>();
    sdk.queryLocalPrivateHistoryMessage("alice", Integer.MAX_VALUE, 10, true, history);
    assertEquals(0, sdk.updatePrivateMsgAsReadByStime("alice", history.get(1).stime));
    assertEquals(1, sdk.queryUnReadMessageNum());
    assertEquals(0, sdk.clearPrivateAllUnreadMsg());
    assertEquals(0, sdk.queryUnReadMessageNum());

    // The sender's own store keeps its sent copies, read, apart from bob's.
    loginAs("alice");
    sessions.clear();
    sdk.querySessionList(sessions);
    assertEquals("bob", sessions.get(0).getSessionID());
    assertEquals(0, sessions.get(0).getUnreadCount());
    assertEquals(IMMsg.LVIM_MESSAGE_SEND_STATE.LVIM_MESSAGE_SEND_SUCCEED, sessions.get(0).getLastMsg().send_state);
  }

  @Test
  public void historyPagesAndStorageMaxKeepsNewest() throws Exception {
    loginAs("carol");
    assertEquals(0, sdk.setPrivateDBStorageMax(3));
    for (int i = 1; i <= 5; i++) {
      send(IMMsg.buildPrivateMessage(0, "dave", "text", "m" + i, null));
    }
    ArrayList<IMMsg> page = new ArrayList<>();
    sdk.queryLocalPrivateHistoryMessage("dave", Integer.MAX_VALUE, 2, true, page);
    assertEquals("m5", page.get(0).getMsgContent());
    assertEquals("m4", page.get(1).getMsgContent());

    ArrayList<IMMsg> older = new ArrayList<>();
    sdk.queryLocalPrivateHistoryMessage("dave", page.get(1).dbid, 10, true, older);
    assertEquals(1, older.size());
    assertEquals("m3", older.get(0).getMsgContent());

    ArrayList<IMMsg> newer = new ArrayList<>();
    sdk.queryLocalPrivateHistoryMessage("dave", older.get(0).dbid, 10, false, newer);
    assertEquals("m4", newer.get(0).getMsgContent());

    assertEquals(0, sdk.deleteLocalPrivateHistoryMessage("dave"));
    List<LVIMSession> sessions = new ArrayList<>();
    sdk.querySessionList(sessions);
    assertTrue(sessions.isEmpty());
  }

  @Test
  public void refusedTokensAndLoggedOutCallsFail() throws Exception {
    assertEquals(-1, sdk.queryUnReadMessageNum());
    final AtomicReference<Integer> code = new AtomicReference<>();
    sdk.sendMessage(IMMsg.buildPrivateMessage(0, "x", "text", "x", null), null, (eCode, e, m, x) -> code.set(eCode));
    assertEquals(-2, (int) code.get());

    sdk.login("erin");
    assertEquals("query", events.get(0));
    sdk.setIMToken("erin", "not-a-token");
    await(() -> events.size() == 2);
    assertEquals("failed erin 401 false", events.get(1));
    assertFalse(sdk.isAuthed());
  }

  @Test
  public void expiredTokenIsReported() throws Exception {
    server.stop();
    server = IMTestSupport.startServer(0);
    sdk.init(RuntimeEnvironment.getApplication(), "im-app", "im-key");
    sdk.login("frank");
    String token = debugToken();
    Thread.sleep(5);
    sdk.setIMToken("frank", token);
    await(() -> events.size() == 3);
    assertEquals("expired frank", events.get(1));
    assertEquals("failed frank 402 true", events.get(2));
  }
}
