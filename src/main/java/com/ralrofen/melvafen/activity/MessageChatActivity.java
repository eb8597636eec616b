/*
 * Shows one chat conversation: stored messages are read from DBDao a page at a time, shown through
 * MessageChatAdapter, and older pages are put in front when the user pulls down or scrolls to the
 * top. Sending stores a MessageBean first and then sends a Smack chat packet over the XMPPManager
 * connection. MessageListenerManager and MessageUserListenerManager call back into the screen to
 * append or replace rows and to pick up changes to the partner's record. Typing is blocked for a
 * deleted partner, or for a non-VIP user when chatDisable is "1", and such users are sent to the
 * gift or coin screens instead. Listeners are registered in init and removed in onDestroy, so the
 * two calls must stay paired.
 */
package com.ralrofen.melvafen.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.adapter.MessageChatAdapter;
import com.ralrofen.melvafen.bean.InterestsBean;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.customview.ClickListView;
import com.ralrofen.melvafen.customview.MessageRelativeLayout;
import com.ralrofen.melvafen.customview.PullToRefreshView;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomTipsDialog;
import com.ralrofen.melvafen.dialog.MessageMoreDialog;
import com.ralrofen.melvafen.listener.MessageListenerManager;
import com.ralrofen.melvafen.listener.MessageUserListenerManager;
import com.ralrofen.melvafen.manager.DictionaryManager;
import com.ralrofen.melvafen.manager.MatchManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.ScreenUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.xmpp.XMPPManager;
import com.ralrofen.melvafen.xmpp.XMPPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

/**
 * Acts as its own click, pull-to-refresh, message, message-user and editor-action listener, so
 * every callback works on the same fields and the same adapter.
 */
