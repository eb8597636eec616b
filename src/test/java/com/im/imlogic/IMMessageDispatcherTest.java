/*
 * Exercises IMMessageDispatcher with one listener that records each delivery as user, content and
 * thread name, and returns the answer field. Synchronous dispatch checks two things: the
 * received-message state stored in IMDB for each answer, and the skipping of other owners and of
 * debug messages. The last test starts the dispatcher thread, queues a message and stops the
 * thread. setUp makes "me" both the database owner and the logged-in user, which dispatch relies
 * on.
 */
package com.im.imlogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.im.imcore.IMBridger;
import com.im.imcore.IMCore;
import com.im.imcore.IMDB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IMMessageDispatcherTest {
  private final IMMessageDispatcher dispatcher = new IMMessageDispatcher();
  private final List<String> handled = Collections.synchronizedList(new ArrayList<String>());
  /**
   * What the listener returns; tests change it to change how the message is stored.
   */
  private int answer = 0;

  private final IMBridger.IMReceiveMessageListener listener = new IMBridger.IMReceiveMessageListener() {
    @Override
    public boolean onIMReceiveMessageFilter(int cmdType, int subType, int origin, int flag, String fromID, String toID,
                                            String msgType, byte[] msgContent, int realfrom, int r2, int r3, int r4) {
      // The filter returns false, so every message reaches the handler.
      return false;
    }

    @Override
    public int onIMReceiveMessageHandler(String userInfo, IMMsg message, int origin, int flag, int r1, int r2) {
      handled.add(userInfo + ":" + message.getMsgContent() + ":" + Thread.currentThread().getName());
      return answer;
    }
  };

  /**
   * A private message to "me" from "peer"; smsgid is the id the stored state is looked up by.
   */
  private static IMMsg privateMsg(long smsgid, int subType, String content) {
    IMMsg msg = IMMsg.buildPrivateMessage(subType, "me", "text", content, null);
    msg.fromID = "peer";
    msg.smsgid = smsgid;
    return msg;
  }

  @Before
  public void setUp() {
    IMDB.init(RuntimeEnvironment.getApplication());
    IMDB.setOwner("me");
    dispatcher.onUserLogin("me");
  }

  @After
  public void tearDown() {
    // Resets the owner and reopens logging, which the debug-message test turns off.
    IMDB.setOwner(null);
    IMCore.setLogOpen(true);
  }

  @Test
  public void privateMessageStateFollowsTheListenersAnswer() {
    dispatcher.dispatchReceiveMessageNow("me", privateMsg(7, 0, "kept"), 0, 0, 0, listener);
    // Answer 0 stores state 4 for smsgid 7; answer −1 below stores 0 for smsgid 8.
    assertEquals(4, IMDB.getReceiveMessageStateBySMsgID(3, 7));

    answer = -1;
    dispatcher.dispatchReceiveMessageNow("me", privateMsg(8, 0, "refused"), 0, 0, 0, listener);
    assertEquals(0, IMDB.getReceiveMessageStateBySMsgID(3, 8));
    assertEquals(2, handled.size());
  }

  @Test
  public void otherOwnersAndDebugMessagesSkipTheListener() {
    // userInfo names another user, so the message is dropped before the listener.
    dispatcher.dispatchReceiveMessageNow("someone-else", privateMsg(9, 0, "not mine"), 0, 0, 0, listener);
    // Sub-type 101 is handled internally: its {"log":0} body closes logging, and the listener
    // never sees it.
    dispatcher.dispatchReceiveMessageNow("me", privateMsg(10, 101, "{\"log\":0}"), 0, 0, 0, listener);
    assertTrue(handled.isEmpty());
    assertFalse(IMCore.isLogOpen());
  }

  @Test
  public void startedDispatcherDeliversOnItsThreadAndStops() throws Exception {
    assertEquals(0, dispatcher.start());
    assertEquals(0, dispatcher.dispatchReceiveMessage(privateMsg(11, 0, "queued"), 0, 0, 0, listener));
    long end = System.currentTimeMillis() + 5000;
    while (handled.isEmpty() && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    // The user comes from onUserLogin, and the thread name shows that delivery ran on the
    // dispatcher's own thread.
    assertEquals("me:queued:IM_DISPATCH_THREAD", handled.get(0));
    assertEquals(0, dispatcher.stop(3000));
    assertFalse(dispatcher.isStarted());
  }
}
