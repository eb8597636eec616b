/*
 * Feeds data bundles straight to MyFirebaseMessagingService and reads back what the shadow
 * NotificationManager holds. The before-hook puts the app in the background, deliver builds the
 * service and hands it a RemoteMessage, and tap pulls the Intent saved inside a notification's
 * content PendingIntent. Session and user statics are shared across tests, so the after-hook
 * clears them; otherwise a session stored by one test would still be there in the next.
 */
package com.ralrofen.melvafen.google.firebase.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.google.gcm.PushBean;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/** An FCM message with the app's data reaches its messaging service while the app is in the background and shows its notification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class MyFirebaseMessagingServiceTest {

	/**
	 * A single task whose top activity belongs to another package is how these tests place the app
	 * in the background before any delivery.
	 */
	@Before
	public void inBackground() {
		// another package's activity is on top
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.launcher", "Launcher");
		shadowOf((ActivityManager) MelvaFenApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
	}

	/**
	 * logOut is called only when a session exists; the two setters then clear the in-memory
	 * statics either way.
	 */
	@After
	public void signOut() {
		if (SessionBean.getSessionBean() != null) {
			SessionPreferences.logOut();
		}
		SessionBean.setSessionBean(null);
		UserBean.setUserBean(null);
	}

	/** Delivers the message as Firebase hands it to the app's service. */
	private static List<Notification> deliver(Bundle data) {
		// Each delivery gets a freshly created service, so no service state carries from one
		// message to the next.
		MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
		service.onMessageReceived(new RemoteMessage(data));
		// Runs work posted to the main looper, so notifications posted that way are shown before
		// they are read.
		ShadowLooper.idleMainLooper();
		NotificationManager manager = (NotificationManager) MelvaFenApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	private static Intent tap(Notification notification) {
		// Robolectric records the Intent a PendingIntent wraps; this is what a tap on the
		// notification would start.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void pokeShowsItsNotificationThatOpensTheMainScreenWithThePush() {
		Bundle data = new Bundle();
		// poke is app data, while the gcm.n. keys are Firebase's notification fields carried in
		// the same bundle.
		data.putString("poke", "fcm-poker");
		data.putString("gcm.n.e", "1");
		data.putString("gcm.n.title", "Ann poked you");

		List<Notification> shown = deliver(data);

		assertEquals(1, shown.size());
		Intent tap = tap(shown.get(0));
		assertEquals(V2MainActivity.class.getName(), tap.getComponent().getClassName());
		// The push bean travels in the tap Intent under intent_push_bean and keeps the poke value
		// from the message.
		assertEquals("fcm-poker", ((PushBean) tap.getSerializableExtra("intent_push_bean")).getPoke());
	}

	@Test
	public void removedMainPhotoMarksTheUserAndIsNotifiedWithoutATitle() {
		// A stored session with a user is needed so the handler has a user whose status it can
		// change.
		UserBean user = new UserBean();
		user.setUser_id("fcm-user");
		SessionBean.Session session = new SessionBean.Session();
		session.setUser(user);
		SessionBean bean = new SessionBean();
		bean.setSession(session);
		SessionPreferences.storeSession(MelvaFenApplication.getInstance(), bean);
		Bundle data = new Bundle();
		// No gcm.n.title key is set here, which is the untitled case the test name refers to.
		data.putString("notification", "mainphoto_deleted");

		List<Notification> shown = deliver(data);

		// Read back from SessionPreferences, so this checks the status the handler stored, not
		// just an object in memory.
		assertEquals(7, SessionPreferences.fetchSession(MelvaFenApplication.getInstance()).getSession().getUser().getStatus());
		assertEquals(1, shown.size());
		assertTrue(((PushBean) tap(shown.get(0)).getSerializableExtra("intent_push_bean")).isMain_delete());
	}
}
