/*
 * Runs the chat login on a background thread, reports its progress through XMPPConnectionListener,
 * and schedules another attempt with a growing delay when it fails. login and reLogin call each
 * other: a failed login calls reLogin, and the timer task that reLogin schedules calls login
 * again. The static timer, the task and the failure count are shared by every call.
 * closeAndGoToLoginActivity stops any pending retry and sends the user to the login screen.
 */
package com.ralrofen.melvafen.xmpp;

import android.content.Intent;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.activity.LoginActivity;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.manager.LogManager;
import com.ralrofen.melvafen.utils.Utils;

import org.jivesoftware.smack.packet.IQ;

import java.util.Timer;
import java.util.TimerTask;

public class XMPPLoginManager {

	private static volatile Timer timer;
	private static volatile TimerTask timerTask;
	/**
	 * Counts consecutive failures since the last success. It is reset to 0 after a login succeeds
	 * and sets the retry delay.
	 */
	private static volatile int logintime = 0;
	private static final int maxDelayTime = 30 * 1000;

	/**
	 * Cancels the previous timer before creating a new one, which also discards any retry it still
	 * had scheduled, so this timer holds at most one pending retry.
	 */
	private synchronized static Timer getTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		return timer;
	}

	/**
	 * Logs in to the chat server in the background as the session's user, then asks for the
	 * conversation list; a failure tries again through reLogin.
	 */
	public synchronized static void login() {
		final String userId = SessionBean.getUserId();
		// With no session or no user id there is nothing to log in with, so the method returns
		// without notifying listeners or scheduling a retry.
		if (SessionBean.getSessionBean() == null || SessionBean.getSessionBean().getSession() == null || Utils.isEmpty(userId)) {
			return;
		}
		final String token = SessionBean.getSessionBean().getSession().getToken();
		XMPPConnectionListener.notifyIsConnecting();
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogManager.startXMPPLogin();
				try {
					XMPPManager.getInstance().login(userId, token);
				} catch (Exception e) {
					// On failure, listeners get the false outcome and then the failed state, a
					// retry is scheduled, and the contact query is skipped.
					LogManager.endXMPPLogin(false);
					XMPPConnectionListener.notifyIsGetConnected(false);
					XMPPConnectionListener.notifyIsFailed();
					reLogin();
					return;
				}
				// Resetting the count here means the next failure starts the delay at 5 s again.
				logintime = 0;
				LogManager.endXMPPLogin(true);
				XMPPConnectionListener.notifyIsGetConnected(true);
				XMPPConnectionListener.notifyIsConnected();
				try {
					LogManager.startXMPPContact();
					// Asks for the contact list with a custom IQ GET. An error here is only
					// recorded through LogManager and does not trigger a retry.
					IQ query = new IQ() {
						@Override
						public CharSequence getChildElementXML() {
							return "<query xmlns='custom:iq:contact'/>";
						}
					};
					query.setType(IQ.Type.GET);
					XMPPManager.getInstance().getConnection().sendPacket(query);
				} catch (Exception e) {
					LogManager.endXMPPContact(false);
				}
			}
		}, "xmpp-login").start();
	}

	/**
	 * Tries the login again after a delay that grows by 5 s with each failure, up to maxDelayTime.
	 */
	public synchronized static void reLogin() {
		logintime++;
		// For example, the 1st failure waits 5000 ms and the 3rd waits 15000 ms; from the 6th
		// failure on, the delay stays at 30000 ms.
		long delay = Math.min(logintime * 5000L, maxDelayTime);
		timerTask = new TimerTask() {
			@Override
			public void run() {
				login();
			}
		};
		getTimer().schedule(timerTask, delay);
	}

	public synchronized static void closeAndGoToLoginActivity(final int code) {
		closeAndGoToLoginActivity(code, null);
	}

	public synchronized static void closeAndGoToLoginActivity(final int code, final String message) {
		// Cancelling both the timer and the task keeps a pending retry from logging in again after
		// the connection is closed.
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
				// The activity is started from the application context rather than an activity, so
				// NEW_TASK is needed. The error code and the optional message travel as extras.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("error_code", code);
				if (!Utils.isEmpty(message)) {
					intent.putExtra("error_msg", message);
				}
				MelvaFenApplication.getInstance().finishAllActivity();
				MelvaFenApplication.getInstance().startActivity(intent);
			}
		});
	}

}
