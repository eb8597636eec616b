/*
 * Holds two per-user flags, one for cards and one for search, in a file named from the session
 * user's id. Writers raise the flags and readers poll them. Each flag is reset on its own, so a
 * caller that handles cards can clear its flag without hiding a pending search refresh. Both flags
 * read false when absent.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class MyPreferencesPreferences {

	private static final String cardsNeedRefresh="cardsNeedRefresh";
	private static final String searchNeedRefresh="searchNeedRefresh";
	
	/**
	 * Sets both flags in one commit, so readers never see only one of them raised by this call.
	 */
	public static void setNeedRefresh(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(cardsNeedRefresh, true);
		editor.putBoolean(searchNeedRefresh, true);
		editor.commit();
	}
	
	/**
	 * Raises only the search flag, and the cards flag keeps whatever value it had.
	 */
	public static void setSearchNeedRefresh(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(searchNeedRefresh, true);
		editor.commit();
	}
	
	public static boolean fetchCardsNeedRefresh(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(cardsNeedRefresh, false);
	}
	
	public static boolean fetchSearchNeedRefresh(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(searchNeedRefresh, false);
	}
	
	/**
	 * Clears only the cards flag, leaving a pending search refresh intact.
	 */
	public static void resetCardsNeedRefresh(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(cardsNeedRefresh, false);
		editor.commit();
	}
	
	public static void resetSearchNeedRefresh(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(searchNeedRefresh, false);
		editor.commit();
	}
	
	/**
	 * Removes both flags, which then read false as if they had never been set.
	 */
	public static void clear(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	private static String getFileName(){
		return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_my_preferences";
	}
}
