package com.ralrofen.melvafen.rongyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.apiserver.Store;
import com.ralrofen.event.RConversationManager;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.activity.GiftActivity;
import com.ralrofen.melvafen.bean.CoinBean;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.manager.GiftSendManager;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationJSONBean;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RReadStatusMessage;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;

import gtq.com.im.IMKernel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.net.BindException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.LocalRongCloud;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * The chat screen as the conversation list opens it for a matched conversation, with the API
 * server stand-in behind HttpFactroy and the RongCloud stand-in behind RongIM: what is sent from it
 * reaches the other user when that user signs in on this device, the other user's reading comes
 * back to the open chat as a read receipt, and a conversation deleted from the list comes back
 * with the next message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class RMessageChatActivityTest {
	private static final String ME = "chat-joe";
	private static final String OTHER = "chat-ann";

	private ApiServer server;
	private String mainServer;
	private int appStatus;
	private final List<Message> received = new CopyOnWriteArrayList<>();
	private final List<ActivityController<?>> screens = new ArrayList<>();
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
	public void setUp() throws Exception {
		// the event runners' URL is read once, when AppHttpRunner is loaded: the server listens there
		// (unless another run on this machine holds that port: then only HttpFactroy's requests reach it)
		try {
			server = ApiServer.start(URI.create(AppHttpRunner.URL).getPort());
		} catch (BindException taken) {
			server = ApiServer.start(0);
		}
		mainServer = HttpFactroy.MAIN_SERVER;
		HttpFactroy.MAIN_SERVER = server.url();
		account(ME, "Joe", 1);
		account(OTHER, "Ann", 2);
		// the app has gone through its start (SplashActivity)
		appStatus = MelvaFenApplication.APP_STATUS;
		MelvaFenApplication.APP_STATUS = 1;
		RongYunManager.addRMessageListener(listener);
	}

	@After
	public void tearDown() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		RongYunManager.removeRMessageListener(listener);
		signOut();
		RongIM.getInstance().setSendMessageListener(null);
		RongIM.setOnReceiveMessageListener(null);
		SessionBean.setSessionBean(null);
		UserBean.setUserBean(null);
		MelvaFenApplication.APP_STATUS = appStatus;
		HttpFactroy.MAIN_SERVER = mainServer;
		server.stop();
	}

	private void account(String id, String name, int gender) {
		Store.User user = new Store.User();
		user.id = id;
		user.fields.put("display_name", name);
		user.fields.put("gender", "" + gender);
		user.coins = 100;
		server.store().users.put(id, user);
		server.store().sessions.put("tok-" + id, id);
	}

	/** Signs in as the app does with the server's session (Rong account), then starts and connects the chat as the main screen does. */
	private void signIn(String id, String name, int gender, int vip) {
		SessionBean session = JSON.parseObject("{\"session\":{\"token\":\"tok-" + id + "\",\"is_rong\":1,\"notification\":3,"
				+ "\"rong\":\"" + LocalRongCloud.issueToken(id) + "\",\"user\":{\"user_id\":\""
				+ id + "\",\"display_name\":\"" + name + "\",\"gender\":" + gender + ",\"is_vip\":" + vip + "}}}", SessionBean.class);
		SessionPreferences.storeSession(MelvaFenApplication.getInstance(), session);
		// the balance is set on the installed session, as coin changes are (screens listen to them)
		CoinBean coins = new CoinBean();
		session.getSession().setCoin(coins);
		coins.setCoin_number(100);
		// the signed-in user starts the IM kernel's conversation module, as the program does at start and sign-in
		if (RConversationManager.getInstance() == null) {
			IMKernel.getInstance().registerModule(RConversationManager.class);
		}
		if (!id.equals(IMKernel.getLocalUser())) {
			IMKernel.getInstance().login(id);
		}
		RongYunManager.initRong(MelvaFenApplication.getInstance());
		RongYunManager.connect(MelvaFenApplication.getInstance(), session.getSession().getRong(), 0);
		ShadowLooper.idleMainLooper();
	}

	private void signOut() {
		RongIM.getInstance().logout();
		if (SessionBean.getSessionBean() != null) {
			SessionPreferences.logOut();
		}
		if (IMKernel.getLocalUser() != null) {
			IMKernel.getInstance().logout();
		}
	}

	/** The server's conversation list names a match with this user; the chat manager keeps it. */
	private static RConversationBean matchWith(String id, String name, int gender) {
		long now = System.currentTimeMillis() / 1000;
		RConversationJSONBean reply = JSON.parseObject("{\"conversations\":[{\"created_at\":" + now + ",\"updated_at\":" + now
				+ ",\"is_matched\":1,\"user\":{\"user_id\":\"" + id + "\",\"display_name\":\"" + name + "\",\"gender\":" + gender
				+ "}}],\"more\":0}", RConversationJSONBean.class);
		RConversationManager.getInstance().saveOrUpdatas(RongYunManager.translateToRConversation(reply.getConversations()));
		RConversationBean bean = RDBDao.findRConversationBean(id);
		assertNotNull(bean);
		assertTrue(bean.isMatch());
		return bean;
	}

	/** Opens the chat from a screen, as a conversation row does, through the intent's rong:// address. */
	private RMessageChatActivity openChat(RConversationBean bean) {
		ActivityController<Activity> list = Robolectric.buildActivity(Activity.class).setup();
		screens.add(list);
		RongYunManager.openRMessageChatActivity(list.get(), bean);
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		ResolveInfo target = list.get().getPackageManager().resolveActivity(intent, 0);
		assertEquals(RMessageChatActivity.class.getName(), target.activityInfo.name);
		ActivityController<RMessageChatActivity> chat = Robolectric.buildActivity(RMessageChatActivity.class, intent).setup();
		screens.add(chat);
		ShadowLooper.idleMainLooper();
		assertFalse(chat.get().isFinishing());
		return chat.get();
	}

	private static RongExtension inputBar(RMessageChatActivity chat) {
		ViewGroup root = (ViewGroup) chat.fragment.getView();
		return (RongExtension) root.getChildAt(root.getChildCount() - 1);
	}

	private static Button plugin(RongExtension bar, String title) {
		for (int i = 0; i < bar.getChildCount(); i++) {
			View child = bar.getChildAt(i);
			if (child instanceof Button && title.contentEquals(((Button) child).getText())) {
				return (Button) child;
			}
		}
		throw new AssertionError("no plugin " + title);
	}

	private static void type(RMessageChatActivity chat, String text) {
		inputBar(chat).getInputEditText().setText(text);
		inputBar(chat).getSendButton().performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Waits for what comes from the server or the IM client's receiving thread. */
	private static void await(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		ShadowLooper.idleMainLooper();
		assertTrue("no answer", done.getAsBoolean());
	}

	private static int readStatus(RMessageChatActivity chat) {
		int status = -1;
		for (UIMessage row : chat.fragment.getMessages()) {
			if (row.getContent() instanceof RReadStatusMessage) {
				status = ((RReadStatusMessage) row.getContent()).getStatus();
			}
		}
		return status;
	}

	private static List<Class<?>> sent(RMessageChatActivity chat) {
		List<Class<?>> kinds = new ArrayList<>();
		for (UIMessage row : chat.fragment.getMessages()) {
			if (row.getMessageId() > 0 && row.getMessageDirection() == Message.MessageDirection.SEND) {
				kinds.add(row.getContent().getClass());
			}
		}
		return kinds;
	}

	@Test
	public void textImageAndGiftSentFromTheChatReachTheOtherUser() throws Exception {
		signIn(ME, "Joe", 1, 0);
		RMessageChatActivity chat = openChat(matchWith(OTHER, "Ann", 2));

		type(chat, "hello Ann");

		plugin(inputBar(chat), "Image").performClick();
		ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/images/7")));
		ShadowLooper.idleMainLooper();

		plugin(inputBar(chat), chat.getString(R.string.Gift)).performClick();
		ShadowActivity.IntentForResult giftScreen = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(GiftActivity.class.getName(), giftScreen.intent.getComponent().getClassName());
		MessageUserBean to = (MessageUserBean) giftScreen.intent.getSerializableExtra("intent_MessageUserBean");
		// the gift screen's send dialog, for the roses picked there
		MessageBean words = new MessageBean();
		String mid = UUID.randomUUID().toString();
		words.setMsgID(mid);
		words.setSID(mid);
		words.setBody("for you");
		words.setFromMe(true);
		words.setType(2);
		words.setMessageUser(to);
		MessageGiftBean roses = new MessageGiftBean();
		roses.setGiftID("1");
		roses.setName("Roses");
		roses.setImageUrl("gift/1.png");
		roses.setPrice("10");
		roses.setMessage(words);
		final boolean[] paid = {false};
		GiftSendManager.sendGift(roses, success -> paid[0] = success);
		await(() -> paid[0]);

		assertEquals(List.of(TextMessage.class, ImageMessage.class, RGiftMessage.class), sent(chat));
		assertEquals(90, server.store().users.get(ME).coins);

		// Ann signs in on this device and her chat connects
		received.clear();
		signOut();
		signIn(OTHER, "Ann", 2, 0);
		await(() -> received.size() >= 3);
		List<Class<?>> kinds = new ArrayList<>();
		for (Message message : received) {
			assertEquals(ME, message.getTargetId());
			kinds.add(message.getContent().getClass());
		}
		assertEquals(List.of(TextMessage.class, ImageMessage.class, RGiftMessage.class), kinds);
		assertEquals("hello Ann", ((TextMessage) received.get(0).getContent()).getContent());
		assertEquals("Roses", ((RGiftMessage) received.get(2).getContent()).getGift().getName());
		assertEquals(3, RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, ME));
		assertNotNull(RDBDao.findRConversationBean(ME));
	}

	@Test
	public void readingByTheOtherUserComesBackToTheOpenChatAsRead() throws Exception {
		signIn(ME, "Joe", 1, 1);
		RMessageChatActivity chat = openChat(matchWith(OTHER, "Ann", 2));
		type(chat, "are you there?");
		// sent, not read yet
		assertEquals(0, readStatus(chat));

		// Ann opens the chat on her device, which reads it; then Joe's chat connects again
		signOut();
		signIn(OTHER, "Ann", 2, 0);
		await(() -> !received.isEmpty());
		openChat(matchWith(ME, "Joe", 1));
		assertEquals(0, RongIM.getInstance().getRongIMClient().getUnreadCount(Conversation.ConversationType.PRIVATE, ME));
		signOut();
		signIn(ME, "Joe", 1, 1);

		await(() -> readStatus(chat) == 1);
	}

	@Test
	public void conversationDeletedFromTheListComesBackWithTheNextMessage() throws Exception {
		signIn(ME, "Joe", 1, 0);
		RConversationBean bean = matchWith(OTHER, "Ann", 2);
		type(openChat(bean), "hi");

		// deleted from the conversation list: dropped on the server (conversation/drop), its messages cleared, kept as deleted
		server.store().setOf(server.store().passes, "drop:" + ME).add(OTHER);
		RongIMClient.getInstance().clearMessages(Conversation.ConversationType.PRIVATE, OTHER);
		bean = RDBDao.findRConversationBean(OTHER);
		bean.setConversationDelete(true);
		RConversationManager.getInstance().saveOrUpdata(bean);
		assertTrue(RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, OTHER, 10).isEmpty());

		RMessageChatActivity chat = openChat(RDBDao.findRConversationBean(OTHER));
		assertTrue(sent(chat).isEmpty());
		type(chat, "hi again");
		assertEquals(List.of(TextMessage.class), sent(chat));
		assertFalse(RDBDao.findRConversationBean(OTHER).isConversationDelete());
		long end = System.currentTimeMillis() + 10000;
		while (server.store().setOf(server.store().passes, "drop:" + ME).contains(OTHER) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertFalse(server.store().setOf(server.store().passes, "drop:" + ME).contains(OTHER));
	}
}