public class MessageChatActivity extends BaseActivity implements View.OnClickListener, PullToRefreshView.PullToRefreshListener,
		MessageListenerManager.MessageListener, MessageUserListenerManager.MessageUserListener, TextView.OnEditorActionListener {

	/**
	 * Static, so other classes can read through getCurrentUserId which conversation was opened
	 * most recently; onCreate sets it, and nothing shown here clears it.
	 */
	private static String currentUserId = "";

	private PullToRefreshView mPullToRefreshView;
	private String userID;
	private ListView mListView;
	private View mHeaderView;
	private View mMoreView;
	private EditText mEditText;
	private MessageChatAdapter mAdapter;
	/**
	 * Partner record taken from the database, or from the Intent when no row exists yet;
	 * notifyMessageUserUpdate can swap it for a newer instance.
	 */
	private MessageUserBean mMessageUserBean;
	/**
	 * Kept current by onScroll and read by notifyMessageUpdate, so the list only jumps to the end
	 * when the user was already there.
	 */
	private boolean isBottom = false;
	/**
	 * Page index passed to DBDao.findMessage: init loads page 0, and each onRefresh first
	 * increments it and then loads the next older page.
	 */
	private int pageNum = 0;
	private View mGiftBtn, mSendBtn, mFeedBackBtn, mFAQBtn;
	/**
	 * True only when the partner bean came from the Intent, so sendMessage writes it to the
	 * database before the first message is stored.
	 */
	private boolean isNeedSave = false;
	/**
	 * Passed to the adapter's constructor; switchMatch reads its size and notifyMessageUpdate
	 * edits it directly.
	 */
	private List<MessageBean> mListBean = new LinkedList<MessageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagechat);
		if (getIntent() == null) {
			finish();
			closeAnimation();
			return;
		}
		// Any missing extra leads to an early finish at the null check below.
		userID = getIntent().getStringExtra("intent_user_id");
		currentUserId = userID;
		// Runs before line 92 marks this conversation read; once that happens the unread count is
		// zero and this user would never be recorded. The "melvafen_system" conversation is never
		// recorded.
		if (!userID.equals("melvafen_system")) {
			if (DBDao.getMessageUnReadCount(userID) > 0) {
				DBDao.saveUnReadMessageUserIDBean(userID);
			}
		}
		// Marks this conversation read and clears its new-match flag before the partner record is
		// loaded.
		DBDao.updateMessageForRead(userID);
		DBDao.updateMessageUserUnNewMatch(userID);
		mMessageUserBean = DBDao.getMessageUserBean(userID);
		// With no database row the bean falls back to the one serialized into the Intent; if that
		// is also absent the screen closes.
		if (mMessageUserBean == null) {
			mMessageUserBean = (MessageUserBean) getIntent().getSerializableExtra("intent_MessageUserBean");
			if (mMessageUserBean != null) {
				isNeedSave = true;
			}
		}
		if (mMessageUserBean == null || Utils.isEmpty(userID)) {
			finish();
			closeAnimation();
			return;
		}
		init();
		// checkChatDisable runs only when the partner is not deleted, because it sets the field
		// focusable again when chatting is allowed and would undo the lock just set by
		// checkUserDelete.
		if (!checkUserDelete()) {
			checkChatDisable();
		}
		// initMatch fills the match card before switchView decides whether it is shown.
		initMatch();
		switchView();
		// Starts the list on the newest message.
		mListView.setSelection(mAdapter.getCount() - 1);
		if (getIntent().getBooleanExtra("intent_from_matchdialog", false)) {
			MatchManager.jumpToMessage();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Picks up blocked and chatDisable values written to the database while this screen was
		// paused; the in-memory bean is kept and only those two fields change.
		MessageUserBean bean = DBDao.getMessageUserBean(userID);
		if (bean != null && mMessageUserBean.isBlocked() != bean.isBlocked()) {
			mMessageUserBean.setBlocked(bean.isBlocked());
		}
		if (bean != null) {
			mMessageUserBean.setChatDisable(bean.getChatDisable());
		}
	}

	public static String getCurrentUserId() {
		return currentUserId;
	}

	private void init() {
		TextView userNick = (TextView) findViewById(R.id.title);
		// 当用户被删时，显示"已删除用户"
		if (mMessageUserBean.getUser_delete()) {
			userNick.setText(R.string.Deleted_user);
		} else {
			userNick.setText(mMessageUserBean.getUsername());
		}
		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new MessageChatAdapter(this, mListBean, mMessageUserBean);
		mAdapter.addAll(DBDao.findMessage(userID, pageNum));
		// The header is a loading row at list position 0; it stays hidden until a top-of-list load
		// begins.
		View view = LayoutInflater.from(this).inflate(R.layout.adapter_messagechat_header_view, null);
		mHeaderView = view.findViewById(R.id.header_root);
		mListView.addHeaderView(view);
		mHeaderView.setVisibility(View.GONE);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Loads older messages only when the list is at position 0 and the header's top is
				// not below the list's top edge. Pull gestures are turned off before onRefresh so
				// a pull cannot start a second load.
				if (view.getFirstVisiblePosition() == 0) {
					if (mListView.getHeaderViewsCount() == 0) {
						return;
					}
					if (mHeaderView.getTop() > 0) {
						return;
					}
					mPullToRefreshView.setPullLoadEnable(false);
					mPullToRefreshView.setPullRefreshEnable(false);
					mHeaderView.setVisibility(View.VISIBLE);
					onRefresh();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True when the last visible row is the last item, for example 10 visible items
				// starting at 40 out of 50 in total.
				if (visibleItemCount + firstVisibleItem == totalItemCount) {
					isBottom = true;
				} else {
					isBottom = false;
				}
			}
		});
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh_view);
		mPullToRefreshView.setPullToRefreshListener(this);
		mPullToRefreshView.setPullLoadEnable(false);
		// Only pull-down (older messages) is enabled; onLoadMore does nothing.
		mPullToRefreshView.setPullRefreshEnable(true);
		//点击空白区域，隐藏软键盘
		MessageRelativeLayout messageRelativeLayout = (MessageRelativeLayout) findViewById(R.id.messagerelativelayout);
		messageRelativeLayout.setListView(mListView);
		findViewById(R.id.action_bar).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ScreenUtils.hideSoftKeyboard(MessageChatActivity.this);
			}
		});
		ClickListView clickListView = (ClickListView) findViewById(R.id.listview);
		clickListView.setOnCustomClickListener(new ClickListView.onCustomClickListener() {

			@Override
			public void onClick() {
				ScreenUtils.hideSoftKeyboard(MessageChatActivity.this);
			}
		});

		mMoreView = findViewById(R.id.more);
		mEditText = (EditText) findViewById(R.id.edittext_content);
		mGiftBtn = findViewById(R.id.gift_btn);
		mSendBtn = findViewById(R.id.send_btn);
		mFAQBtn = findViewById(R.id.bottom_faq);
		mFeedBackBtn = findViewById(R.id.bottom_feedback);

		mEditText.setOnClickListener(this);
		mGiftBtn.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		mMoreView.setOnClickListener(this);
		mFAQBtn.setOnClickListener(this);
		mFeedBackBtn.setOnClickListener(this);
		mEditText.setOnEditorActionListener(this);

		findViewById(R.id.back_btn).setOnClickListener(this);
		// Registered here and removed in onDestroy, so the managers' callbacks reach this screen
		// only while it exists.
		MessageListenerManager.addMessageListener(this);
		MessageUserListenerManager.addMessageUserListener(this);
	}

	private void switchView() {
		switchFeedBack();
		switchMatch();
	}

	/**
	 * userType 1 shows the FAQ and feedback bar instead of the send bar and hides the match card
	 * and the more button. Other users keep the send bar, with only the feedback button hidden.
	 */
	private void switchFeedBack() {
		if (mMessageUserBean.getUserType() == 1) {
			findViewById(R.id.bottom_faq_and_feedback).setVisibility(View.VISIBLE);
			findViewById(R.id.bottom_send).setVisibility(View.GONE);
			findViewById(R.id.match_root).setVisibility(View.GONE);
			mMoreView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.bottom_feedback).setVisibility(View.GONE);
			findViewById(R.id.bottom_send).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs after switchFeedBack, so it has the final say on match_root; it is called again from
	 * notifyMessageCreate, which hides the card once a message exists.
	 */
	private void switchMatch() {
		// remove == 2 且还没有消息时，显示匹配信息
		if (mMessageUserBean.getRemove() == 2 && mListBean.size() == 0) {
			findViewById(R.id.match_root).setVisibility(View.VISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			mPullToRefreshView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.match_root).setVisibility(View.GONE);
			mPullToRefreshView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the input field only runs the checks, so a blocked user gets the dialog or the
		// redirect at once.
		case R.id.edittext_content:
			checkUserState();
			break;
		case R.id.back_btn:
			finish();
			closeAnimation();
			break;
		case R.id.gift_btn:
			openGiftActivity();
			break;
		case R.id.send_btn:
			// The message is sent only when checkUserState finds nothing blocking the chat.
			if (!checkUserState()) {
				sendMessage();
			}
			break;
		case R.id.more:
			// The Runnable flips the blocked flag on the shared bean and writes it back, keeping
			// this screen in step with the dialog's action.
			MessageMoreDialog moreDialog = new MessageMoreDialog(this, mMessageUserBean.getGender(), mMessageUserBean.getUserID(),
					mMessageUserBean.isBlocked(), new Runnable() {

						@Override
						public void run() {
							mMessageUserBean.setBlocked(!mMessageUserBean.isBlocked());
							DBDao.updateMessageUser(mMessageUserBean);
						}
					});
			moreDialog.show();
			break;
		case R.id.bottom_faq:
			startActivity(new Intent(this, FAQActivity.class));
			break;
		case R.id.bottom_feedback:
			startActivity(new Intent(this, FeedBackSubmitActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * @return true 不能聊天了
	 */
	private boolean checkUserState() {
		// 对方已被删除
		if (checkUserDelete()) {
			// A deleted partner shows a tip dialog; cancelling it also closes this chat.
			CustomTipsDialog ctdialog = new CustomTipsDialog(MessageChatActivity.this);
			ctdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					MessageChatActivity.this.finish();
					closeAnimation();
				}
			});
			ctdialog.show();
			return true;
		}
		// 判断是否发消息需要vip
		if (checkChatDisable()) {
			// 30金币的判断
			if (SessionBean.getSessionBean().getSession().getCoin().getCoin_number() >= 30) {
				// Users with 30 or more coins go to GiftActivity on its coins tab (gift type 1)
				// with the VIP tip shown. The else branch sends users with fewer coins to
				// CoinsLessActivity; either way the method returns true.
				try {
					// 金币够 可以打开GiftActivity
					Intent intent = new Intent(this, GiftActivity.class);
					// 默认进来是Coins的TAB
					intent.putExtra("intent_gift_type", 1);
					intent.putExtra("intent_type_unmatch", true);
					intent.putExtra("intent_gift_vip_tips_show", true);
					intent.putExtra("intent_from_adv_message", true);
					// The message list is cleared on a clone rather than on mMessageUserBean, so
					// the serialized extra carries no messages.
					MessageUserBean messageUserBean = (MessageUserBean) this.mMessageUserBean.clone();
					messageUserBean.setListMessageBean(null);
					intent.putExtra("intent_MessageUserBean", messageUserBean);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_from_bottom, -1);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

			} else if (SessionBean.getSessionBean().getSession().getCoin().getCoin_number() < 30) { // 金币不足去购买金币页面
				try {
					Intent intent = new Intent(this, CoinsLessActivity.class);
					intent.putExtra("intent_type_unmatch", true);
					intent.putExtra("intent_from_adv_message", true);
					MessageUserBean messageUserBean = (MessageUserBean) this.mMessageUserBean.clone();
					messageUserBean.setListMessageBean(null);
					intent.putExtra("intent_MessageUserBean", messageUserBean);
					startActivity(intent);
					overridePendingTransition(R.anim.translate_from_bottom, -1);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 打开礼物界面
	 */
	private void openGiftActivity() {
		// Opens gifts for this partner without any coin or VIP check; a clone with its message
		// list cleared is passed as the extra.
		Intent intent = new Intent(this, GiftActivity.class);
		try {
			MessageUserBean messageUserBean = (MessageUserBean) this.mMessageUserBean.clone();
			messageUserBean.setListMessageBean(null);
			intent.putExtra("intent_MessageUserBean", messageUserBean);
			intent.putExtra("intent_from_adv_message", true);
			startActivity(intent);
			overridePendingTransition(R.anim.translate_from_bottom, -1);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送消息
	 */
	private void sendMessage() {
		// Empty input is ignored silently; whitespace-only input shows a tip and clears the field.
		String messageText = mEditText.getText().toString();
		if (Utils.isEmpty(messageText)) {
			return;
		}
		if (Utils.isEmpty(messageText.trim())) {
			new CustomTipsDialog(MessageChatActivity.this, R.string.Unable_send_blank_message, R.string.OK).show();
			mEditText.setText("");
			return;
		}
		if (isNeedSave) {
			DBDao.saveMessageUser(mMessageUserBean);
		}
		// When a VIP user sends while remove is 2, the conversation is stored with remove 1 and
		// chatDisable "0", so this user is no longer treated as blocked from chatting.
		if (UserBean.getUserBean().isVIP() && (mMessageUserBean.getRemove() == 2 || "1".equals(mMessageUserBean.getRemove()))) {
			mMessageUserBean.setRemove(1);
			mMessageUserBean.setChatDisable("0");
			DBDao.updateMessageUser(mMessageUserBean);
		}
		// Sending clears the conversation's deleted flag and stores the change.
		if (mMessageUserBean.isConversation_delete()) {
			mMessageUserBean.setConversation_delete(false);
			DBDao.updateMessageUser(mMessageUserBean);
		}
		Message message = new Message(XMPPUtils.getJID(mMessageUserBean.getUserID()));
		// A random UUID is the packet id, and the stored MessageBean reuses it as msgID, so the
		// packet and its database row share one id.
		message.setPacketID(UUID.randomUUID().toString());
		message.setTo(XMPPUtils.getJID(mMessageUserBean.getUserID()));
		message.setType(Message.Type.chat);
		// The body is read from the field here and again for the bean, and both reads must come
		// before the field is cleared below.
		message.setBody(mEditText.getText().toString());
		if (UserBean.getUserBean().isVIP()) {
			// VIP senders add a <vip>1</vip> child element to the outgoing stanza; non-VIP packets
			// carry no such element.
			message.addExtension(new PacketExtension() {

				@Override
				public CharSequence toXML() {
					return "<vip>1</vip>";
				}

				@Override
				public String getNamespace() {
					return "";
				}

				@Override
				public String getElementName() {
					return "vip";
				}
			});
		}
		// The bean is stored as read type 0 with the device time in milliseconds. This method does
		// not add it to mListBean itself.
		MessageBean messageBean = new MessageBean();
		messageBean.setBody(mEditText.getText().toString());
		messageBean.setFromMe(true);
		messageBean.setMessageUser(mMessageUserBean);
		messageBean.setTime(new Date().getTime());
		messageBean.setMsgID(message.getPacketID());
		messageBean.setType(0);
		messageBean.setRead(true);
		DBDao.saveMessage(messageBean);
		mEditText.setText("");
		// The message is stored before sending, so when the connection is down the exception is
		// only printed and the stored row remains.
		try {
			XMPPManager.getInstance().getConnection().sendPacket(message);
		} catch (SmackException.NotConnectedException e) {
			e.printStackTrace();
		}
		// Redraws the list once the reply timeout plus 10000 ms has passed, so a row is drawn
		// again after any later change to it; a 5000 ms timeout gives a 15000 ms delay.
		MelvaFenApplication.getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mAdapter.notifyDataSetChanged();
			}
		}, XMPPManager.getInstance().getConnection().getPacketReplyTimeout() + 10000L);
	}

	@Override
	public void onRefresh() {
		// pageNum is incremented before the query, so the first pull loads page 1 while page 0 is
		// already shown.
		List<MessageBean> list = DBDao.findMessage(userID, ++pageNum);
		mPullToRefreshView.stopRefresh();
		mHeaderView.setVisibility(View.GONE);
		if (list.size() > 0) {
			mAdapter.addAll(0, list);
			mAdapter.notifyDataSetChanged();
			// The header holds position 0, so with 20 older messages added at positions 1 to 20,
			// position 21 is the message that was first before the load; it is kept in view,
			// offset by the header's height.
			mListView.setSelectionFromTop(list.size() + 1, mHeaderView.getHeight());
		}
	}

	@Override
	public void onLoadMore() {

	}

	private void initMatch() {
		UserInfoManager.displayUserHead(findViewById(R.id.match_header_root).findViewById(R.id.header), mMessageUserBean.getUserID(),
				mMessageUserBean.getGender());
		((TextView) findViewById(R.id.match_name)).setText(mMessageUserBean.getUsername());
		((TextView) findViewById(R.id.match_age)).setText("" + mMessageUserBean.getAge());
		UserInfoManager.setMaleOrFemale((TextView) findViewById(R.id.match_gender), mMessageUserBean.getGender());
		((TextView) findViewById(R.id.match_address)).setText(mMessageUserBean.getAddress());
		// index is the length of the prefix including its trailing space, so the red span covers
		// exactly "48H". For a 10-character prefix, index is 11 and the span runs from 11 to 14.
		String tips = getResources().getString(R.string.Message_Contact_Now) + " ";
		int index = tips.length();
		if (mMessageUserBean.getGender() == 1) {
			tips += "48H." + getResources().getString(R.string.Message_chat_with_him);
		} else {
			tips += "48H." + getResources().getString(R.string.Message_chat_with_her);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(tips);
		builder.setSpan(new ForegroundColorSpan(Color.RED), index, index + "48H".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) findViewById(R.id.match_tips)).setText(builder);

		// A blank interests string gives an empty array instead of splitting, so no empty name
		// reaches the lookup.
		String[] array = Utils.isEmpty(mMessageUserBean.getInterests()) ? new String[0] : mMessageUserBean.getInterests().split(",");
		List<InterestsBean> otherBeans = DictionaryManager.getInterests(Arrays.asList(array));
		List<String> mineInterswts = SessionBean.getSessionBean().getSession().getUser().getInterests();
		List<InterestsBean> mineDeft = DictionaryManager.initInterests(true, mineInterswts, otherBeans);
		List<InterestsBean> mineShare = new ArrayList<InterestsBean>();
		// At most three interests are shown: the first three from initInterests(true, ...), or,
		// when it returns fewer, those topped up from initInterests(false, ...). For example, 1
		// plus 5 candidates gives 1 + 2 = 3.
		if (mineDeft.size() < 3) {
			mineShare.addAll(mineDeft);
			List<InterestsBean> preferedBeansShare = DictionaryManager.initInterests(false, mineInterswts, otherBeans);
			for (int i = 0; i < preferedBeansShare.size(); i++) {
				mineShare.add(preferedBeansShare.get(i));
				if (mineShare.size() >= 3) {
					break;
				}
			}
		} else {
			for (int i = 0; i < 3; i++) {
				mineShare.add(mineDeft.get(i));
			}
		}
		StringBuilder interestsBuilder = new StringBuilder();
		// Names are joined with ", " and no separator after the last; an empty list leaves the
		// field blank.
		for (int i = 0; i < mineShare.size(); i++) {
			InterestsBean bean = mineShare.get(i);
			if (i == mineShare.size() - 1) {
				interestsBuilder.append(bean.getName());
			} else {
				interestsBuilder.append(bean.getName() + ", ");
			}
		}
		((TextView) findViewById(R.id.match_interests)).setText(interestsBuilder);
	}

	@Override
	protected void onDestroy() {
		MessageListenerManager.removeMessageListener(this);
		MessageUserListenerManager.removeMessageUserListener(this);
		// Marks read anything stored for this user while the screen was open, after the listeners
		// are removed.
		DBDao.updateMessageForRead(userID);
		super.onDestroy();
	}

	/**
	 * Returns true and makes the input unfocusable when the partner is deleted; otherwise the
	 * input is made focusable again.
	 */
	private boolean checkUserDelete() {
		// 对方已被删除时，禁止输入
		if (mMessageUserBean.getUser_delete()) {
			mEditText.setFocusable(false);
			mEditText.setFocusableInTouchMode(false);
			return true;
		} else {
			mEditText.setFocusable(true);
			mEditText.setFocusableInTouchMode(true);
			return false;
		}
	}

	/**
	 * Only a non-VIP user with chatDisable "1" is blocked; VIP users always get a focusable input
	 * here.
	 */
	private boolean checkChatDisable() {
		// 判断是否发消息需要vip
		if (!UserBean.getUserBean().isVIP() && "1".equals(mMessageUserBean.getChatDisable())) {
			// 当chatDisable==1时，也禁止输入
			mEditText.setFocusable(false);
			mEditText.setFocusableInTouchMode(false);
			return true;
		} else {
			mEditText.setFocusable(true);
			mEditText.setFocusableInTouchMode(true);
			return false;
		}
	}

	@Override
	public void notifyMessageCreate(MessageBean messageBean) {
		if (messageBean == null) {
			return;
		}
		// Only messages in this conversation are appended and marked read in the database (a
		// message already read, such as the user's own, is not written again, so a receipt stored
		// meanwhile stays). switchMatch still runs for every message, so the match card goes away
		// once messages exist.
		if (mMessageUserBean.getUserID().equals(messageBean.getMessageUser().getUserID())) {
			if (!messageBean.isRead()) {
				messageBean.setRead(true);
				DBDao.updateMessageBean(messageBean);
			}
			mAdapter.add(messageBean);
			mAdapter.notifyDataSetInvalidated();
			if (messageBean.isFromMe()) {
				mListView.setSelection(mListView.getCount() - 1);
				mListView.smoothScrollToPosition(mListView.getCount() - 1);
			}
		}
		switchMatch();
	}

	@Override
	public void notifyMessageUpdate(MessageBean messageBean) {
		if (messageBean != null) {
			// A row whose id matches is replaced in place: the new bean is inserted at i and the
			// old one removed by reference, so the size is unchanged and the loop goes on at i +
			// 1.
			for (int i = 0; i < mListBean.size(); i++) {
				MessageBean bean = mListBean.get(i);
				if (messageBean.getId() == bean.getId()) {
					mAdapter.add(i, messageBean);
					mListBean.remove(bean);
				}
			}
		}
		mAdapter.notifyDataSetInvalidated();
		if (isBottom) {
			mListView.setSelection(mListView.getCount() - 1);
		}
	}

	@Override
	public void notifyMessageUserCreate(MessageUserBean messageUserBean) {

	}

	/**
	 * Only updates for this partner are applied, and the whole bean is swapped for the new
	 * instance before the input checks run again.
	 */
	@Override
	public void notifyMessageUserUpdate(final MessageUserBean messageUserBean) {
		if (messageUserBean == null) {
			return;
		}
		if (mMessageUserBean.getUserID().equals(messageUserBean.getUserID())) {
			mMessageUserBean = messageUserBean;
			checkChatDisable();
			if (checkUserDelete()) {
				// The tip text depends on gender 2 or not; cancelling the dialog closes the chat,
				// as in checkUserState.
				CustomTipsDialog ctdialog = new CustomTipsDialog(MessageChatActivity.this, messageUserBean.getGender() == 2 ? R.string.Conversation_removed_she : R.string.Conversation_removed_he);
				ctdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						MessageChatActivity.this.finish();
						closeAnimation();
						
					}
				});
				ctdialog.show();
			} 
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Both the keyboard's send action and a hardware Enter key send the text and close the
		// keyboard; returning true consumes the event.
		if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			sendMessage();
			ScreenUtils.hideSoftKeyboard(this);
			return true;
		}
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back on key-down closes the screen with the slide-out exit animation; the event is still
		// passed on to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				closeAnimation();
				break;

			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void closeAnimation() {
		// Sets the exit animation to push_right_out; it is called right after each finish in this
		// class.
		overridePendingTransition(-1, R.anim.push_right_out);
	}
}
