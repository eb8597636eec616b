/*
 * Runs LVIMSDK against the local IM server. setUp starts the server and inits the SDK; tearDown
 * uninits the SDK and then stops the server. The helpers log in with a debug token and send
 * messages, waiting for each callback while the main looper runs. The test checks local history
 * paging in both directions, the private storage limit and deletion.
 */
package com.im.imlogic;

import static com.im.IMTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.im.IMTestSupport;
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

  @Before
  public void setUp() throws Exception {
    server = IMTestSupport.startServer(60000);
    sdk.init(RuntimeEnvironment.getApplication(), "im-app", "im-key");
  }

  @After
  public void tearDown() {
    sdk.unInit();
    server.stop();
  }

  /**
   * Asks for a token asynchronously. A failure is stored as "failed" so the wait ends, and the
   * later login is then the step that fails.
   */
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

  /**
   * login must come before the token is set; the SDK is then polled until it reports success.
   */
  private void loginAs(String uid) throws Exception {
    sdk.login(uid);
    sdk.setIMToken(uid, debugToken());
    await(sdk::isLoginSucceed);
  }

  /**
   * Blocks until the send callback arrives and requires error code 0.
   */
  private IMMsg send(IMMsg msg) throws Exception {
    final AtomicReference<Integer> code = new AtomicReference<>();
    sdk.sendMessage(msg, null, (eCode, errMsg, message, extra) -> code.set(eCode));
    await(() -> code.get() != null);
    assertEquals(0, (int) code.get());
    return msg;
  }

  @Test
  public void historyPagesAndStorageMaxKeepsNewest() throws Exception {
    loginAs("carol");
    // Keeps at most 3 private messages, so of m1 to m5 only m3, m4 and m5 remain.
    assertEquals(0, sdk.setPrivateDBStorageMax(3));
    for (int i = 1; i <= 5; i++) {
      send(IMMsg.buildPrivateMessage(0, "dave", "text", "m" + i, null));
    }
    ArrayList<IMMsg> page = new ArrayList<>();
    // Integer.MAX_VALUE as the starting id, with true for older, reads the newest page: m5, then
    // m4.
    sdk.queryLocalPrivateHistoryMessage("dave", Integer.MAX_VALUE, 2, true, page);
    assertEquals("m5", page.get(0).getMsgContent());
    assertEquals("m4", page.get(1).getMsgContent());

    ArrayList<IMMsg> older = new ArrayList<>();
    // Older than m4, only m3 is left, which shows m1 and m2 were dropped.
    sdk.queryLocalPrivateHistoryMessage("dave", page.get(1).dbid, 10, true, older);
    assertEquals(1, older.size());
    assertEquals("m3", older.get(0).getMsgContent());

    ArrayList<IMMsg> newer = new ArrayList<>();
    // false reads messages newer than m3, starting with m4.
    sdk.queryLocalPrivateHistoryMessage("dave", older.get(0).dbid, 10, false, newer);
    assertEquals("m4", newer.get(0).getMsgContent());

    assertEquals(0, sdk.deleteLocalPrivateHistoryMessage("dave"));
    List<LVIMSession> sessions = new ArrayList<>();
    sdk.querySessionList(sessions);
    // Deleting the conversation's history also removes its session.
    assertTrue(sessions.isEmpty());
  }
}
