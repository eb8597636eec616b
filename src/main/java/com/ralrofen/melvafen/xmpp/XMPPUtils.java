/*
 * Converts user ids to chat addresses and back, and checks whether the shared connection is usable
 * before chat actions.
 */
package com.ralrofen.melvafen.xmpp;

import android.app.Activity;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.utils.Utils;

public class XMPPUtils {

	public static String getJID(String pid) {
		return pid + "@" + XMPPManager.getInstance().getConnection().getServiceName();
	}

	public static String getUserID(String id) {
		// Keeps everything before the first @; an id with no @ comes back whole.
		String[] strs = id.split("@");
		return strs[0];
	}

	public static boolean checkConnect() {
		// A missing, closed or unauthenticated connection shows a reconnect toast on the current
		// activity, if there is one, and returns false. The caller gets false right away, before
		// the toast appears.
		if (XMPPManager.getInstance().getConnection() == null || !XMPPManager.getInstance().getConnection().isConnected()
				|| !XMPPManager.getInstance().getConnection().isAuthenticated()) {
			MelvaFenApplication.getHandler().post(new Runnable() {
				@Override
				public void run() {
					Activity activity = MelvaFenApplication.getInstance().currentActivity();
					if (activity != null) {
						Utils.showToast(activity, R.string.message_chat_reconnect);
					}
				}
			});
			return false;
		}
		return true;
	}

}
