/*
 * Drives the chat screen against a local XMPP server. Each test logs a made-up user in over XMPP,
 * then types a message to a partner and taps send. It checks that the message is stored in the
 * local database as sent by the user and marked successful. logIn installs its own session and
 * user beans and hands the server's port to the client through a system property. tearDown closes
 * XMPP, stops the server, clears the property and restores the beans saved before. The second test
 * checks that a receipt stored before the main looper runs is still marked sent after the looper
 * runs.
 */
package com.ralrofen.melvafen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.xmpp.XMPPLoginManager;
import com.ralrofen.melvafen.xmpp.XMPPManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import localxmpp.LocalXmppServer;

/** The old chat screen: a typed message is sent to the partner over the chat server. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatScreensTest {
    /**
     * Local chat server, made fresh for each test with one account whose password equals the
     * session token set below.
     */
    private LocalXmppServer server;
    /**
     * Session bean in place before the test; tearDown puts it back so tests that run later see it
     * unchanged.
     */
    private SessionBean before;
    /**
     * User bean in place before the test, restored in tearDown together with the session bean.
     */
    private UserBean userBefore;

    @Before
    public void logIn() throws Exception {
        before = SessionBean.getSessionBean();
        userBefore = UserBean.getUserBean();
        // The server name passed here is the domain the test's account lives on.
        server = new LocalXmppServer("melvafen");
        server.addAccount("chat-screen-me", "tok");
        // The port is handed over through this property before login is called; tearDown clears it
        // again.
        System.setProperty("melvafen.xmpp.port", String.valueOf(server.getPort()));
        UserBean user = new UserBean();
        user.setUser_id("chat-screen-me");
        SessionBean.Session session = new SessionBean.Session();
        session.setUser(user);
        session.setToken("tok");
        SessionBean bean = new SessionBean();
        bean.setSession(session);
        SessionBean.setSessionBean(bean);
        UserBean.setUserBean(user);
        // Login uses the session just built: user id chat-screen-me with token tok, the same pair
        // added to the server.
        XMPPLoginManager.login();
        // Setup goes on only once the server reports the account online, so sends in the tests do
        // not start before login.
        assertTrue("online", ApiAccount.await(() -> server.isOnline("chat-screen-me")));
    }

    @After
    public void tearDown() throws Exception {
        XMPPManager.closeXMPP();
        server.stop();
        System.clearProperty("melvafen.xmpp.port");
        SessionBean.setSessionBean(before);
        UserBean.setUserBean(userBefore);
    }

    /** Opens the chat with the partner, types the text and taps send. */
    private static ActivityController<MessageChatActivity> send(String partnerId, String body) {
        // The partner is passed in the intent both as an id and as a bean with a name and gender,
        // the way the screen is opened elsewhere.
        MessageUserBean partner = new MessageUserBean();
        partner.setUserID(partnerId);
        partner.setUsername("Pat");
        partner.setGender(2);
        Intent intent = new Intent(MelvaFenApplication.getInstance(), MessageChatActivity.class)
                .putExtra("intent_user_id", partnerId).putExtra("intent_MessageUserBean", partner);
        ActivityController<MessageChatActivity> controller = Robolectric.buildActivity(MessageChatActivity.class, intent).setup();
        EditText text = (EditText) controller.get().findViewById(R.id.edittext_content);
        text.setText(body);
        // The tap is made right after setText, so send reads the typed body from the input box.
        controller.get().findViewById(R.id.send_btn).performClick();
        // Send empties the input box, so an empty text shows the tap was taken.
        assertEquals("", text.getText().toString());
        return controller;
    }

    /**
     * True when any stored message with this partner has the given body and is both from the user
     * and successful. Boolean.TRUE.equals makes a null flag count as false rather than fail with a
     * NullPointerException.
     */
    private static boolean storedAsSent(String partnerId, String body) {
        return DBDao.findMessage(partnerId, 0).stream()
                .anyMatch(m -> body.equals(m.getBody()) && Boolean.TRUE.equals(m.isFromMe()) && Boolean.TRUE.equals(m.isSuccess()));
    }

    @Test
    public void typedMessageIsSentToThePartner() throws Exception {
        // Each test uses its own partner id, so messages stored by the other test are never
        // counted here.
        ActivityController<MessageChatActivity> controller = send("chat-screen-partner", "Hello Pat");
        MessageChatActivity chat = controller.get();
        // stored, and marked sent when the chat server's receipt comes back
        assertTrue("sent", ApiAccount.await(() -> storedAsSent("chat-screen-partner", "Hello Pat")));
        // and shown once in the open chat, as sent
        ShadowLooper.idleMainLooper();
        // The list is read only after the main looper has run, so the adapter has taken in the
        // stored message.
        ListView list = (ListView) chat.findViewById(R.id.listview);
        // Header rows are subtracted so that only message rows are counted; exactly one means the
        // message is shown once, not twice.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // The first message row sits right after the headers, at index getHeaderViewsCount().
        MessageBean shown = (MessageBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Hello Pat", shown.getBody());
        assertTrue(shown.isSuccess());
        controller.destroy();
    }

    @Test
    public void aReceiptThatComesBeforeTheScreenHearsOfTheMessageStaysStored() throws Exception {
        ActivityController<MessageChatActivity> controller = send("chat-screen-early", "Hi again");
        // the receipt is stored while the screen's "message created" call still waits on the main thread
        long end = System.currentTimeMillis() + 10_000;
        // The loop checks every 25 ms for up to ten seconds and never idles the main looper, so
        // the screen's queued work cannot run while it waits.
        while (!storedAsSent("chat-screen-early", "Hi again") && System.currentTimeMillis() < end) {
            Thread.sleep(25);
        }
        // The receipt must have been stored before the main looper ran.
        assertTrue("receipt", storedAsSent("chat-screen-early", "Hi again"));
        // Now the queued main-thread work runs, after the receipt is already in the database.
        ShadowLooper.idleMainLooper();
        // The message must still count as sent after that work has run.
        assertTrue("still sent", storedAsSent("chat-screen-early", "Hi again"));
        controller.destroy();
    }
}
