/*
 * Keeps a per-user status code and a tip flag in a SharedPreferences file whose name is built from
 * the session user's id, so each account has its own copy. The three write methods accept a null
 * Context and fall back to the application instance. fetch, fetchTip and clear call the given
 * Context directly and need a non-null one. Every write ends in commit, so the value is on disk
 * before the method returns.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class HelperStatusPreferences {

	/**
	 * These are the values stored under KEY_STATUS, and fetch returns NORMAL when nothing has been
	 * stored yet.
	 */
	public static final int NORMAL = 0;
	public static final int NEW_EXPIRED = 1;
	public static final int NEW_EXPIRED_READED = 2;
	private static final String KEY_STATUS = "status";
	private static final String KEY_SHOWTIP="showtip";
	
	public static void store(Context context, int status){
		// A null argument falls back to the application context, so callers without an Activity
		// can still write.
		Context mContext=null;
		if(context==null){
			mContext=MelvaFenApplication.getInstance();
		}else{
			mContext=context;
		}
		SharedPreferences preferences = mContext.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(KEY_STATUS, status);
		editor.commit();
	}
	
	public static void storeShowfalse(Context context) {
		Context mContext=null;
		if(context==null){
			mContext=MelvaFenApplication.getInstance();
		}else{
			mContext=context;
		}
		SharedPreferences preferences = mContext.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_SHOWTIP, false);
		editor.commit();
	}
	
	public static void storeShow(Context context) {
		Context mContext=null;
		if(context==null){
			mContext=MelvaFenApplication.getInstance();
		}else{
			mContext=context;
		}
		SharedPreferences preferences = mContext.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_SHOWTIP, true);
		editor.commit();
	}
	
	public static int fetch(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		return preferences.getInt(KEY_STATUS, NORMAL);
	}
	
	public static boolean fetchTip(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		// The flag reads false until storeShow writes true.
		return preferences.getBoolean(KEY_SHOWTIP, false);
	}
	
	public static void clear(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	private static String getFileName(){
		// This chain dereferences the session, the user and the id without null checks, so these
		// calls need a logged-in user. A user id of 42 gives the file 42_helper_status.
		return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_helper_status";
	}
}
