/*
 * Tracks a per-user first-time flag as one boolean under init, in a file named from the session
 * user's id with the suffix _message. The flag reads true when absent and setInitSuccess writes
 * false. clear removes the flag, so isInitFirst returns true again. All calls need a session that
 * has a user, and clear also needs a non-null Context.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class MessagePreferences {

	private static String init="init";
	public static boolean isInitFirst() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(init, true);
	}

	public static void setInitSuccess() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(init, false);
		editor.commit();
	}
	
	public static void clear(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	private static String getFileName(){
		return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_message";
	}
}
