/*
 * Handles an incoming match-creation IQ. The IQ is parsed into sender and receiver users, and the
 * one that is not the signed-in user becomes the new match. That user is saved with the new-match
 * flag when not already stored, and a runnable is posted to the application handler to show a
 * notification. When both sides are the signed-in user, nothing is saved or posted.
 */
package com.ralrofen.melvafen.xmpp.extend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MessageUserBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.google.gcm.PushBean;
import com.ralrofen.melvafen.google.gcm.PushMessageBean;
import com.ralrofen.melvafen.xmpp.XMPPManager;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class MatchCreateProvider implements IQProvider {

	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {

		MatchCreateIQ iq = XMPPManager.transfromIQToMatchCreateIQ(parser);
		MessageUserBean beanForPush=null;
		// If the receiver differs from the local user, the receiver is the other party; otherwise
		// the sender is checked.
		if (!iq.getReceiverBean().getUserID().equals(UserBean.getUserBean().getUser_id())) {
			MessageUserBean muc= DBDao.getMessageUserBean(iq.getReceiverBean().getUserID());
			// Only a user missing from the database is flagged as a new match and saved; an
			// existing user is left as is but is still used for the notification.
			if (muc ==null){
				iq.getReceiverBean().setNewMatch(true);
				DBDao.saveMessageUser(iq.getReceiverBean());
			}
			beanForPush= iq.getReceiverBean();
		} else {
			if( !iq.getSenderBean().getUserID().equals(UserBean.getUserBean().getUser_id())) {
				MessageUserBean muc= DBDao.getMessageUserBean(iq.getSenderBean().getUserID());
				if (muc == null){
					iq.getSenderBean().setNewMatch(true);
					DBDao.saveMessageUser(iq.getSenderBean());
				}
				beanForPush=iq.getSenderBean();
			}else{
				beanForPush=null;
			}

		}
		if (beanForPush ==null)
			return  iq;
		// Copied into final locals so the posted runnables can capture them.
		final String userID = beanForPush.getUserID();
		final int gender = beanForPush.getGender();
		MelvaFenApplication.getHandler().post(new Runnable() {
			
			// Notifies only when the app is in the background and bit 0 of the session
			// notification setting is set; for example, a setting of 3 passes and 2 does not.
			@Override
			public void run() {
				// 发送Notification
				if (BaseActivity.isApplicationBroughtToBackground() && (SessionBean.getSessionBean().getSession().getNotification() & 1) == 1) {
					// 发送通知
					int icon = R.drawable.system_icon;
					CharSequence tickerText =MelvaFenApplication.getInstance().getString(R.string.app_name);
					long when = System.currentTimeMillis();
					Notification notification = new Notification(icon, tickerText, when);
					// RemoteView
					RemoteViews rv = new RemoteViews(MelvaFenApplication.getInstance().getPackageName(), R.layout.notification);
					rv.setImageViewResource(R.id.icon_push, R.drawable.system_icon);
					rv.setTextViewText(R.id.message, MelvaFenApplication.getInstance().getString(R.string.You_have_a_new_match));
					rv.setTextViewText(R.id.subject, MelvaFenApplication.getInstance().getResources().getString(R.string.app_name));
					// Builds an H:MM time string that pads minutes below 10, giving 9:05 rather
					// than 9:5; hours are not padded.
					rv.setTextViewText(R.id.tv_Time, Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" + (Calendar.getInstance().get(Calendar.MINUTE) >= 10 ? Calendar.getInstance().get(Calendar.MINUTE) : ("0" + Calendar.getInstance()
							.get(Calendar.MINUTE))));
					notification.contentView = rv;
					
					Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
					// 将Intent与指定的包名和类名关联起来
					notificationIntent.setAction(Intent.ACTION_VIEW);
					// Brings an existing instance of the main activity to the front instead of
					// stacking a new one.
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					notificationIntent.setClass(MelvaFenApplication.getInstance(), V2MainActivity.class);

					// 添加额外的数据
					PushBean pb = new PushBean();
					PushMessageBean pmb = new PushMessageBean();
					pmb.setId(userID);
					pmb.setCreated_at(new Date().getTime());
					pb.setMessage(pmb);
					// The push bean carries the matched user's id and the current time under the
					// intent_push_bean key.
					notificationIntent.putExtra("intent_push_bean", pb);

					// 随机产生PendingIntent id
					Random rand = new Random();
					// A random request code keeps each PendingIntent distinct, so
					// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier one. The
					// notification id stays 0, so each new notification replaces the previous one.
					PendingIntent contentItent = PendingIntent.getActivity(MelvaFenApplication.getInstance(), rand.nextInt(), notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					notification.contentIntent = contentItent;
					// Auto-cancel removes the notification when it is tapped; DEFAULT_ALL adds the
					// default sound, vibration and lights.
					notification.flags = Notification.FLAG_AUTO_CANCEL;
					notification.defaults = Notification.DEFAULT_ALL;
					// 创建Notification的管理器
					NotificationManager nm = ((NotificationManager) MelvaFenApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE));
					// 将Notification发送到通知栏
					nm.notify(0, notification);
				}
				if (BaseActivity.isApplicationBroughtToBackground()) {
				}else {
					MelvaFenApplication.getHandler().post(new Runnable() {

						@Override
						public void run() {
							UserProfileItemBean userBean = new UserProfileItemBean(userID);
							userBean.setUser_id(userID);
							userBean.setGender(gender);
						}
					});
				}
			}
		});
		return iq;
	}
}
