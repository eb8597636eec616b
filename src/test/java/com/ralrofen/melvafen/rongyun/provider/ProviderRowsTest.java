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
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenMessage;
import com.ralrofen.melvafen.rongyun.custommessage.RGiftOpenTransientMessage;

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
import io.rong.imlib.model.Conversation;

/**
 * A chat shows each custom message through the provider the app registered for it: the gift-open
 * notice as its tip text, the gift-open command not at all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class ProviderRowsTest {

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

		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ConversationFragment fragment = new ConversationFragment();
		fragment.setUri(Uri.parse("rong://com.ralrofen.melvafen/conversation/private?targetId=pr-user-b"));
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		ShadowLooper.idleMainLooper();

		ListView list = fragment.getListView();
		ListAdapter adapter = list.getAdapter();
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, list);
		TextView tips = row.findViewById(R.id.tips);
		assertEquals(activity.getString(R.string.Notice_gift_opened_she, ": Rose"), tips.getText().toString());
	}
}
