/*
 * Drives GCM pushes end to end: push sets which package owns the top task and sends the RECEIVE
 * broadcast to the app's package. It then checks that the receiver started GCMIntentService and
 * runs that service's handleIntent itself, because Robolectric only records started services. The
 * notifications then held by the shadow NotificationManager are returned. The registration test
 * sends a REGISTRATION intent and waits for the id to appear in the device entries of a signed-up
 * account's server store.
 */
package com.ralrofen.melvafen.google.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.ApiAccount;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

/**
 * A GCM push arrives as the c2dm broadcast: the app's receiver hands it to GCMIntentService, which
 * shows its notification while the app is in the background and none while it is in front. A new
 * registration id is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MelvaFenApplication.class)
public class GCMIntentServiceTest {

	/**
	 * topPackage decides foreground or background: the app's own package means it is in front, any
	 * other means it is behind.
	 */
	private static List<Notification> push(String topPackage) {
		MelvaFenApplication app = MelvaFenApplication.getInstance();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(topPackage, "Top");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// setPackage limits the broadcast to this app's receivers.
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
		push.putExtra("recall", "gcm-recall");
		push.putExtra("gcm.notification.title", "We miss you");
		app.sendBroadcast(push);
		ShadowLooper.idleMainLooper();
		// The receiver's startService call is only recorded, so the recorded Intent is taken here
		// and must name GCMIntentService.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// handleIntent runs the service's work on the test thread, so its notifications exist once
		// it returns and the looper is idled.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
		ShadowLooper.idleMainLooper();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void recallInTheBackgroundShowsItsNotificationThatOpensTheMainScreen() {
		List<Notification> shown = push("com.android.launcher");
		assertEquals(1, shown.size());
		Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertEquals(V2MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("gcm-recall", ((PushBean) tap.getSerializableExtra("intent_push_bean")).getRecall());
	}

	@Test
	public void recallWhileTheAppIsInFrontShowsNothing() {
		// With the app's own package on top, the push is handled but posts no notification.
		assertEquals(0, push(MelvaFenApplication.getInstance().getPackageName()).size());
	}

	@Test
	public void newRegistrationIdIsSentToTheServer() throws Exception {
		// The signed-up account supplies the user id and server store that the device entries are
		// read from.
		ApiAccount account = ApiAccount.signUp("gcm-device@example.org", "Gina");
		try {
			// GCM hands the app its new registration id
			Intent registered = new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-42");
			Robolectric.buildIntentService(GCMIntentService.class, registered).create().handleIntent();
			// The check goes through ApiAccount.await rather than being asserted at once, so the
			// upload need not have finished when handleIntent returns.
			assertTrue(ApiAccount.await(() -> account.server.store().entries(account.userId(), "device").stream()
					.anyMatch(device -> "reg-42".equals(device.extra))));
			// Exactly one device entry with an extra set, so the id is sent once and not stored
			// twice.
			assertEquals(1, account.server.store().entries(account.userId(), "device").stream()
					.filter(device -> device.extra != null).count());
		} finally {
			// In finally so the account is stopped even when an assertion fails.
			account.stop();
		}
	}
}
