/*
 * Holds two lists of UserProfileItemBean for the session user, one under like_data and one under
 * pass_data, in a file whose name ends in "_cards_failed". Each list is stored whole as
 * hex-encoded serialized bytes, and each store call replaces its list instead of appending to it.
 * The fetch methods turn a missing entry into an empty list, and clear drops both lists at once.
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

public class CardsGameUploadCachePreferences {

	/**
	 * Overwrites the whole like list; to add one entry, call fetchLike, add to the result and
	 * store it again.
	 */
	public static void storeLike(Context context, List<UserProfileItemBean> userList){
		SharedPreferences prefs = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(userList));
		editor.putString("like_data", hexString);
		editor.commit();
	}

	/**
	 * Uses its own key, pass_data, so storing the pass list leaves the like list as it is.
	 */
	public static void storePass(Context context, List<UserProfileItemBean> userList){
		SharedPreferences prefs = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(userList));
		editor.putString("pass_data", hexString);
		editor.commit();
	}

	public static List<UserProfileItemBean> fetchLike(Context context){
		SharedPreferences prefs = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
		List<UserProfileItemBean> cards = (List<UserProfileItemBean>) ObjectToSerializeUtil //
				.getObject(prefs.getString("like_data", null));
		// A missing like list comes back empty rather than null.
		if (cards == null) {
			cards = new ArrayList<UserProfileItemBean>();
		}
		return cards;
	}

	public static List<UserProfileItemBean> fetchPass(Context context){
		SharedPreferences prefs = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
		List<UserProfileItemBean> cards = (List<UserProfileItemBean>) ObjectToSerializeUtil //
				.getObject(prefs.getString("pass_data", null));
		// A missing pass list comes back empty rather than null.
		if (cards == null) {
			cards = new ArrayList<UserProfileItemBean>();
		}
		return cards;
	}

	/**
	 * Removes both keys, so both fetch methods then return empty lists.
	 */
	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * The file name is the session user id plus "_cards_failed".
	 */
	private static String getFileName() {
		String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
		return myUserId + "_cards_failed";
	}
}
