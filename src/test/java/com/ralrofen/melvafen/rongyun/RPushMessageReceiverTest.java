package com.ralrofen.melvafen.rongyun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.apiserver.ApiServer;
import com.ralrofen.event.runner.AppHttpRunner;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.ApiAccount;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import io.rong.push.notification.PushNotificationMessage;

/** A Rong push reaches the app's receiver as a broadcast and shows its notification while the app is in the background, when the user allows message pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class RPushMessageReceiverTest {

	@After
	public void signOut() {
		// the session was stored as a sign-in stores it: sign out as the app does
		SessionPreferences.logOut();
		SessionBean.setSessionBean(null);
		UserBean.setUserBean(null);
	}

	private int pushTextAndCountNotifications(int notificationSetting) {
		UserBean user = new UserBean();
		user.setUser_id("joe");
		SessionBean.Session session = new SessionBean.Session();
		session.setUser(user);
		session.setNotification(notificationSetting);
		SessionBean bean = new SessionBean();
		bean.setSession(session);
		return pushTextAndCountNotifications(bean);
	}

	private int pushTextAndCountNotifications(SessionBean bean) {
		MelvaFenApplication app = MelvaFenApplication.getInstance();
		SessionBean.setSessionBean(bean);
		SessionPreferences.storeSession(app, bean);
		// The app is in the background: another package's activity is on top.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.launcher", "Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		Intent intent = new Intent(PushNotificationMessage.ACTION_MESSAGE_ARRIVED).setPackage(app.getPackageName());
		intent.putExtra("message", new PushNotificationMessage("private", "other", "other", "Ann", "RC:TxtMsg", "hi", null, 1L));
		app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications().size();
	}

	@Test
	public void textPushShowsANotificationForASessionFreshFromSignUp() throws Exception {
		ApiServer server = ApiAccount.serve();
		try {
			// the session the server answers a sign-up with, as the register screen stores it
			assertEquals(1, pushTextAndCountNotifications(ApiAccount.signUpOnly("push-fresh@example.org", "Fay")));
		} finally {
			HttpFactroy.MAIN_SERVER = AppHttpRunner.URL;
			HttpFactroy.SECOND_SERVER = AppHttpRunner.URL;
			server.stop();
		}
	}

	@Test
	public void textPushIsSilentWhenMessagePushesAreOff() {
		assertEquals(0, pushTextAndCountNotifications(1));
	}
}
