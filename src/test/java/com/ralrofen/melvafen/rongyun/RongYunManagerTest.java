/*
 * Exercises RongYunManager against the local Rong cloud: each test starts signed in as joe with a
 * connected client and a registered message listener, and signOut undoes all of it afterwards.
 * Messages sent with LocalRongCloud.publish arrive on the client's receiving thread, so the tests
 * poll, idling the main looper between checks, until the message listener or a conversation
 * listener has seen them. They then read back unread counts, the conversation list and the
 * conversation rows kept through RDBDao.
 */
package com.ralrofen.melvafen.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.GiftSendSuccessBean;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.LocalRongCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;

/** Chat through RongYunManager as V2MainActivity starts it: init, connect with the session's token, receive, unread, clear. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class RongYunManagerTest {
	/**
	 * Written by the listener and polled from the test thread, so a list that tolerates concurrent
	 * adds and reads.
	 */
	private final List<Message> received = new CopyOnWriteArrayList<>();
	private final RMessageListener listener = new RMessageListener() {
		@Override
		public void receiveRMessage(Message message) {
			received.add(message);
		}

		@Override
		public void sendRMessage(Message message) {
		}
	};

	@Before
	public void signIn() {
		UserBean user = new UserBean();
		user.setUser_id("joe");
		SessionBean.Session session = new SessionBean.Session();
		session.setUser(user);
		// A token the local cloud issues for joe, so that connect below signs the client in as the
		// user messages are published to.
		session.setRong(LocalRongCloud.issueToken("joe"));
		SessionBean bean = new SessionBean();
		bean.setSession(session);
		SessionBean.setSessionBean(bean);
		// Same order as the main screen's start: init, add the listener, then connect with the
		// session's Rong token.
		RongYunManager.initRong(MelvaFenApplication.getInstance());
		RongYunManager.addRMessageListener(listener);
		RongYunManager.connect(MelvaFenApplication.getInstance(), session.getRong(), 0);
		// Runs whatever connect posted to the main looper before any test body starts.
		ShadowLooper.idleMainLooper();
	}

	@After
	public void signOut() {
		// what this test set up: its listener, the IM client's connection and the hooks initRong set on it, its session
		RongYunManager.removeRMessageListener(listener);
		RongIM.getInstance().logout();
		RongIM.getInstance().setSendMessageListener(null);
		RongIM.setOnReceiveMessageListener(null);
		SessionBean.setSessionBean(null);
		UserBean.setUserBean(null);
	}

	@Test
	public void receivedMessageCountsUnreadUntilReadAndIsClearedWithItsConversation() throws InterruptedException {
		assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
				RongIM.getInstance().getCurrentConnectionStatus());
		LocalRongCloud.publish("other", "joe", TextMessage.obtain("hello"), "hello", null);
		// received messages reach the app on the IM client's receiving thread
		for (int i = 0; i < 200 && received.isEmpty(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}

		// Exactly one: a single publish must reach the listener once.
		assertEquals(1, received.size());
		assertEquals("other", received.get(0).getTargetId());
		// The message alone creates the conversation with 'other'; it counts as one unread until
		// clearMessagesUnreadStatus, and clearMessages then leaves no latest messages.
		List<Conversation> list = RongIM.getInstance().getConversationList();
		assertEquals(1, list.size());
		assertEquals(1, RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE));

		RongIM.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, "other");
		assertEquals(0, RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE));
		RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "other");
		assertTrue(RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "other", 10).isEmpty());
	}

	@Test
	public void receivedGiftRefreshesTheConversationListeners() throws InterruptedException {
		List<RConversationBean> saved = new CopyOnWriteArrayList<>();
		// Each conversation row the manager reports is appended to saved.
		RConversationListener lists = saved::add;
		RongYunManager.addRConversationListener(lists);
		try {
			RGiftMessage gift = new RGiftMessage();
			gift.setContent("for you");
			// A gift from a user with no conversation row yet; the listener should get a row for
			// the giver marked as a gift.
			LocalRongCloud.publish("rong-giver", "joe", gift, "gift", null);
			for (int i = 0; i < 200 && saved.isEmpty(); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
		} finally {
			// Runs even if the wait throws, so the listener and the giver's messages do not carry
			// into later tests.
			RongYunManager.removeRConversationListener(lists);
			RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "rong-giver");
		}
		assertEquals(1, saved.size());
		assertEquals("rong-giver", saved.get(0).getUser_id());
		assertTrue(saved.get(0).isGift());
	}

	@Test
	public void vipGiftToAConversationWithoutGiftsInChatKeepsItsStart() {
		UserBean me = SessionBean.getSessionBean().getSession().getUser();
		// The session user becomes VIP and is also installed as the current UserBean, putting
		// sendGift in its VIP case.
		me.setIs_vip(1);
		UserBean.setUserBean(me);
		RConversationBean old = new RConversationBean();
		old.setUser_id("rong-kept");
		// A fixed created_at of 1000 shows whether sendGift rewrites the row's start.
		old.setCreated_at(1000L);
		RDBDao.saveOrUpdate(old);
		MessageUserBean to = new MessageUserBean();
		to.setUserID("rong-kept");
		MessageBean words = new MessageBean();
		words.setBody("for you");
		words.setMessageUser(to);
		MessageGiftBean gift = new MessageGiftBean();
		gift.setPrice("10");
		gift.setMessage(words);
		try {
			// The row must end up marked as a gift with created_at still 1000.
			RongYunManager.sendGift(gift, new GiftSendSuccessBean());
		} finally {
			// Clears the sent gift's messages even if sendGift throws.
			RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, "rong-kept");
		}
		RConversationBean kept = RDBDao.findRConversationBean("rong-kept");
		assertTrue(kept.isGift());
		assertEquals(1000L, kept.getCreated_at());
	}
}
