/*
 * Keeps the single most recently passed card for the session user, serialized to a hex string
 * under the key data. Each store overwrites the previous card, fetch decodes it back, and clear
 * deletes it.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class CardsLastPassPreferences {
	/**
	 * Saves the last passed card on the SharedPreferences.
	 */

	public static void store(Context context, UserProfileItemBean cards) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		// Only one card is kept: a new store replaces the old entry rather than adding to a list.
		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(cards));
		editor.putString("data", hexString);
		editor.commit();
	}

	public static UserProfileItemBean fetch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		// The decoded object is cast to UserProfileItemBean, so only this class's store should
		// write to the data key.
		return (UserProfileItemBean) ObjectToSerializeUtil //
				.getObject(prefs.getString("data", null));
	}

	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The file name is the session user id plus "_lastpass_data".
	 */
	private static String getFileName() {
		String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
		return myUserId + "_lastpass_data";
	}

}
