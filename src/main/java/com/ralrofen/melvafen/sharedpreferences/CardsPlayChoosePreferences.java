/*
 * Builds up, per user, a list of chosen UserProfileItemBean cards, plus a red-point flag, in one
 * SharedPreferences file. store appends one card by reading the stored list, adding to it and
 * writing it back hex-encoded. Because each store is a read, add and write sequence, store calls
 * need to run one after another. fetch returns the list or an empty one, and clear removes both
 * the list and the flag.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class CardsPlayChoosePreferences {

	public static void store(Context context, UserProfileItemBean userProfileItemBean) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// Reads the current list before adding, so store appends rather than replaces; an empty
		// file starts a new list.
		List<UserProfileItemBean> choosePersons = (List<UserProfileItemBean>) ObjectToSerializeUtil //
				.getObject(prefs.getString("data", null));
		if(choosePersons == null){
			choosePersons = new ArrayList<UserProfileItemBean>();
		}
		// Nothing checks for duplicates, so storing the same card twice keeps both copies.
		choosePersons.add(userProfileItemBean);
		
		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(choosePersons));
		editor.putString("data", hexString);
		editor.commit();
	}

	public static List<UserProfileItemBean> fetch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		List<UserProfileItemBean> choosePersons = (List<UserProfileItemBean>) ObjectToSerializeUtil //
				.getObject(prefs.getString("data", null));
		if (choosePersons == null) {
			choosePersons = new ArrayList<UserProfileItemBean>();
		}
		return choosePersons;
	}
	
	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The red-point flag shares the file with the list, so clear also resets it to false.
	 */
	public static void setShowRedPoint(Context context,boolean isShowRedPoint) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putBoolean("isShowRedPoint", isShowRedPoint);
		editor.commit();
	}


	public static boolean isShowRedPoint(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		// Defaults to false when the flag was never set or after clear.
		return prefs.getBoolean("isShowRedPoint", false);
	}
	
    /**
     * The file name is the session user id plus "_cards_choose".
     */
    private static String getFileName() {
        String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
        return myUserId + "_cards_choose";
    }
}
