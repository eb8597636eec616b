/*
 * Renders a one-to-one chat as a ListView. getItemViewType sorts each MessageBean into one of six
 * row kinds: own text, peer text, type-3 items from a peer of user type 1, own gift, unopened
 * received gift and opened received gift. getView then inflates or recycles the matching layout
 * through a ViewHolder subclass and fills it from the message and the peer's MessageUserBean.
 * showTimeMap, keyed by message id, decides which rows show a timestamp; calculateShowTimeItem
 * fills it, and getView reads it last on each bind. Opening a received gift sends a GiftOpenIQ
 * over the shared XMPP connection, saves the gift as opened and refreshes, so the row switches
 * layout.
 */
package com.ralrofen.melvafen.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.FeedBackDetailActivity;
import com.ralrofen.melvafen.activity.SystemProfileActivity;
import com.ralrofen.melvafen.animation.gift.GiftAnimationView;
import com.ralrofen.melvafen.bean.MessageBean;
import com.ralrofen.melvafen.bean.MessageFeedbackBean;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.dialog.CustomSmallDialog;
import com.ralrofen.melvafen.manager.RatingStarTipsManager;
import com.ralrofen.melvafen.manager.ShowPhotoManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.utils.TimeUtils;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.melvafen.xmpp.XMPPManager;
import com.ralrofen.melvafen.xmpp.XMPPUtils;
import com.ralrofen.melvafen.xmpp.extend.GiftOpenIQ;
import com.ralrofen.wooplusmvp.userprofile.V320UserprofileActivity;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;

/**
 * None of the add methods calls notifyDataSetChanged, so the caller refreshes the list after
 * adding.
 */
