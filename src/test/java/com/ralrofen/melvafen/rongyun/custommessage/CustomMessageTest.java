/*
 * Sends three of the app's custom message kinds from one user to another through the Rong client,
 * then checks that the receiver decodes each field as it was set and that the unread count and the
 * history agree. The first test registers the types and a receive listener before connecting,
 * because the listener fills the shared received list that the polling loop waits on. It sends
 * while connected as A, then connects as B, and expects the three messages to arrive in send
 * order. The second test encodes and re-decodes messages through their byte constructors without
 * any connection.
 */
package com.ralrofen.melvafen.rongyun.custommessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralrofen.melvafen.rongyun.bean.RGiftMessageBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.LocalRongCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * The app's custom chat messages travel from one user to another through the Rong client: what the
 * receiver decodes is what the sender encoded, and the message kinds count (or not) as unread.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomMessageTest {

	private static final String A = "cm-user-a";
	private static final String B = "cm-user-b";

	/**
	 * Appended to by the listener on the client's receiving thread while the test thread polls its
	 * size, hence a copy-on-write list.
	 */
	private final List<Message> received = new CopyOnWriteArrayList<>();

	/**
	 * Clears the static listener and logs the client out, so the next test starts with no listener
	 * holding this instance's list and no open connection.
	 */
	@After
	public void tearDown() {
		RongIM.setOnReceiveMessageListener(null);
		RongIMClient.getInstance().logout();
	}

	private void connect(String user) {
		// Each connect uses a token issued for that user id; the null callback means the connect
		// result is never checked here.
		RongIMClient.connect(LocalRongCloud.issueToken(user), null);
	}

	private void send(String to, io.rong.imlib.model.MessageContent content) {
		// Wraps the content in a PRIVATE message to the target with "push" as push text; the cast
		// on the null callback selects the sendMessage overload that takes an
		// ISendMessageCallback.
		RongIM.getInstance().sendMessage(Message.obtain(to, Conversation.ConversationType.PRIVATE, content), "push", null,
				(IRongCallback.ISendMessageCallback) null);
	}

	@Test
	public void giftAndGiftOpenReachTheReceiverAsSent() throws InterruptedException {
		// Registration lets incoming messages decode into these classes; the casts after the wait
		// rely on it.
		RongIM.registerMessageType(RGiftMessage.class);
		RongIM.registerMessageType(RGiftOpenTransientMessage.class);
		RongIM.registerMessageType(RFeedbackMessage.class);
		RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
			@Override
			public boolean onReceived(Message message, int left) {
				received.add(message);
				return true;
			}
		});
		connect(A);
		RGiftMessage gift = new RGiftMessage();
		gift.setContent("for you");
		gift.setGiftId("g-7");
		RGiftMessageBean bean = new RGiftMessageBean();
		bean.setId("c-3");
		bean.setName("Rose");
		bean.setPrice(20);
		bean.setUrl("http://127.0.0.1/rose.png");
		gift.setGift(bean);
		// The extra is an opaque JSON string and must come back character for character.
		gift.setExtra("{\"ver\":\"320\"}");
		send(B, gift);
		RGiftOpenTransientMessage open = new RGiftOpenTransientMessage();
		open.setGift_id("g-1");
		open.setGift_name("Ring");
		open.setMessage("She opened your gift");
		send(B, open);
		RFeedbackMessage feedback = new RFeedbackMessage();
		feedback.setContent("Answered on #TIME#");
		feedback.setFeedback_id("f-9");
		feedback.setCreated_at(1500000000L);
		send(B, feedback);

		// The three messages were sent while A was connected; they reach the listener only after
		// the client connects as B.
		connect(B);
		// received messages reach the app on the IM client's receiving thread
		for (int i = 0; i < 200 && received.size() < 3; i++) {
			Thread.sleep(10);
		}
		// The loop above waits at most 200 × 10 ms = 2 s, so a missing message fails here instead
		// of hanging the test.
		assertEquals(3, received.size());
		// Index 0 is the gift, 1 the open notice and 2 the feedback, matching the order they were
		// sent.
		RGiftMessage got = (RGiftMessage) received.get(0).getContent();
		assertEquals("WP:GiftMsg", received.get(0).getObjectName());
		assertEquals("for you", got.getContent());
		assertEquals("g-7", got.getGiftId());
		assertEquals("Rose", got.getGift().getName());
		assertEquals(20, got.getGift().getPrice());
		assertEquals("http://127.0.0.1/rose.png", got.getGift().getUrl());
		// The sender never set opened, so the decoded value is the default 0.
		assertEquals(0, got.getOpened());
		assertEquals("{\"ver\":\"320\"}", got.getExtra());
		RGiftOpenTransientMessage gotOpen = (RGiftOpenTransientMessage) received.get(1).getContent();
		assertEquals("g-1", gotOpen.getGift_id());
		assertEquals("Ring", gotOpen.getGift_name());
		RFeedbackMessage gotFeedback = (RFeedbackMessage) received.get(2).getContent();
		assertEquals("f-9", gotFeedback.getFeedback_id());
		assertEquals(1500000000L, gotFeedback.getCreated_at());

		// the gift and the feedback count as unread; the gift-open notice is kept but not counted
		assertEquals(2, RongIMClient.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, A));
		// History is read for A's conversation, at most 10 messages, and holds all three,
		// including the notice left out of the unread count.
		assertEquals(3, RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, A, -1, 10).size());
	}

	@Test
	public void giftOpenedOnceStaysOpenedAndEmptyFieldsStayEmpty() {
		RGiftMessage gift = new RGiftMessage();
		gift.setOpenedBoolean(true);
		// setOpenedBoolean(true) is read back as the int 1; the unset gift and content decode as
		// null rather than as empty values.
		RGiftMessage decoded = new RGiftMessage(gift.encode());
		assertEquals(1, decoded.getOpened());
		assertNull(decoded.getGift());
		assertNull(decoded.getContent());
		RReadStatusMessage read = new RReadStatusMessage();
		read.setStatus(1);
		// A read status of 1 survives encode and decode unchanged.
		assertEquals(1, new RReadStatusMessage(read.encode()).getStatus());
	}
}
