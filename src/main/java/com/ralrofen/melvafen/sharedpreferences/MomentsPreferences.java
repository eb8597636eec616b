/*
 * Caches one MomentsBean per user, serialized to bytes and kept as a hex string under data_moments
 * in a file named from the session user's id. Every method takes a Context, and a null one turns
 * the call into a no-op, or a null result for fetch, before the session is touched.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.bean.MomentsBean;
import com.ralrofen.melvafen.bean.SessionBean;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class MomentsPreferences {
	
	public static void storeMomentsBean(Context context,MomentsBean momentsBean){

		if(context==null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("data_moments", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(momentsBean)));
		editor.commit();
	}
	
	public static MomentsBean fetchMomentsBean(Context context){

		if(context==null){
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		String data=preferences.getString("data_moments", null);
		// A null from the decoder is returned as null, and any other object is cast to
		// MomentsBean.
		Object object=ObjectToSerializeUtil.getObject(data);
		if(object==null){
			return null;
		}else{
			return (MomentsBean) object;
		}
	}
	
	
	public static void clear(Context context){
		if(context==null){
			return;
		}
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	private static String getFileName(){
		return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_moments";
	}
}
