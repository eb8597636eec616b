/*
 * Opens conversations in a ConversationFragment under Robolectric and inspects the adapter's row
 * views to check how each registered item provider draws its message kind. Each test first
 * registers the message types and templates and connects a local user, then sends, inserts or
 * publishes messages, and only then opens the chat, so the fragment loads them from storage.
 * openChat hosts the fragment in a bare activity, points it at a private-conversation URI and
 * idles the main looper so the list is filled before the adapter is read. The static UserBean and
 * SessionBean tell the providers and the app's own fragment who the local user is, and tearDown
 * resets both.
 */
package com.ralrofen.melvafen.rongyun.provider;

import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.rongyun.RDBDao;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.custommessage.RExtendMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RFeedbackMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RKickMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusTipMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RSendGiftTipMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RUnMatchMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RUserDeleteMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RVIPConversationCreateMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.LocalRongCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chat shows each custom message through the provider the app registered for it: a gift on the
 * side of its sender or receiver, the gift-open notice as its tip text, the gift-open command not
 * at all, the server's match notices as empty rows, the read mark or VIP offer under the own last
 * message and the gift suggestion for a quiet partner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class ProviderRowsTest {

	/**
	 * Resets the static beans and logs out so that one test's signed-in user cannot leak into the
	 * next test's rows.
	 */
	@After
	public void tearDown() {
		UserBean.setUserBean(null);
		SessionBean.setSessionBean(null);
		RongIMClient.getInstance().logout();
	}

	/**
	 * Uses the library's plain fragment, for tests that need no methods of the app's subclass.
	 */
	private static ConversationFragment openChat(String targetId) {
		return openChat(targetId, new ConversationFragment());
	}

	/**
	 * Generic so the app's ConversationFragment subclass comes back typed and its own methods can
	 * be called on it.
	 */
	private static <F extends ConversationFragment> F openChat(String targetId, F fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The private path segment selects the PRIVATE conversation type and targetId selects the
		// partner whose messages are listed.
		fragment.setUri(Uri.parse("rong://com.ralrofen.melvafen/conversation/private?targetId=" + targetId));
		// commitNow attaches the fragment synchronously, so its views exist before the looper is
		// idled.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		// Runs the pending main-thread work, which here includes loading the messages into the
		// list; without it the adapter may still be empty.
		ShadowLooper.idleMainLooper();
		return fragment;
	}

	@Test
	public void giftRowShowsTheSentOrTheReceivedSide() {
		RongIM.registerMessageType(RGiftMessage.class);
		RongIM.registerMessageTemplate(new RGiftMessageItemProvider());
		UserBean me = new UserBean();
		me.setUser_id("pr-gift-a");
		// The gift provider picks a row's side by comparing the sender with this user, pr-gift-a.
		UserBean.setUserBean(me);
		// Connected as b, the first gift goes to a; after a reconnects, that chat holds one gift
		// from b and one from a.
		RongIMClient.connect(LocalRongCloud.issueToken("pr-gift-b"), null);
		RGiftMessage fromB = new RGiftMessage();
		fromB.setContent("for you");
		RongIM.getInstance().sendMessage(Message.obtain("pr-gift-a", Conversation.ConversationType.PRIVATE, fromB), null, null,
				(IRongCallback.ISendMessageCallback) null);
		RongIMClient.connect(LocalRongCloud.issueToken("pr-gift-a"), null);
		RGiftMessage fromMe = new RGiftMessage();
		// Empty content is expected to hide send_by_me_message in the sent row.
		fromMe.setContent("");
		RongIM.getInstance().sendMessage(Message.obtain("pr-gift-b", Conversation.ConversationType.PRIVATE, fromMe), null, null,
				(IRongCallback.ISendMessageCallback) null);

		ConversationFragment fragment = openChat("pr-gift-b");
		ListAdapter adapter = fragment.getListView().getAdapter();
		// Rows are oldest first: row 0 is b's gift shown on the received side, row 1 is a's own
		// gift.
		assertEquals(2, adapter.getCount());
		View received = adapter.getView(0, null, fragment.getListView());
		assertEquals(View.VISIBLE, received.findViewById(R.id.opened_root).getVisibility());
		assertEquals(View.GONE, received.findViewById(R.id.send_by_me_root).getVisibility());
		assertEquals("for you", ((TextView) received.findViewById(R.id.opened_message)).getText().toString());
		View sent = adapter.getView(1, null, fragment.getListView());
		assertEquals(View.VISIBLE, sent.findViewById(R.id.send_by_me_root).getVisibility());
		assertEquals(View.GONE, sent.findViewById(R.id.send_by_me_message).getVisibility());
	}

	@Test
	public void giftOpenNoticeIsShownByItsProviderAndTheCommandIsHidden() {
		RongIM.registerMessageType(RGiftOpenMessage.class);
		RongIM.registerMessageType(RGiftOpenTransientMessage.class);
		RongIM.registerMessageTemplate(new RGiftOpenItemProvider());
		RongIM.registerMessageTemplate(new RGiftOpenTransientItemProvider());
		RongIMClient.connect(LocalRongCloud.issueToken("pr-user-a"), null);

		RGiftOpenTransientMessage command = new RGiftOpenTransientMessage();
		command.setGift_id("g-1");
		command.setMessage("opened");
		// The transient command is inserted first and the notice second, both as if sent by
		// pr-user-b.
		RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "pr-user-b", "pr-user-b", command);
		RGiftOpenMessage notice = new RGiftOpenMessage();
		notice.setGift_id("g-1");
		notice.setGender("2");
		notice.setName("Rose");
		RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "pr-user-b", "pr-user-b", notice);

		ConversationFragment fragment = openChat("pr-user-b");

		ListView list = fragment.getListView();
		ListAdapter adapter = list.getAdapter();
		// Only the notice gets a row; the command inserted before it produces none.
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		TextView tips = row.findViewById(R.id.tips);
		// Gender "2" is expected to select the she string, with ": Rose" filling its format
		// argument.
		assertEquals(list.getContext().getString(R.string.Notice_gift_opened_she, ": Rose"), tips.getText().toString());
	}

	@Test
	public void feedbackAnswerIsShownWithItsDate() {
		RongIM.registerMessageType(RFeedbackMessage.class);
		RongIM.registerMessageTemplate(new RFeedbackItemProvider());
		RongIMClient.connect(LocalRongCloud.issueToken("pr-feedback-a"), null);
		RFeedbackMessage answer = new RFeedbackMessage();
		// Both the #TIME# and the %TIME% placeholders are expected to be replaced with the same
		// formatted day.
		answer.setContent("Answered on #TIME#, see %TIME%");
		answer.setFeedback_id("f-1");
		answer.setCreated_at(1500000000L); // seconds: 14 Jul 2017
		// The answer is inserted into the melvafen_system conversation with that id as its sender
		// too.
		RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "melvafen_system", "melvafen_system", answer);

		ConversationFragment fragment = openChat("melvafen_system");

		View row = fragment.getListView().getAdapter().getView(0, null, fragment.getListView());
		// Builds the expected day from created_at in milliseconds (1500000000 s × 1000 =
		// 1500000000000 ms) in US-locale "MMM dd" form, so the month name does not depend on the
		// machine's locale.
		String day = new java.text.SimpleDateFormat("MMM dd", java.util.Locale.US).format(new java.util.Date(1500000000000L));
		assertEquals("Answered on " + day + ", see " + day, ((TextView) row.findViewById(R.id.message)).getText().toString());
	}

	/** Signs in as the chat screen's user (the session names the user whose conversations RDBDao keeps). */
	private static void signIn(String id, int vip) {
		UserBean me = new UserBean();
		me.setUser_id(id);
		// The vip flag set here decides between the read mark and the VIP offer in the read-status
		// test.
		me.setIs_vip(vip);
		UserBean.setUserBean(me);
		SessionBean.Session session = new SessionBean.Session();
		session.setUser(me);
		SessionBean bean = new SessionBean();
		bean.setSession(session);
		SessionBean.setSessionBean(bean);
		// Connects only after both beans are set, so the user who connects is the user the session
		// names.
		RongIMClient.connect(LocalRongCloud.issueToken(id), null);
	}

	@Test
	public void serverNoticesKeepEmptyRowsAndTheCommandsNone() {
		// Seven kinds are published, but templates are registered below for only the first five;
		// the first four are expected to become rows.
		List<Class<? extends MessageContent>> notices = Arrays.asList(RMatchMessage.class, RUnMatchMessage.class,
				RUserDeleteMessage.class, RVIPConversationCreateMessage.class, RKickMessage.class, RExtendMessage.class, RReMatchMessage.class);
		for (Class<? extends MessageContent> type : notices) {
			// All seven are registered as types so each one decodes, even those expected to leave
			// no row.
			RongIM.registerMessageType(type);
		}
		RongIM.registerMessageTemplate(new RMatchMessageItemProvider());
		RongIM.registerMessageTemplate(new RUnMatchMessageItemProvider());
		RongIM.registerMessageTemplate(new RUserDeleteMessageItemProvider());
		RongIM.registerMessageTemplate(new RVIPConversationCreateMessageItemProvider());
		RongIM.registerMessageTemplate(new RKickMessageItemProvider());
		RongIMClient.connect(LocalRongCloud.issueToken("pr-notice-a"), null);
		for (Class<? extends MessageContent> type : notices) {
			try {
				// Each kind goes from pr-notice-b to pr-notice-a as a default-constructed
				// instance; publish stands for a message the server sends.
				LocalRongCloud.publish("pr-notice-b", "pr-notice-a", type.newInstance(), null, null);
			} catch (ReflectiveOperationException e) {
				// A type without an accessible no-argument constructor fails the test instead of
				// being skipped.
				throw new AssertionError(e);
			}
		}

		ConversationFragment fragment = openChat("pr-notice-b");

		// kick, extend and re-match are commands the app acts on: not kept, no row
		ListAdapter adapter = fragment.getListView().getAdapter();
		List<Class<?>> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Reads the fragment's message list by adapter index, which assumes the two share one
			// order.
			rows.add(fragment.getMessages().get(i).getContent().getClass());
			View row = adapter.getView(i, null, fragment.getListView());
			// Child 1 of each row is expected to be a plain View, the empty body these notices
			// get.
			assertEquals(View.class, ((android.view.ViewGroup) row).getChildAt(1).getClass());
		}
		// The rows must be exactly the first four kinds in publish order, so a kept command or a
		// reordering fails.
		assertEquals(notices.subList(0, 4), rows);
	}

	@Test
	public void ownLastMessageShowsItsReadMarkForAVipAndTheVipOfferOtherwise() {
		RongIM.registerMessageType(RReadStatusMessage.class);
		RongIM.registerMessageType(RReadStatusTipMessage.class);
		RongIM.registerMessageTemplate(new RReadStatusProvider());
		RongIM.registerMessageTemplate(new RReadStatusTipProvider());
		signIn("pr-read-a", 1);
		RongIM.getInstance().sendMessage(Message.obtain("pr-read-b", Conversation.ConversationType.PRIVATE,
				TextMessage.obtain("read me")), null, null, (IRongCallback.ISendMessageCallback) null);
		// The newest message is the one just sent; its sent time is the boundary for the read
		// marks below.
		Message sent = RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "pr-read-b", 1).get(0);
		com.ralrofen.melvafen.rongyun.ConversationFragment fragment = openChat("pr-read-b", new com.ralrofen.melvafen.rongyun.ConversationFragment());
		ListView list = fragment.getListView();

		// A read time 1 ms before the sent time leaves the own message delivered but not read; row
		// 1 is the status row under the sent text in row 0.
		fragment.updateReadStatusMessageForTime(sent.getSentTime() - 1);
		View delivered = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, delivered.findViewById(R.id.Delivered).getVisibility());
		assertEquals(View.GONE, delivered.findViewById(R.id.read).getVisibility());
		// A read time equal to the sent time already counts as read, so the comparison includes
		// equality.
		fragment.updateReadStatusMessageForTime(sent.getSentTime());
		View read = list.getAdapter().getView(1, null, list);
		assertEquals(View.GONE, read.findViewById(R.id.Delivered).getVisibility());
		assertEquals(View.VISIBLE, read.findViewById(R.id.read).getVisibility());

		// Clears VIP on the same static user; the refresh swaps the read mark for the offer, and
		// the row count stays at 2 because the status row is replaced rather than added.
		UserBean.getUserBean().setIs_vip(0);
		fragment.updateReadStatusMessage();
		assertEquals(2, list.getAdapter().getCount());
		View offer = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, offer.findViewById(R.id.btn).getVisibility());
		// The offer layout has no read view at all, so the lookup returns null.
		assertEquals(null, offer.findViewById(R.id.read));
	}

	@Test
	public void giftSuggestionNamesThePartnerByTheConversationsGender() {
		RongIM.registerMessageType(RSendGiftTipMessage.class);
		RongIM.registerMessageTemplate(new RSendGiftTipProvider());
		signIn("pr-tip-a", 0);
		RConversationBean him = new RConversationBean();
		him.setUser_id("pr-tip-b");
		// Gender 1 on the saved conversation is expected to select the "he" wording of the tip.
		him.setGender(1);
		// Saved before the chat opens; RDBDao keeps conversations for the session's user, which is
		// why signIn sets the session.
		RDBDao.saveOrUpdate(him);
		RongIM.getInstance().sendMessage(Message.obtain("pr-tip-b", Conversation.ConversationType.PRIVATE,
				TextMessage.obtain("hello?")), null, null, (IRongCallback.ISendMessageCallback) null);
		Message last = RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "pr-tip-b", 1).get(0);
		com.ralrofen.melvafen.rongyun.ConversationFragment fragment = openChat("pr-tip-b", new com.ralrofen.melvafen.rongyun.ConversationFragment());

		// Adds the gift suggestion after the given own message; the tip is read from row 1, right
		// below it.
		fragment.addSendGiftTip(last);

		ListView list = fragment.getListView();
		View tip = list.getAdapter().getView(1, null, list);
		assertEquals(list.getContext().getString(R.string.sendgift_tip_he), ((TextView) tip.findViewById(R.id.tips)).getText().toString());
	}
}