public class MessageChatAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, so the add methods change the caller's list itself.
	 */
	private List<MessageBean> listBean;

	/**
	 * The chat partner rather than the sender of a given message; it drives peer headers, the
	 * deleted-account fallback, him or her in notices, and the profile opened from a header.
	 */
	private MessageUserBean userBean;
	private LayoutInflater mInflater;

	/**
	 * Maps a message id to true when that row shows its time; entries are only ever put as true
	 * and never removed, so a missing key means hidden.
	 */
	private HashMap<Integer, Boolean> showTimeMap = new HashMap<Integer, Boolean>();

	public MessageChatAdapter(Context context, List<MessageBean> listBean,
							  MessageUserBean userBean) {
		this.context = context;
		this.listBean = listBean;
		this.userBean = userBean;
		this.mInflater = LayoutInflater.from(context);
		// Marks timestamps for the initial list so the first getView already knows which rows show
		// a time.
		calculateShowTimeItem(listBean);
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public Object getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
		
	/**
	 * Row kinds returned by getItemViewType; ListView expects values from 0 up to
	 * getViewTypeCount() minus one, so they stay 0 to 5.
	 */
	private static final int TYPE_SENT_BY_ME = 0;
	private static final int TYPE_SENT_TO_ME = 1;
	private static final int TYPE_SERCRETARY = 2;
	private static final int TYPE_GIFT_SENT_BY_ME = 3;
	private static final int TYPE_GIFT_SENT_TO_ME_UNOPEN = 4;
	private static final int TYPE_GIFT_SENT_TO_ME_OPENED = 5;
	//Adjust this value case by case. 
	@Override
	public int getViewTypeCount() {
		// Must stay equal to the number of TYPE_ constants so each kind gets its own recycle pool
		// and the holder cast in getView matches the recycled view.
		return 6;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Own messages split only on type 2. For a peer of user type 1, only type 3 gets the
		// secretary layout. For other peers, a type-2 message becomes unopened or opened depending
		// on the stored gift.
		MessageBean item = listBean.get(position);
		if (item.isFromMe()) {
			if (item.getType() == 2) {
			    return TYPE_GIFT_SENT_BY_ME;
			}
			return TYPE_SENT_BY_ME;
		} else if (userBean.getUserType() == 1) {
			if (item.getType() == 3) {
				return TYPE_SERCRETARY;
			}
			return TYPE_SENT_TO_ME;
		}else {
			if (item.getType() == 2) {
				// The opened flag is read from the database on every call, so once the unopen
				// click saves it, this position reports TYPE_GIFT_SENT_TO_ME_OPENED; a missing
				// gift or a failed lookup also falls through to the opened kind.
				MessageGiftBean giftBean = null;
				try {
					if (item.getGift() != null) {
						giftBean = (MessageGiftBean) item.getGift().getFirstFromDb();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (giftBean != null && !giftBean.isOpened()) {
					return TYPE_GIFT_SENT_TO_ME_UNOPEN;
				}
				return TYPE_GIFT_SENT_TO_ME_OPENED;
			}
			return TYPE_SENT_TO_ME;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MessageBean messageBean = listBean.get(position);
		ViewHolder holder = null;
		// Computed before reuse so a recycled convertView comes from this kind's pool and its tag
		// can be cast to this kind's holder.
		int type = getItemViewType(position);
		
		if (convertView == null) {
			switch (type) {
			case TYPE_SENT_BY_ME:
				convertView = mInflater.inflate(R.layout.adapter_messagechat_sent_by_me_item, null);
				holder = new ViewHolderSentByMe();
				holder.mTime = (TextView) convertView.findViewById(R.id.time);
				((ViewHolderSentByMe) holder).mHeader = convertView.findViewById(R.id.header);
				((ViewHolderSentByMe) holder).mMessage = (TextView) convertView.findViewById(R.id.message);
				((ViewHolderSentByMe) holder).mSendProgress = convertView.findViewById(R.id.send_progress);
				((ViewHolderSentByMe) holder).mSendFailed = convertView.findViewById(R.id.send_failed);
				((ViewHolderSentByMe) holder).mNotice = (TextView) convertView.findViewById(R.id.notice);
				// Storing the holder as the tag lets later reuse of this view skip the
				// findViewById lookups.
				convertView.setTag(holder);
				break;
			case TYPE_SENT_TO_ME:
				convertView = mInflater.inflate(R.layout.adapter_messagechat_sent_to_me_item, null);
				holder = new ViewHolderSentToMe();
				holder.mTime = (TextView) convertView.findViewById(R.id.time);
				((ViewHolderSentToMe) holder).mHeader = convertView.findViewById(R.id.header);
				((ViewHolderSentToMe) holder).mMessage = (TextView) convertView.findViewById(R.id.message);
				((ViewHolderSentToMe) holder).mNotice = (TextView) convertView.findViewById(R.id.notice);
				convertView.setTag(holder);
				break;
			case TYPE_SERCRETARY:
				convertView= mInflater.inflate(R.layout.adapter_messagechat_secretary_item, null);
				holder = new ViewHolderSecretary();
				holder.mTime = (TextView) convertView.findViewById(R.id.time);
				((ViewHolderSecretary) holder).mHeader = convertView.findViewById(R.id.header);
				((ViewHolderSecretary) holder).mMessageRoot = convertView.findViewById(R.id.message_root);
				((ViewHolderSecretary) holder).mMessage = (TextView) convertView.findViewById(R.id.message);
				convertView.setTag(holder);
				break;
			case TYPE_GIFT_SENT_BY_ME:
				convertView = mInflater.inflate(R.layout.adapter_messagechat_gift_sent_by_me_item, null);
				holder = new ViewHolderGiftSentByMe();
				holder.mTime = (TextView) convertView.findViewById(R.id.time);
				((ViewHolderGiftSentByMe) holder).mHeader = convertView.findViewById(R.id.header);
				((ViewHolderGiftSentByMe) holder).mMessageRoot = convertView.findViewById(R.id.message_root);
				((ViewHolderGiftSentByMe) holder).mGiftImg = convertView.findViewById(R.id.gift_img);
				((ViewHolderGiftSentByMe) holder).mMessage = (TextView) convertView.findViewById(R.id.message);
				((ViewHolderGiftSentByMe) holder).mGiftReceived = (TextView) convertView.findViewById(R.id.gift_received);
				((ViewHolderGiftSentByMe) holder).mSendFailed = convertView.findViewById(R.id.send_failed);
				((ViewHolderGiftSentByMe) holder).mNotice = (TextView) convertView.findViewById(R.id.notice);
				convertView.setTag(holder);
				break;
			case TYPE_GIFT_SENT_TO_ME_UNOPEN:
				convertView = mInflater.inflate(R.layout.adapter_messagechat_gift_sent_to_me_unopen_item, null);
				holder = new ViewHolderGiftSentToMeUnopen();
				holder.mTime = (TextView) convertView.findViewById(R.id.time);
				((ViewHolderGiftSentToMeUnopen) holder).mHeader = convertView.findViewById(R.id.header);
				((ViewHolderGiftSentToMeUnopen) holder).mMessageRoot = convertView.findViewById(R.id.message_root);
				((ViewHolderGiftSentToMeUnopen) holder).mNotice = (TextView) convertView.findViewById(R.id.notice);
				convertView.setTag(holder);
				break;
			case TYPE_GIFT_SENT_TO_ME_OPENED:
				convertView = mInflater.inflate(R.layout.adapter_messagechat_gift_sent_to_me_opened_item, null);
				holder = new ViewHolderGiftSentToMeOpened();
				holder.mTime = (TextView) convertView.findViewById(R.id.time);
				((ViewHolderGiftSentToMeOpened) holder).mHeader = convertView.findViewById(R.id.header);
				((ViewHolderGiftSentToMeOpened) holder).mMessageRoot = convertView.findViewById(R.id.message_root);
				((ViewHolderGiftSentToMeOpened) holder).mGiftImg = convertView.findViewById(R.id.gift_img);
				((ViewHolderGiftSentToMeOpened) holder).mMessage = (TextView) convertView.findViewById(R.id.message);
				((ViewHolderGiftSentToMeOpened) holder).mNotice = (TextView) convertView.findViewById(R.id.notice);
				convertView.setTag(holder);
				break;
			default:
				break;
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// Runs for new and recycled views alike, so any visibility or listener set in a branch
		// must be set again on each bind, or a reused row keeps the previous message's state.
		switch (type) {
		case TYPE_SENT_BY_ME:
			ViewHolderSentByMe tempHolderSent = null;
			tempHolderSent = (ViewHolderSentByMe) holder;
			tempHolderSent.mTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
			// Own rows always show the local user's head, never the peer's.
			UserInfoManager.displayMasterHead(tempHolderSent.mHeader, false);
			tempHolderSent.mMessage.setText(messageBean.getBody());
			
			checkIsSendFailed(tempHolderSent, messageBean);

			showNotice(tempHolderSent, messageBean);
			
			break;
		case TYPE_SENT_TO_ME:
			ViewHolderSentToMe tempHolderTo = null;
			tempHolderTo = (ViewHolderSentToMe) holder;
			tempHolderTo.mTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
			// A peer of user type 1 gets no head loaded here; only ordinary peers do.
			if(userBean.getUserType() != 1){
				// A deleted peer gets a bundled drawable by gender, 1 for the man drawable and any
				// other value for the woman one, instead of a loaded head.
				if (userBean.getUser_delete()) {
					
					if(1 == userBean.getGender()){
						tempHolderTo.mHeader.setBackgroundResource(R.drawable.head_man);
					}else{
						tempHolderTo.mHeader.setBackgroundResource(R.drawable.head_woman);
					}
					
				} else {
					UserInfoManager.displayUserHead(tempHolderTo.mHeader, userBean.getUserID(), userBean.getGender());
				}
			}
			tempHolderTo.mMessage.setText(messageBean.getBody());
			showNotice(tempHolderTo, messageBean);
			// The listener is chosen from the message's own user: user type 1 opens the system
			// profile, anything else the peer profile.
			setOnClickListener(messageBean.getMessageUser(), tempHolderTo.mHeader);
			break;
		case TYPE_SERCRETARY:
			ViewHolderSecretary secertaryHolder = (ViewHolderSecretary) holder;
			secertaryHolder.mTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
			String time = TimeUtils.getTime("MMM dd", messageBean.getTime());
			// The body carries a %TIME% placeholder, replaced with the message time formatted by
			// the MMM dd pattern.
			secertaryHolder.mMessage.setText(messageBean.getBody().replace("%TIME%", time));
			
			secertaryHolder.mMessageRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(context, FeedBackDetailActivity.class);
						// The feedback comes first from the message's relation and, if that yields
						// nothing, from a lookup by the message SID; if both miss, the exception
						// is caught and no screen opens.
						MessageFeedbackBean bean = (MessageFeedbackBean)messageBean.getFeedback().getFirstFromDb();
						if (bean == null) {
							bean = DBDao.getMessageFeedbackBeanByMsgID(messageBean.getSID());
						}
						intent.putExtra("intent_feedback_id", bean.getId());
						context.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			});
			
			break;
		case TYPE_GIFT_SENT_BY_ME:
			final ViewHolderGiftSentByMe tempViewHolderSentByMe = (ViewHolderGiftSentByMe) holder;
			tempViewHolderSentByMe.mTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
			UserInfoManager.displayMasterHead(tempViewHolderSentByMe.mHeader, false);
			// showBody hides the text view for an empty body instead of leaving a blank bubble.
			showBody(tempViewHolderSentByMe.mMessage, messageBean.getBody());
				
			if(messageBean.getGift() != null){
				try {
					// A failed gift load lands in the catch, which hides the received notice.
					final MessageGiftBean messageGiftBean = (MessageGiftBean)messageBean.getGift().getFirstFromDb();
					
					if(messageGiftBean.isOpened()){
						tempViewHolderSentByMe.mGiftReceived.setVisibility(View.VISIBLE);
						
						SpannableStringBuilder ssb = null;
						// Genders 1 and 2 pick different localized texts, each coloured text_blue
						// over its own fixed character range.
						if(userBean.getGender() == 1){ //if he
							String text = context.getString(R.string.Notice_gift_opened_he);
							ssb = new SpannableStringBuilder(text);
							ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue));
							ssb.setSpan(fcs, 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}else if(userBean.getGender() == 2){ //if she
							String text = context.getString(R.string.Notice_gift_opened_she);
							ssb = new SpannableStringBuilder(text);
							ForegroundColorSpan fcs = new ForegroundColorSpan(context.getResources().getColor(R.color.text_blue));
							ssb.setSpan(fcs, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
						tempViewHolderSentByMe.mGiftReceived.setText(ssb);
						
					}else{
						tempViewHolderSentByMe.mGiftReceived.setVisibility(View.GONE);
					}
					ShowPhotoManager.displayDefaultICON(tempViewHolderSentByMe.mGiftImg, messageGiftBean.getImageUrl());
					tempViewHolderSentByMe.mMessageRoot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Status 0 plays the default animation; only the unopened row passes
							// 1.
							showGiftAnimationDialog(messageGiftBean.getImageUrl(), messageBean.getBody(), 0);
						}
					});
				} catch (Exception e) {
					tempViewHolderSentByMe.mGiftReceived.setVisibility(View.GONE);
				}
			}else{
				tempViewHolderSentByMe.mGiftReceived.setVisibility(View.GONE);
			}
			
			checkIsSendFailed(tempViewHolderSentByMe, messageBean);

			showNotice(tempViewHolderSentByMe, messageBean);
			
			break;
		case TYPE_GIFT_SENT_TO_ME_UNOPEN:
			final ViewHolderGiftSentToMeUnopen tempViewHolderUnopen = (ViewHolderGiftSentToMeUnopen) holder;
			tempViewHolderUnopen.mTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
			
			// Installed on each bind, so the listener always captures the message currently in
			// this row.
			tempViewHolderUnopen.mMessageRoot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The steps run in order: open animation, send the open IQ, then save as
					// opened and refresh. If sending throws, the catch skips the save, so the gift
					// stays unopened and the row keeps its unopen layout.
					RatingStarTipsManager.openGift();
					try {
						MessageGiftBean bean = (MessageGiftBean)messageBean.getGift().getFirstFromDb();
						showGiftAnimationDialog(bean.getImageUrl(), messageBean.getBody(), 1);
						
						// The IQ is a SET from the current connection user to the sender's JID,
						// reusing the message's packet ID and SID.
						GiftOpenIQ giftOpenIQ = new GiftOpenIQ(bean.getId());
						giftOpenIQ.setType(IQ.Type.SET);
                        giftOpenIQ.setFrom(XMPPManager.getInstance().getConnection().getUser());
                        giftOpenIQ.setTo(XMPPUtils.getJID(messageBean.getMessageUser().getUserID()));
                        giftOpenIQ.setPacketID(messageBean.getMsgID());
                        giftOpenIQ.setSID(messageBean.getSID());
                        
                        XMPPManager.getInstance().getConnection().sendPacket(giftOpenIQ);
                        
                        bean.setOpened(true);
                        DBDao.updateMessageGiftBean(bean);
                        // The refresh makes getItemViewType reread the saved flag and switch this
                        // position to the opened layout.
                        notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Same deleted-peer fallback as the plain received row.
			if (userBean.getUser_delete()) {
				
				if(1 == userBean.getGender()){
					tempViewHolderUnopen.mHeader.setBackgroundResource(R.drawable.head_man);
				}else{
					tempViewHolderUnopen.mHeader.setBackgroundResource(R.drawable.head_woman);
				}
				
			} else {
				UserInfoManager.displayUserHead(tempViewHolderUnopen.mHeader,
						userBean.getUserID(), userBean.getGender());
			}
			
			showNotice(tempViewHolderUnopen, messageBean);
			setOnClickListener(messageBean.getMessageUser(), tempViewHolderUnopen.mHeader);
			
			break;
		case TYPE_GIFT_SENT_TO_ME_OPENED:
			final ViewHolderGiftSentToMeOpened tempViewHolderOpened = (ViewHolderGiftSentToMeOpened) holder;
			tempViewHolderOpened.mTime.setText(TimeUtils.transformTimeInside(messageBean.getTime()));
			
			if (userBean.getUser_delete()) {
				
				if(1 == userBean.getGender()){
					tempViewHolderOpened.mHeader.setBackgroundResource(R.drawable.head_man);
				}else{
					tempViewHolderOpened.mHeader.setBackgroundResource(R.drawable.head_woman);
				}
				
			} else {
				UserInfoManager.displayUserHead(tempViewHolderOpened.mHeader,
						userBean.getUserID(), userBean.getGender());
			}
			try {
				// Here a null gift bean only skips the image and the click listener, since the
				// check comes before any use.
				final MessageGiftBean messageGiftBean = (MessageGiftBean)messageBean.getGift().getFirstFromDb();
				if(messageGiftBean != null){
					ShowPhotoManager.displayDefaultICON(tempViewHolderOpened.mGiftImg, messageGiftBean.getImageUrl());
					tempViewHolderOpened.mMessageRoot.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showGiftAnimationDialog(messageGiftBean.getImageUrl(), messageBean.getBody(), 0);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showBody(tempViewHolderOpened.mMessage, messageBean.getBody());
			showNotice(tempViewHolderOpened, messageBean);
			setOnClickListener(messageBean.getMessageUser(), tempViewHolderOpened.mHeader);
			
			break;
		default:
			break;
		}
		
		// Runs for every kind because mTime lives in the base holder; a missing and a false entry
		// both hide the time, which also clears a time left visible on a recycled view.
		if(showTimeMap.get(messageBean.getId()) != null && showTimeMap.get(messageBean.getId()) ){
			holder.mTime.setVisibility(View.VISIBLE);
		}else{ 
			holder.mTime.setVisibility(View.GONE);
		}


		return convertView;
	}

	/**
	 * Always opens the adapter's peer, whichever header was tapped, and passes 1 under
	 * intent_open_userprofile_from.
	 */
	private View.OnClickListener openUserActivity = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, V320UserprofileActivity.class);
			intent.putExtra("intent_user_id",  userBean.getUserID());
			intent.putExtra("intent_open_userprofile_from", 1);
			context.startActivity(intent);
		}
	};
	
	private View.OnClickListener openSystemActivity = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, SystemProfileActivity.class);
			context.startActivity(intent);
		}
	};

	/**
	 * The parameter shadows the userBean field, so the choice follows the message's user type,
	 * while openUserActivity still reads the field.
	 */
	private void setOnClickListener(MessageUserBean userBean , View headerView){
		if(userBean.getUserType() == 1){
			headerView.setOnClickListener(openSystemActivity);
		}else{
			headerView.setOnClickListener(openUserActivity);
		}
	}

	/**
	 * 显示礼物动画
	 * @param imgUrl
	 * @param body
	 * @param status 0:default,1:open
	 */
	private void showGiftAnimationDialog(String imgUrl, String body, int status){
		// The TranslateDialog style is applied at creation; hardware acceleration is requested
		// only on versions above GINGERBREAD_MR1.
		final Dialog dialog =  new Dialog(context, R.style.TranslateDialog);
		if(Utils.getAndroidSDKVersion() > Build.VERSION_CODES.GINGERBREAD_MR1){
			dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}

		GiftAnimationView gav = new GiftAnimationView(context, imgUrl, body);
		// Tapping anywhere on the animation cancels the dialog.
		gav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(gav);
		dialog.show();
		// The animation starts only after show() has put the dialog on screen.
		gav.startAnim(status);
	}

	private void showBody(TextView messageView, String strBody){
		if (Utils.isEmpty(strBody)) {
			messageView.setVisibility(View.GONE);
		} else {
			messageView.setVisibility(View.VISIBLE);
			messageView.setText(strBody);
		}
	}
	
	/**
	 * Acts only when the holder is a ViewHolderSentByMe; any other holder is left untouched.
	 */
	private void checkIsSendFailed(Object holder, final MessageBean messageBean) {
		if (holder instanceof ViewHolderSentByMe) {
			final ViewHolderSentByMe viewHolderSentByMe = (ViewHolderSentByMe) holder;
			// isSuccess() has three states. Null means no result yet: within the connection's
			// packet reply timeout the spinner shows, after it the failed icon. With a 5000 ms
			// timeout, a pending message 3000 ms old shows the spinner and one 8000 ms old shows
			// failed. True hides both; false shows failed.
			if (messageBean.isSuccess() == null && System.currentTimeMillis() - messageBean.getTime() <= XMPPManager.getInstance().getConnection().getPacketReplyTimeout()) {
				viewHolderSentByMe.mSendProgress.setVisibility(View.VISIBLE);
				viewHolderSentByMe.mSendFailed.setVisibility(View.GONE);
			} else if (messageBean.isSuccess() == null) {
				viewHolderSentByMe.mSendProgress.setVisibility(View.GONE);
				viewHolderSentByMe.mSendFailed.setVisibility(View.VISIBLE);
			} else if (messageBean.isSuccess()) {
				viewHolderSentByMe.mSendFailed.setVisibility(View.GONE);
				viewHolderSentByMe.mSendProgress.setVisibility(View.GONE);
			} else {
				viewHolderSentByMe.mSendFailed.setVisibility(View.VISIBLE);
				viewHolderSentByMe.mSendProgress.setVisibility(View.GONE);
			}
			// Set on every bind, so a tap always resends the message currently bound to this row.
			viewHolderSentByMe.mSendFailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomSmallDialog deleteMsg = new CustomSmallDialog(context, context.getString(R.string.Resend_this_message),
							context.getString(R.string.Resend));
					deleteMsg.setOnClickCustomListener(new CustomSmallDialog.onClickCustomListener() {
						@Override
						public void onClickOk(CustomSmallDialog dialog) {
							// The resend keeps the original packet ID and body and resets the
							// bean's time to now, which restarts the pending window checked above.
							Message msg = new Message(XMPPUtils.getJID(userBean.getUserID()));
							msg.setPacketID(messageBean.getMsgID());
							msg.setTo(XMPPUtils.getJID(userBean.getUserID()));
							msg.setType(Message.Type.chat);
							msg.setBody(messageBean.getBody());
							messageBean.setTime(System.currentTimeMillis());
							try {
								XMPPManager.getInstance().getConnection().sendPacket(msg);
							} catch (SmackException.NotConnectedException e) {
								e.printStackTrace();
							}
							// The delay is the reply timeout plus 10000 ms, e.g. 15000 ms for a
							// 5000 ms timeout. The message is then older than the timeout, so a
							// still-null result is drawn as failed.
							MelvaFenApplication.getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									notifyDataSetChanged();
								}
							}, XMPPManager.getInstance().getConnection().getPacketReplyTimeout() + 10000);
							// Shown at once rather than waiting for the next bind.
							viewHolderSentByMe.mSendProgress.setVisibility(View.VISIBLE);
							viewHolderSentByMe.mSendFailed.setVisibility(View.GONE);
						}
						
						@Override
						public void onClickCancel(CustomSmallDialog dialog) {}
					});
					deleteMsg.show();
				}
			});
		}
	}

	/**
	 * Notice codes are read first and error codes second, so error code 1000 or 1001 replaces any
	 * notice text; with no recognised code, the notice view is hidden.
	 */
	private void showNotice(Object obj, MessageBean bean) {
		String strNotice = null;

		switch (bean.getNoticeCode()) {
		case 2000:
			strNotice = context.getResources().getString(R.string.XMPP2000);
			break;
		case 2001:
			// Code 2001 appends him or her from the peer's gender, followed by a full stop.
			strNotice = context.getResources().getString(R.string.XMPP2001) + " " + (Utils.isMan(userBean.getGender()+"") ? context.getResources().getString(R.string.him) : context.getResources().getString(R.string.her)) + ".";
			break;
		case 2002:
			strNotice = context.getResources().getString(R.string.XMPP2002);
			break;
		case 2003:
			strNotice = context.getResources().getString(R.string.XMPP2003);
			break;
		default:
			break;
		}
		switch (bean.getErrorCode()) {
		case 1000:
			strNotice = context.getResources().getString(R.string.XMPP1000);
			break;
		case 1001:
			strNotice = context.getResources().getString(R.string.XMPP1001);
			break;
		default:
			break;
		}

		// Secretary rows have no notice view and never call this; each other holder needs its own
		// branch because mNotice is declared separately in each.
		if (obj instanceof ViewHolderSentByMe) {
			ViewHolderSentByMe holder = (ViewHolderSentByMe) obj;
			if (strNotice != null) {
				holder.mNotice.setText(strNotice);
				holder.mNotice.setVisibility(View.VISIBLE);
			} else {
				holder.mNotice.setVisibility(View.GONE);
			}
		} else if (obj instanceof ViewHolderSentToMe) {
			ViewHolderSentToMe holder = (ViewHolderSentToMe) obj;
			if (strNotice != null) {
				holder.mNotice.setText(strNotice);
				holder.mNotice.setVisibility(View.VISIBLE);
			} else {
				holder.mNotice.setVisibility(View.GONE);
			}
		} else if (obj instanceof ViewHolderGiftSentByMe) {
			ViewHolderGiftSentByMe holder = (ViewHolderGiftSentByMe) obj;
			if (strNotice != null) {
				holder.mNotice.setText(strNotice);
				holder.mNotice.setVisibility(View.VISIBLE);
			} else {
				holder.mNotice.setVisibility(View.GONE);
			}
		} else if (obj instanceof ViewHolderGiftSentToMeOpened) {
			ViewHolderGiftSentToMeOpened holder = (ViewHolderGiftSentToMeOpened) obj;
			if (strNotice != null) {
				holder.mNotice.setText(strNotice);
				holder.mNotice.setVisibility(View.VISIBLE);
			} else {
				holder.mNotice.setVisibility(View.GONE);
			}
		} else if (obj instanceof ViewHolderGiftSentToMeUnopen) {
			ViewHolderGiftSentToMeUnopen holder = (ViewHolderGiftSentToMeUnopen) obj;
			if (strNotice != null) {
				holder.mNotice.setText(strNotice);
				holder.mNotice.setVisibility(View.VISIBLE);
			} else {
				holder.mNotice.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Base holder with only the timestamp, the one view every row kind has, so getView can set its
	 * visibility without knowing the kind.
	 */
	class ViewHolder {
		public TextView mTime;
	}
	
	/**
	 * Own text row, the only kind with a send-progress view.
	 */
	class ViewHolderSentByMe extends ViewHolder {
		public View mHeader;
		public TextView mMessage;
		public View mSendProgress;
		public View mSendFailed;
		public TextView mNotice;
	}
	
	class ViewHolderSentToMe extends ViewHolder {
		public View mHeader;
		public TextView mMessage;
		public TextView mNotice;
	}
	
	/**
	 * Secretary row; it has no notice view.
	 */
	class ViewHolderSecretary extends ViewHolder {
		public View mHeader;
		public View mMessageRoot;
		public TextView mMessage;
	}
	
	/**
	 * Own gift row; mGiftReceived shows only when the stored gift is opened.
	 */
	class ViewHolderGiftSentByMe extends ViewHolder {
		public View mHeader;
		public View mGiftImg;
		public TextView mMessage;
		public TextView mGiftReceived;
		public View mMessageRoot;
		public View mSendFailed;
		public TextView mNotice;
	}
	
	/**
	 * Unopened gift row: no image or body, only the tappable bubble and notice.
	 */
	class ViewHolderGiftSentToMeUnopen extends ViewHolder {
		public View mHeader;
		public View mMessageRoot;
		public TextView mNotice;
	}
	
	class ViewHolderGiftSentToMeOpened extends ViewHolder {
		public View mHeader;
		public View mGiftImg;
		public TextView mMessage;
		public View mMessageRoot;
		public TextView mNotice;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<Integer, Boolean> getShowTimeMap() {
		return showTimeMap;
	}
	
	/**
	 * Replaces the map that later calculateShowTimeItem calls write into and getView reads.
	 */
	public void setShowTimeMap(HashMap<Integer, Boolean> showTimeMap) {
		this.showTimeMap = showTimeMap;
	}
	
	/**
	 * Walks the list in order; the first item is always marked. Each side keeps a reference time
	 * (its first message or last mark) and a last-marked time. A message is marked when it is over
	 * five minutes past its side's reference and over five minutes past the other side's last
	 * mark. Example: peer at 10:00 is marked; mine at 10:02 is 2 minutes after 10:00, so not
	 * marked; mine at 10:09 is 7 minutes after 10:02 and 9 minutes after 10:00, so marked.
	 */
	public HashMap<Integer, Boolean> calculateShowTimeItem(List<MessageBean> listItems) {
		if (listItems == null) {
			return showTimeMap;
		}
		// Zero means that side has no message yet, so a real timestamp of 0 would read as unseen.
		long lastMeTime = 0;
		long lastOtherTime = 0;
		long lastOtherShownTime = 0;
		long lastMeShownTime = 0;
		// Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
		final long TIME_DVALUE_SHOW = 5 * 60 * 1000;
		
		for (int i = 0; i < listItems.size(); i++) {
			MessageBean currentItem = listItems.get(i);
			long currentTime = 0;
			if (i == 0) {
				currentTime = currentItem.getTime();
				
				if (currentItem.isFromMe()) {
					lastMeTime = currentTime;
					lastMeShownTime = lastMeTime;
				} else {
					lastOtherTime = currentTime;
					lastOtherShownTime = lastOtherTime;
				}
				showTimeMap.put(currentItem.getId(), true);
			} else {
				currentTime = currentItem.getTime();
				
				if (currentItem.isFromMe()) {
					if (lastMeTime == 0) {
						lastMeTime = currentTime;
						lastMeShownTime = lastMeTime;
					}
					// The equality clause lets the first own message, whose reference was just set
					// to its own time, qualify. It also covers later own messages sharing the
					// reference timestamp. Either way, the message is marked only if it is over
					// five minutes past the peer's last mark.
					if ( (lastMeTime != 0 && currentTime - lastMeTime > TIME_DVALUE_SHOW) || 
							(lastMeTime != 0 && lastMeTime == currentTime) ) {
						if (currentTime - lastOtherShownTime > TIME_DVALUE_SHOW) {
							showTimeMap.put(currentItem.getId(), true);
							lastMeTime = currentTime;
							lastMeShownTime = currentTime;
						}
					} 
				} else {
					if (lastOtherTime == 0) {
						lastOtherTime = currentTime;
						lastOtherShownTime = lastOtherTime;
					}
					
					// Peer messages have no equality clause, so the first peer message after item
					// 0 is not marked: its gap to the just-set reference is zero.
					if (lastOtherTime != 0 && currentTime - lastOtherTime > TIME_DVALUE_SHOW) {
						if (currentTime - lastMeShownTime > TIME_DVALUE_SHOW) {
							showTimeMap.put(currentItem.getId(), true);
							lastOtherTime = currentTime;
							lastOtherShownTime = currentTime;
						}
					}
				}
			}
		}

		return showTimeMap;
	}
	
	/**
	 * Computes marks over the new batch alone, where its first item counts as item 0 and is
	 * marked, then inserts the batch at the head of the list.
	 */
	public void addAll(int index, List<MessageBean> listBean) {
		if (listBean == null) {
			return;
		}
		calculateShowTimeItem(listBean);
		this.listBean.addAll(0, listBean); 
	}
	
	/**
	 * Recomputes over the whole list; earlier marks are kept because entries are never cleared.
	 */
	public void add(MessageBean bean){
		listBean.add(bean);
		calculateShowTimeItem(listBean);
	}

	/**
	 * No recalculation here, so the inserted message has no map entry and its time stays hidden.
	 */
	public void add(int index, MessageBean bean) {
		this.listBean.add(index, bean);
	}
	
	/**
	 * Appends, then computes over the appended batch only, so its first item is marked whatever
	 * its gap to messages already shown.
	 */
	public void addAll(List<MessageBean> listBean) {
		this.listBean.addAll(listBean);
		calculateShowTimeItem(listBean);
	}
}
