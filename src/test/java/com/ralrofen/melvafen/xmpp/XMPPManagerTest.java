/*
 * Runs the app's XMPP login against a LocalXmppServer and checks what the app does with stanzas
 * the server pushes and with packets it sends. logIn starts the server with the account joe/tok,
 * hands its port over through a system property, builds the static user and session beans,
 * registers the listener that fills created and updated, logs in, and polls until the server sees
 * joe online and the manager holds a connection. The tests push raw message and IQ stanzas and
 * poll with sleeps and main-looper idling, because handling happens off the test thread and part
 * of it is posted to the main thread. tearDown undoes each piece of shared state.
 */
package com.ralrofen.melvafen.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.listener.MessageListenerManager;
import com.ralrofen.melvafen.sharedpreferences.MessagePreferences;
import com.ralrofen.melvafen.xmpp.extend.MatchDeleteIQ;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import localxmpp.LocalXmppServer;

import org.jivesoftware.smack.packet.Message;

/** The old chat over XMPP, logged in by XMPPLoginManager against the local server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class XMPPManagerTest {
	private LocalXmppServer server;
	/**
	 * Records each bean the app reports as created or updated, in arrival order.
	 */
	private final List<MessageBean> created = new ArrayList<>();
	private final List<MessageBean> updated = new ArrayList<>();
	private final MessageListenerManager.MessageListener listener = new MessageListenerManager.MessageListener() {
		@Override
		public void notifyMessageCreate(MessageBean messageBean) {
			created.add(messageBean);
		}

		@Override
		public void notifyMessageUpdate(MessageBean messageBean) {
			updated.add(messageBean);
		}
	};

	@Before
	public void logIn() throws Exception {
		server = new LocalXmppServer("melvafen");
		server.addAccount("joe", "tok");
		// The server's port is handed over as a system property for the login to use; tearDown
		// clears it.
		System.setProperty("melvafen.xmpp.port", String.valueOf(server.getPort()));
		UserBean user = new UserBean();
		user.setUser_id("joe");
		UserBean.setUserBean(user);
		SessionBean.Session session = new SessionBean.Session();
		session.setUser(user);
		session.setToken("tok");
		session.setNotification(1);
		SessionBean bean = new SessionBean();
		bean.setSession(session);
		SessionBean.setSessionBean(bean);
		// Registered before login so that messages delivered during login are recorded too.
		MessageListenerManager.addMessageListener(listener);
		XMPPLoginManager.login();
		// Waits at most 100 × 50 ms = 5 s for the server to see joe online.
		for (int i = 0; i < 100 && !server.isOnline("joe"); i++) {
			Thread.sleep(50);
		}
		assertTrue(server.isOnline("joe"));
		// the server counts the user online a moment before the manager keeps its connection
		for (int i = 0; i < 100 && XMPPManager.getInstance().getConnection() == null; i++) {
			Thread.sleep(20);
		}
	}

	@After
	public void tearDown() throws Exception {
		// Closes the client before stopping the server, then removes the listener and clears the
		// property and the beans, so no state carries into the next test.
		XMPPManager.closeXMPP();
		server.stop();
		MessageListenerManager.removeMessageListener(listener);
		System.clearProperty("melvafen.xmpp.port");
		SessionBean.setSessionBean(null);
		UserBean.setUserBean(null);
	}

	@Test
	public void theLoginAndItsStreamRunOverTls() {
		// the stand-in offers STARTTLS without requiring it: only a client that insists on TLS gets it
		assertTrue(server.isOnTls("joe"));
	}

	@Test
	public void incomingMessageIsStoredHeardAndConfirmedToTheServer() throws Exception {
		// A chat message carrying a custom sid extension with id s1.
		server.push("joe", "<message from='other@melvafen/android' to='joe@melvafen' type='chat' id='m1'><body>hi</body>"
				+ "<sid xmlns='custom:message:sid'><id>s1</id></sid></message>");
		for (int i = 0; i < 100 && created.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, created.size());
		assertEquals("hi", created.get(0).getBody());
		// The stored sender is the local part of the from address, without domain or resource.
		assertEquals("other", created.get(0).getMessageUser().getUserID());
		boolean receipt = false;
		// The client's confirmation is a stanza containing sid='s1'; the server's received list is
		// rescanned for up to 100 × 20 ms = 2 s.
		for (int i = 0; i < 100 && !receipt; i++) {
			for (String stanza : server.getReceived()) {
				receipt |= stanza.contains("sid='s1'");
			}
			Thread.sleep(20);
		}
		assertTrue(receipt);
	}

	@Test
	public void messagesSentWhileOfflineReachTheUserAtTheNextLogin() throws Exception {
		// Closes and waits until the server sees joe offline, so both pushes below are held for
		// the next login.
		XMPPManager.closeXMPP();
		for (int i = 0; i < 100 && server.isOnline("joe"); i++) {
			Thread.sleep(20);
		}
		for (String n : new String[] {"1", "2"}) {
			server.push("joe", "<message from='other@melvafen/android' to='joe@melvafen' type='chat' id='off" + n + "'><body>while away " + n
					+ "</body><sid xmlns='custom:message:sid'><id>off-s" + n + "</id></sid></message>");
		}
		// The new login is expected to deliver the held messages in the order they were pushed.
		XMPPLoginManager.login();
		for (int i = 0; i < 100 && created.size() < 2; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, created.size());
		assertEquals("while away 1", created.get(0).getBody());
		// The second message is also stored, and it can be found by its sid.
		assertEquals("while away 2", DBDao.getMessageBeanBySID("off-s2").getBody());
	}

	@Test
	public void incomingGiftIsStoredWithTheGiftRowThatTheChatListFindsByItsSid() throws Exception {
		// A gift extension with id, name, image URL, price and opened 0 travels inside the chat
		// message.
		server.push("joe", "<message from='other@melvafen/android' to='joe@melvafen' type='chat' id='m2'><body>for you</body>"
				+ "<sid xmlns='custom:message:sid'><id>s2</id></sid><ext xmlns='chat:xmpp:extend'><gift><id>g7</id>"
				+ "<name>Rose</name><image_url>http://127.0.0.1/rose.png</image_url><price>10</price><opened>0</opened></gift></ext></message>");
		for (int i = 0; i < 100 && created.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		MessageBean stored = DBDao.getMessageBeanBySID("s2");
		// The stored message has type 2, the value this test expects for a message that carries a
		// gift.
		assertEquals(2, stored.getType());
		// The gift is a separate row, loaded from the database through the message's gift
		// relation.
		MessageGiftBean gift = (MessageGiftBean) stored.getGift().getFirstFromDb();
		assertEquals("g7", gift.getId());
		assertEquals("http://127.0.0.1/rose.png", gift.getImageUrl());
		assertFalse(gift.isOpened());
	}

	@Test
	public void matchCreatedByTheServerIsKeptAsANewMatchAndNotifiedInTheBackground() throws Exception {
		// With the launcher as the top task the app counts as in the background, the case in which
		// the match should post a notification.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.launcher", "Launcher");
		shadowOf((ActivityManager) MelvaFenApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
		// A match-create IQ naming ann as sender and joe as receiver.
		server.push("joe", "<iq type='set' id='mc1' from='melvafen' to='joe@melvafen/android'><match xmlns='custom:iq:match:create'>"
				+ "<sender><user_id>ann</user_id><username>Ann</username><gender>2</gender><age>25</age><avatar>a.png</avatar></sender>"
				+ "<receiver><user_id>joe</user_id><username>Joe</username><gender>1</gender><age>30</age><avatar>j.png</avatar></receiver>"
				+ "</match></iq>");
		for (int i = 0; i < 100 && DBDao.getMessageUserBean("ann") == null; i++) {
			Thread.sleep(50);
		}
		MessageUserBean ann = DBDao.getMessageUserBean("ann");
		assertEquals("Ann", ann.getUsername());
		// The sender is stored as a contact marked as a new match.
		assertTrue(ann.isNewMatch());
		// the notification is posted to the main thread after the user is stored
		NotificationManager notifications = (NotificationManager) MelvaFenApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		// Idles once before polling, because the notification is posted to the main thread after
		// the user is stored.
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < 100 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void sentMessageIsMarkedSentWhenTheServersReceiptComesBack() throws Exception {
		// The recipient account must exist on the server for the message to be accepted and
		// confirmed.
		server.addAccount("ann", "pw");
		// sent as the old chat screen (MessageChatActivity.sendMessage) sends it: stored under its packet id, then sent
		Message message = new Message(XMPPUtils.getJID("ann"));
		// A random packet id, saved as msgID before sending, so the server's receipt can be
		// matched to the stored row.
		message.setPacketID(UUID.randomUUID().toString());
		message.setType(Message.Type.chat);
		message.setBody("hi Ann");
		MessageUserBean ann = new MessageUserBean();
		ann.setUserID("ann");
		MessageBean bean = new MessageBean();
		bean.setBody("hi Ann");
		bean.setFromMe(true);
		bean.setMessageUser(ann);
		bean.setMsgID(message.getPacketID());
		DBDao.saveMessage(bean);
		// Sent directly on the manager's connection, with no chat screen involved.
		XMPPManager.getInstance().getConnection().sendPacket(message);

		for (int i = 0; i < 100 && updated.isEmpty(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, updated.size());
		assertEquals(message.getPacketID(), updated.get(0).getMsgID());
		// Both the bean handed to the listener and the stored row, found again by packet id, are
		// marked successful.
		assertTrue(updated.get(0).isSuccess());
		assertTrue(DBDao.getMessageBeanByPacketID(message.getPacketID()).isSuccess());
	}

	@Test
	public void aDeletedConversationAndALiveMatchReachTheAppWithTheContactListAtTheNextLogin() throws Exception {
		// this login's contact list (still empty) is in first
		for (int i = 0; i < 100 && MessagePreferences.isInitFirst(); i++) {
			Thread.sleep(50);
		}
		for (String other : new String[] {"cleo", "dan"}) {
			// Pushes a match create for cleo and for dan after the first contact list is in, so
			// neither appears in that list.
			server.push("joe", "<iq type='set' id='mc-" + other + "' from='melvafen' to='joe@melvafen/android'><match xmlns='custom:iq:match:create'>"
					+ "<sender><user_id>" + other + "</user_id><username>" + other + "</username><gender>2</gender><age>25</age><avatar>a.png</avatar></sender>"
					+ "<receiver><user_id>joe</user_id><username>Joe</username><gender>1</gender><age>30</age><avatar>j.png</avatar></receiver>"
					+ "</match></iq>");
		}
		// Waits until both contacts are stored and the connection is available for the delete.
		for (int i = 0; i < 100 && (DBDao.getMessageUserBean("cleo") == null || DBDao.getMessageUserBean("dan") == null
				|| XMPPManager.getInstance().getConnection() == null); i++) {
			Thread.sleep(50);
		}
		// the delete goes out as the app sends its IQs, on the manager's connection
		XMPPManager.getInstance().getConnection().sendPacket(new MatchDeleteIQ("cleo"));
		// Scans everything the server has received for the delete IQ's namespace, for up to 2 s.
		boolean deleted = false;
		for (int i = 0; i < 100 && !deleted; i++) {
			for (String stanza : server.getReceived()) {
				deleted |= stanza.contains("custom:iq:conversation:delete");
			}
			Thread.sleep(20);
		}
		assertTrue(deleted);
		// Before the next login dan's time is still 0; only the next contact list sets it.
		assertEquals(0, DBDao.getMessageUserBean("dan").getTime());

		XMPPManager.closeXMPP();
		// Logging in again loads a contact list that shows dan as a live match and cleo as
		// deleted.
		XMPPLoginManager.login();
		for (int i = 0; i < 100 && DBDao.getMessageUserBean("dan").getTime() == 0; i++) {
			Thread.sleep(50);
		}
		// Dan's time is now above 0 and his conversation is not deleted, while cleo's is marked
		// deleted.
		assertTrue(DBDao.getMessageUserBean("dan").getTime() > 0);
		assertFalse(DBDao.getMessageUserBean("dan").isConversation_delete());
		assertTrue(DBDao.getMessageUserBean("cleo").isConversation_delete());
	}
}
