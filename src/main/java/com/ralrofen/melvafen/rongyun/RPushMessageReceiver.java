/*
 * Receives Rong push notifications, turns each supported message type into a one-line text, and
 * shows it as a custom status-bar notification that opens the right screen when tapped.
 * onNotificationMessageArrived picks the text by the message's object name and wraps the target id
 * in a PushBean as a message or a match. It then checks the 2 bit of the stored session's
 * notification value before calling showRNotification. showNotification applies the same check for
 * callers that already hold a PushBean. showRNotification draws the notification only while the
 * app is in the background, and routes the tap either through V2MainActivity or back to an already
 * open chat.
 */
package com.ralrofen.melvafen.rongyun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.google.gcm.PushBean;
import com.ralrofen.melvafen.google.gcm.PushMatchBean;
import com.ralrofen.melvafen.google.gcm.PushMessageBean;
import com.ralrofen.melvafen.rongyun.bean.RConversationBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.utils.NotifyUtil;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

import java.util.Calendar;
import java.util.Random;

public class RPushMessageReceiver extends PushMessageReceiver {

	@Override
	public boolean onNotificationMessageArrived(Context context,
			PushNotificationMessage message) {
		// Messages with no push content are ignored, yet the method still returns true below.
		if (message.getPushContent() != null) {
			String pushContent = message.getPushContent();
			// Every message with content is passed to FlurryAgent.logNotifyEvent as
			// "senderId:receivedTime:content" before any type or setting check.
			FlurryAgent.logNotifyEvent(message.getSenderId() + ":"
					+ message.getReceivedTime() + ":" + pushContent);
			// Each branch keys on the Rong object name and only the first match runs, so the
			// "melvafen_system" target-id check at the end is reached only for object names not
			// listed here.
			if ("RC:TxtMsg".equals(message.getObjectName())) {
				PushBean pushBean = new PushBean();
				PushMessageBean pushMessageBean = new PushMessageBean();
				pushMessageBean.setId(message.getTargetId());
				pushBean.setMessage(pushMessageBean);
				SessionPreferences.fetchSession(MelvaFenApplication
						.getInstance());
				// The session must exist and its notification value must have the 2 bit set: a
				// value of 3 gives 3 & 2 = 2 and notifies, while a value of 1 gives 0 and stays
				// silent. The same test repeats in every branch except the system one.
				if (SessionPreferences.fetchSession(context) != null
						&& (SessionBean.getSessionBean().getSession()
								.getNotification() & 2) == 2) {
					// If the content already starts with the sender name it is shown as is;
					// otherwise the name is prefixed. For sender "Ann", content "hi" shows "Ann:
					// hi", while content "Ann: hi" stays unchanged.
					if (message.getPushContent().indexOf(
							message.getSenderName()) == 0) {
						showRNotification(context, pushBean,
								message.getPushContent());
					} else {
						showRNotification(context, pushBean,
								message.getSenderName() + ": " + message.getPushContent());
					}
				}
			} else if ("RC:ImgMsg".equals(message.getObjectName())) {
				PushBean pushBean = new PushBean();
				PushMessageBean pushMessageBean = new PushMessageBean();
				pushMessageBean.setId(message.getTargetId());
				pushBean.setMessage(pushMessageBean);
				SessionPreferences.fetchSession(MelvaFenApplication
						.getInstance());
				if (SessionPreferences.fetchSession(context) != null
						&& (SessionBean.getSessionBean().getSession()
								.getNotification() & 2) == 2) {
					if (message.getPushContent().indexOf(
							message.getSenderName()) == 0) {
						showRNotification(context, pushBean,
								message.getPushContent());
					} else {
						// Images not starting with the sender name show the name and the localized
						// Image label in brackets instead of the pushed content.
						showRNotification(context, pushBean,
								message.getSenderName() + ": "
										+ "[" + context.getString(R.string.Image) + "]");
					}
				}
			} else if ("WP:MatchNtf".equals(message.getObjectName())) {
				PushBean pushBean = new PushBean();
				// Match pushes fill the match slot of PushBean rather than the message slot, which
				// later sends the tap straight to V2MainActivity.
				PushMatchBean pushMessageBean = new PushMatchBean();
				pushMessageBean.setId(message.getTargetId());
				pushBean.setMatch(pushMessageBean);
				SessionPreferences.fetchSession(MelvaFenApplication
						.getInstance());
				if (SessionPreferences.fetchSession(context) != null
						&& (SessionBean.getSessionBean().getSession()
								.getNotification() & 2) == 2) {

					RConversationBean rConversationBean = RDBDao
							.findRConversationBean(message.getTargetId());
					// A match notification is shown only when RDBDao.findRConversationBean returns
					// null for the target id.
					if (null == rConversationBean) {
						showRNotification(context, pushBean,
								context.getString(R.string.You_have_a_new_match));
					}
				}
			} else if ("RC:VcMsg".equals(message.getObjectName())) {
				PushBean pushBean = new PushBean();
				PushMessageBean pushMessageBean = new PushMessageBean();
				pushMessageBean.setId(message.getTargetId());
				pushBean.setMessage(pushMessageBean);
				SessionPreferences.fetchSession(MelvaFenApplication
						.getInstance());
				if (SessionPreferences.fetchSession(context) != null
						&& (SessionBean.getSessionBean().getSession()
								.getNotification() & 2) == 2) {
					if (message.getPushContent().indexOf(
							message.getSenderName()) == 0) {
						showRNotification(context, pushBean,
								message.getPushContent());
					} else {
						// Voice messages are shown like images, with the localized Audio label in
						// brackets.
						showRNotification(context, pushBean,
								message.getSenderName() + ": "
										+ "[" + context.getString(R.string.Audio) + "]");
					}
				}
			} else if ("WP:GiftMsg".equals(message.getObjectName())) {
				PushBean pushBean = new PushBean();
				PushMessageBean pushMessageBean = new PushMessageBean();
				pushMessageBean.setId(message.getTargetId());
				pushBean.setMessage(pushMessageBean);
				SessionPreferences.fetchSession(MelvaFenApplication
						.getInstance());
				if (SessionPreferences.fetchSession(context) != null
						&& (SessionBean.getSessionBean().getSession()
								.getNotification() & 2) == 2) {
					// Gift messages show the pushed content unchanged on both paths.
					if (message.getPushContent().indexOf(
							message.getSenderName()) == 0) {
						showRNotification(context, pushBean,
								message.getPushContent());
					} else {
						showRNotification(context, pushBean,
								message.getPushContent());
					}
				}
			} else if ("RC:ImgTextMsg".equals(message.getObjectName())) {
				PushBean pushBean = new PushBean();
				PushMessageBean pushMessageBean = new PushMessageBean();
				pushMessageBean.setId(message.getTargetId());
				pushBean.setMessage(pushMessageBean);
				SessionPreferences.fetchSession(MelvaFenApplication
						.getInstance());
				if (SessionPreferences.fetchSession(context) != null
						&& (SessionBean.getSessionBean().getSession()
								.getNotification() & 2) == 2) {
					if (message.getPushContent().indexOf(
							message.getSenderName()) == 0) {
						showRNotification(context, pushBean,
								message.getPushContent());
					} else {
						// Image-and-text messages use the Image label, like plain images.
						showRNotification(context, pushBean,
								message.getSenderName() + ": "
										+ "[" + context.getString(R.string.Image) + "]");
					}
				}
			} else if ("WP:GiftOpenCommand".equals(message.getObjectName())) {
				PushBean pushBean = new PushBean();
				PushMessageBean pushMessageBean = new PushMessageBean();
				pushMessageBean.setId(message.getTargetId());
				pushBean.setMessage(pushMessageBean);
				SessionPreferences.fetchSession(MelvaFenApplication
						.getInstance());
				if (SessionPreferences.fetchSession(context) != null
						&& (SessionBean.getSessionBean().getSession()
								.getNotification() & 2) == 2) {
					// Gift-open commands skip the sender-name test and show the content as is.
					showRNotification(context, pushBean,
							message.getPushContent());
				}
			} else if ("melvafen_system".equals(message.getTargetId())) {

				// System pushes bypass the session notification check and go straight to
				// showRNotification.
				PushBean pushBean = new PushBean();
				PushMessageBean pushMessageBean = new PushMessageBean();
				pushMessageBean.setId(message.getTargetId());
				pushBean.setMessage(pushMessageBean);
				showRNotification(context, pushBean,
						message.getPushContent());
			}
		}

		// true is returned for every message, whether or not a notification was shown.
		return true;
	}

