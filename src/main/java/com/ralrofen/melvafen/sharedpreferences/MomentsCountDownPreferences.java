/*
 * Records a per-user timestamp: store saves System.currentTimeMillis() under time, and fetch
 * returns it. fetch returns 0 when nothing has been stored or after clear.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class MomentsCountDownPreferences {

	private static final String KEY_TIME = "time";
	
	public static void store(Context context){
		Context mContext=null;
		// A null Context falls back to the application instance. fetch and clear have no such
		// fallback and need a real Context.
		if(context==null){
			mContext=MelvaFenApplication.getInstance();
		}else{
			mContext=context;
		}
		SharedPreferences preferences = mContext.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(KEY_TIME, System.currentTimeMillis());
		editor.commit();
	}
	
	public static long fetch(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		// The 0 default sets the never-stored case apart from any real wall-clock time. Elapsed
		// time is currentTimeMillis() minus this value.
		return preferences.getLong(KEY_TIME, 0l);
	}
	
	public static void clear(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	private static String getFileName(){
		return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_moments_countdown";
	}
}
