/*
 * Keeps one per-user flag, isShow, in a file named from the session user's id. It reads false
 * until store writes true. Nothing here writes false, so only clear, which wipes the file, resets
 * it. All three methods use the application instance, so they need no Context, but they do need a
 * logged-in session.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class MessageUserDeletePreferences {

	private static final String isShow="isShow";

	public static void store(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShow, true);
		editor.commit();
	}
	
	public static boolean fetch(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShow, false);
	}
	
	public static void clear(){
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	private static String getFileName(){
		return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_message_user_delete";
	}
}