	/**
	 * Entry point for callers holding a ready PushBean. It requires a non-null message or match,
	 * or a non-empty recall, then applies the same 2-bit session check before showing msg.
	 */
	public static void showNotification(Context context, PushBean pushBean,
			String msg) {
		if (pushBean != null
				&& (pushBean.getMessage() != null
						|| pushBean.getMatch() != null || !Utils
							.isEmpty(pushBean.getRecall()))) {
			SessionPreferences.fetchSession(MelvaFenApplication
					.getInstance());
			if (SessionPreferences.fetchSession(context) != null
					&& (SessionBean.getSessionBean().getSession()
							.getNotification() & 2) == 2) {
				showRNotification(context, pushBean, msg);
			}
		}
	}

	@SuppressLint("NewApi")
	private static void showRNotification(Context context, PushBean pushBean,
			String msg) {

		// Nothing is shown unless BaseActivity reports the app as brought to the background.
		if (!BaseActivity.isApplicationBroughtToBackground()) {
			return;
		}
		RemoteViews remoteviews = new RemoteViews(context.getPackageName(),
				R.layout.notification);
		remoteviews.setImageViewResource(R.id.icon_push, R.drawable.system_icon);
		remoteviews.setTextViewText(R.id.message, msg);
		remoteviews.setTextViewText(R.id.subject, MelvaFenApplication
				.getInstance().getResources().getString(R.string.app_name));
		// The hour is unpadded and the minute padded to two digits, so 9:05 shows "9:05" and 14:30
		// shows "14:30".
		remoteviews
				.setTextViewText(
						R.id.tv_Time,
						(Calendar.getInstance().get(Calendar.HOUR_OF_DAY))
								+ ":"
								+ (Calendar.getInstance().get(
										Calendar.MINUTE) >= 10 ? Calendar
										.getInstance().get(Calendar.MINUTE) : "0"+Calendar.getInstance().get(
												Calendar.MINUTE))

						);

		// Default tap target: a VIEW intent with REORDER_TO_FRONT. The branches below give it a
		// class and, mostly, the push bean under "intent_push_bean".
		Intent click = new Intent(Intent.ACTION_MAIN);
		click.setAction(Intent.ACTION_VIEW);
		click.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		// With no current activity, the tap opens V2MainActivity carrying the push bean, whatever
		// its type.
		if (MelvaFenApplication.getInstance().currentActivity() == null) {
			click.setClass(context, V2MainActivity.class);
			click.putExtra("intent_push_bean", pushBean);
		} else {
			if (pushBean.getMatch() != null) {
				click.setClass(context, V2MainActivity.class);
				click.putExtra("intent_push_bean", pushBean);
			} else if (pushBean.getMessage() != null) {
				Activity currentActivity = MelvaFenApplication
						.getInstance().currentActivity();
				// When the open screen is already the chat for this target id, a fresh intent with
				// SINGLE_TOP and no extras replaces the default one, so the tap returns to that
				// chat instead of going through V2MainActivity.
				if (currentActivity instanceof RMessageChatActivity
						&& (((RMessageChatActivity) currentActivity).getTargetID()
								.equals(pushBean.getMessage().getId()))) {
					click = new Intent(context, RMessageChatActivity.class);
					click.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					// A message for another conversation opens V2MainActivity with the push bean
					// on either path.
					if (pushBean.getMessage().getId() != null) {
						click.setClass(context, V2MainActivity.class);
						click.putExtra("intent_push_bean", pushBean);
					} else {
						click.setClass(context, V2MainActivity.class);
						click.putExtra("intent_push_bean", pushBean);
					}
				}
			} else if (pushBean.getRecall() != null) {
				click.setClass(context, V2MainActivity.class);
				click.putExtra("intent_push_bean", pushBean);
			} else if (pushBean.getLocaleNotification() != null) {
				click.setClass(context, V2MainActivity.class);
				click.putExtra("intent_push_bean", pushBean);
			} else {
				// A bean with none of message, match, recall or locale notification opens
				// V2MainActivity with no extra.
				click.setClass(context, V2MainActivity.class);
			}

		}
		// A random request code gives each notification its own PendingIntent. With a fixed code,
		// FLAG_UPDATE_CURRENT would overwrite the extras of earlier pending notifications aimed at
		// the same target.
		PendingIntent pendingIntent = PendingIntent.getActivity(
				context,
				new Random().nextInt(),
				click,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotifyUtil mNotification = new NotifyUtil(context, 5);

		mNotification.notify_customview(remoteviews, pendingIntent,
				R.drawable.s_icon, "", true, true, false);
	}

	/**
	 * Returns true without acting on the click.
	 */
	@Override
	public boolean onNotificationMessageClicked(Context context,
			PushNotificationMessage message) {
		return true;
	}

}
