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
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.rongyun.custommessage.RFeedbackMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;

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

/**
 * A chat shows each custom message through the provider the app registered for it: a gift on the
 * side of its sender or receiver, the gift-open notice as its tip text, the gift-open command not
 * at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class ProviderRowsTest {

	@After
	public void tearDown() {
		UserBean.setUserBean(null);
		RongIMClient.getInstance().logout();
	}

	private static ConversationFragment openChat(String targetId) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ConversationFragment fragment = new ConversationFragment();
		fragment.setUri(Uri.parse("rong://com.ralrofen.melvafen/conversation/private?targetId=" + targetId));
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ShadowLooper.idleMainLooper();
		return fragment;
	}

	@Test
	public void giftRowShowsTheSentOrTheReceivedSide() {
		RongIM.registerMessageType(RGiftMessage.class);
		RongIM.registerMessageTemplate(new RGiftMessageItemProvider());
		UserBean me = new UserBean();
		me.setUser_id("pr-gift-a");
		UserBean.setUserBean(me);
		RongIMClient.connect(LocalRongCloud.issueToken("pr-gift-b"), null);
		RGiftMessage fromB = new RGiftMessage();
		fromB.setContent("for you");
		RongIM.getInstance().sendMessage(Message.obtain("pr-gift-a", Conversation.ConversationType.PRIVATE, fromB), null, null,
				(IRongCallback.ISendMessageCallback) null);
		RongIMClient.connect(LocalRongCloud.issueToken("pr-gift-a"), null);
		RGiftMessage fromMe = new RGiftMessage();
		fromMe.setContent("");
		RongIM.getInstance().sendMessage(Message.obtain("pr-gift-b", Conversation.ConversationType.PRIVATE, fromMe), null, null,
				(IRongCallback.ISendMessageCallback) null);

		ConversationFragment fragment = openChat("pr-gift-b");
		ListAdapter adapter = fragment.getListView().getAdapter();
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
		RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "pr-user-b", "pr-user-b", command);
		RGiftOpenMessage notice = new RGiftOpenMessage();
		notice.setGift_id("g-1");
		notice.setGender("2");
		notice.setName("Rose");
		RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "pr-user-b", "pr-user-b", notice);

		ConversationFragment fragment = openChat("pr-user-b");

		ListView list = fragment.getListView();
		ListAdapter adapter = list.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		TextView tips = row.findViewById(R.id.tips);
		assertEquals(list.getContext().getString(R.string.Notice_gift_opened_she, ": Rose"), tips.getText().toString());
	}

	@Test
	public void feedbackAnswerIsShownWithItsDate() {
		RongIM.registerMessageType(RFeedbackMessage.class);
		RongIM.registerMessageTemplate(new RFeedbackItemProvider());
		RongIMClient.connect(LocalRongCloud.issueToken("pr-feedback-a"), null);
		RFeedbackMessage answer = new RFeedbackMessage();
		answer.setContent("Answered on #TIME#, see %TIME%");
		answer.setFeedback_id("f-1");
		answer.setCreated_at(1500000000L); // seconds: 14 Jul 2017
		RongIM.getInstance().insertMessage(Conversation.ConversationType.PRIVATE, "melvafen_system", "melvafen_system", answer);

		ConversationFragment fragment = openChat("melvafen_system");

		View row = fragment.getListView().getAdapter().getView(0, null, fragment.getListView());
		String day = new java.text.SimpleDateFormat("MMM dd", java.util.Locale.US).format(new java.util.Date(1500000000000L));
		assertEquals("Answered on " + day + ", see " + day, ((TextView) row.findViewById(R.id.message)).getText().toString());
	}
}
