package com.ralrofen.melvafen.xmpp;

import android.content.Intent;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.LoginActivity;
import com.ralrofen.melvafen.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class XMPPLoginManager {

	private static volatile Timer timer;
	private static volatile TimerTask timerTask;
	private static volatile int logintime = 0;
	private static final int maxDelayTime = 30 * 1000;

	/**
	 * Cancels the previous timer before creating a new one, so only one timer from here is live at
	 * a time.
	 */
	private synchronized static Timer getTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		return timer;
	}

	public synchronized static void login() {
	}

	public synchronized static void reLogin() {
	}

	public synchronized static void closeAndGoToLoginActivity(final int code) {
		closeAndGoToLoginActivity(code, null);
	}

	/**
	 * The connection is closed and the timers are cancelled before posting, so nothing scheduled
	 * on them fires once the login screen is shown.
	 */
	public synchronized static void closeAndGoToLoginActivity(final int code, final String message) {
		XMPPManager.closeXMPP();
		if (timer != null) {
			timer.cancel();
		}
		if (timerTask != null) {
			timerTask.cancel();
		}
		MelvaFenApplication.getHandler().post(new Runnable() {
			@Override
			public void run() {
				final Intent intent = new Intent(MelvaFenApplication.getInstance(), LoginActivity.class);
				// NEW_TASK is required to start an activity from the application context.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("error_code", code);
				// error_code is always set; error_msg is added only when the message is non-empty.
				if (!Utils.isEmpty(message)) {
					intent.putExtra("error_msg", message);
				}
				MelvaFenApplication.getInstance().finishAllActivity();
				MelvaFenApplication.getInstance().startActivity(intent);
			}
		});
	}

}
