/*
 * Stores app-wide flags in one SharedPreferences file with a fixed name, so unlike the per-user
 * stores it needs no session and holds one copy for every account on the device. Each flag has a
 * reader and a writer that open the file through the application instance and write with a
 * synchronous commit. Only clear takes a Context from the caller. The value returned when a key is
 * absent differs from flag to flag, so check what "not yet stored" means before reusing a key.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;

public class InitCommonPreferences {

	/**
	 * Each key's string equals its field name. isShowedGuide and isShowedCardSwitchButton read as
	 * true when absent, and all the others read as false.
	 */
	private static String isShowedCardSwitchButton="isShowedCardSwitchButton";
	private static String isShowedUserProfileGiftTips="isShowedUserProfileGiftTips";
	private static String isShowedVipFirst="isShowedVipFirst";
	private static String isShowedCardsLikeBtnTips="isShowedCardsLikeBtnTips";
	private static String isShowedCardsPassBtnTips="isShowedCardsPassBtnTips";
	private static String isShowedMomentsBtnTips="isShowedMomentsBtnTips";
	private static String isShowedPicksBtnTips="isShowedPicksBtnTips";
	private static String isShowedGuide="isShowedGuide";
	private static String configBean="configBean";

	/**
	 * Returns false until setConfig has run. Nothing in this file writes false back, so only clear
	 * resets it.
	 */
	public static boolean isConfig() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(configBean, false);
	}

	public static void setConfig() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(configBean, true);
		editor.commit();
	}

	/**
	 * Returns true when the key is absent, so a fresh install sees true until
	 * setShowedGuide(false) stores an explicit value.
	 */
	public static boolean isShowedGuide() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShowedGuide, true);
	}

	/**
	 * Unlike most setters here, this one takes the value to store, which is the only way to make
	 * isShowedGuide return false.
	 */
	public static void setShowedGuide(boolean isShowed) {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShowedGuide, isShowed);
		editor.commit();
	}
	
	/**
	 * Follows the same default-true rule as isShowedGuide, so false is returned only after
	 * setShowedCardSwitchButton(false).
	 */
	public static boolean isShowedCardSwitchButton() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShowedCardSwitchButton, true);
	}

	public static void setShowedCardSwitchButton(boolean isShowed) {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShowedCardSwitchButton, isShowed);
		editor.commit();
	}
	
	/**
	 * Returns false until setShowedUserProfileGiftTips runs. That setter only ever writes true, so
	 * only clear turns the flag back.
	 */
	public static boolean isShowedUserProfileGiftTips() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShowedUserProfileGiftTips, false);
	}

	public static void setShowedUserProfileGiftTips() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShowedUserProfileGiftTips, true);
		editor.commit();
	}
	
	/**
	 * Uses the same one-way pattern: false when absent, and true once setShowedVipFirst has
	 * committed.
	 */
	public static boolean isShowedVipFirst() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShowedVipFirst, false);
	}

	public static void setShowedVipFirst() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShowedVipFirst, true);
		editor.commit();
	}
	
	/**
	 * The four button-tip flags from here on follow the same false-to-true pattern. Each has its
	 * own key, so they change independently of one another.
	 */
	public static boolean isShowedCardsLikeBtnTips() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShowedCardsLikeBtnTips, false);
	}

	public static void setShowedCardsLikeBtnTips() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShowedCardsLikeBtnTips, true);
		editor.commit();
	}
	
	/**
	 * Reads false until setShowedCardsPassBtnTips commits true.
	 */
	public static boolean isShowedCardsPassBtnTips() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShowedCardsPassBtnTips, false);
	}

	public static void setShowedCardsPassBtnTips() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShowedCardsPassBtnTips, true);
		editor.commit();
	}
	
	/**
	 * Reads false until setShowedMomentsBtnTips commits true.
	 */
	public static boolean isShowedMomentsBtnTips() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShowedMomentsBtnTips, false);
	}

	public static void setShowedMomentsBtnTips() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShowedMomentsBtnTips, true);
		editor.commit();
	}
	
	/**
	 * Reads false until setShowedPicksBtnTips commits true.
	 */
	public static boolean isShowedPicksBtnTips() {
		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		return preferences.getBoolean(isShowedPicksBtnTips, false);
	}

	public static void setShowedPicksBtnTips() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(isShowedPicksBtnTips, true);
		editor.commit();
	}
	private static String getFileName() {
		// The name is fixed and does not depend on any session, so this store can be read and
		// written with no logged-in user.
		return "melvafen_init_common";
	}

	/**
	 * Wipes every flag in the file at once, so each getter returns to its default: true for the
	 * guide and card switch button flags, and false for the rest.
	 */
	public static void clear(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
}
