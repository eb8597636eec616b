/*
 * Keeps per-user round counters for the card game in a SharedPreferences file named after the
 * session user: how many rounds were played, when the last round started, whether the current
 * round is over, and the day of the last update. init wipes the file and stamps a fresh start.
 * increaseCount adds to the count, and isMaxRound compares the count with a VIP or normal limit
 * that depends on UserBean. isNotToday lets callers notice a change of day from the stored day
 * string. Every method resolves the file name through SessionBean, so a session with a user must
 * exist before any call.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.manager.QuestionManager;
import com.ralrofen.melvafen.utils.TimeUtils;

public class CardsCountDownPreferences {

	/**
	 * Keys inside the per-user file; KEY_TIMES is never written by init, so it reads back as 0
	 * after a reset.
	 */
	private static final String KEY_ROUNDTIME = "round_time";
	private static final String KEY_TIMES = "times";
	private static final String KEY_ROUNDOVER = "round_over";
	private static final String KEY_TODAY = "today";
	/**
	 * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	public static final long freezeTime = 5 * 60 * 1000;
	/**
	 * Round limits used by isMaxRound; the VIP flag from UserBean picks which one applies.
	 */
	public static final int max_round_normal = 4;
	public static final int max_round_vip = 8;

	/** 
	 * reset, so the round set to 0, begin set save, over set false;
	 *
	 */
	public static void init() {
		// clear runs first so the old count and flags are gone before the fresh values are
		// written; both edits are committed synchronously, in that order.
		clear();
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(KEY_ROUNDTIME, System.currentTimeMillis());
		editor.putBoolean(KEY_ROUNDOVER,false);
		// The day is kept as the string from TimeUtils.getyyyyMMddStr, the same form isNotToday
		// later checks with TimeUtils.isToday.
		editor.putString(KEY_TODAY, TimeUtils.getyyyyMMddStr(System.currentTimeMillis()));
		editor.commit();
	}

	/**
	 * Adds one to the stored round count and restamps the round start time and the day in one
	 * commit; with no count stored it goes from 0 to 1.
	 */
	public static void increaseCount() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putLong(KEY_ROUNDTIME, System.currentTimeMillis());
		int times = prefs.getInt(KEY_TIMES, 0);
		editor.putInt(KEY_TIMES, ++times);
		editor.putString(KEY_TODAY, TimeUtils.getyyyyMMddStr(System.currentTimeMillis()));
		editor.commit();
	}

	public static int getRoundTimes(){
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		int times = prefs.getInt(KEY_TIMES, 0);
		return times;
	}

    public static long getRoundTime() {
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        long round_time = prefs.getLong(KEY_ROUNDTIME, 0);
        return round_time;
    }

	public static void setRoundOver() {
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(KEY_ROUNDOVER, true);
        editor.commit();
	}

    /**
     * Reads false when the flag was never set, the same as after init or resetRoundOver.
     */
    public static boolean fetchRoundOver() {
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_ROUNDOVER, false);
    }

    /**
     * Clears only the round-over flag; the count, round time and day are left as they are.
     */
    public static void resetRoundOver() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(KEY_ROUNDOVER, false);
        editor.commit();
    }

	/**
	 * Returns true once the stored count reaches the limit: a normal user with count 4 gets true,
	 * while a VIP with count 4 gets false until the count reaches 8.
	 */
	public static boolean isMaxRound() {
		UserBean userBean = UserBean.getUserBean();
		boolean isVip = userBean.isVIP();
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		int times = prefs.getInt(KEY_TIMES, 0);
		int max_round = isVip ? max_round_vip : max_round_normal;
		if (times >= max_round) {
			return true;
		}
		return false;
	}
	
	public static boolean isCooling() {
		UserBean userBean = UserBean.getUserBean();
		boolean isVip = userBean.isVIP();
		// VIP users return before the preferences file is opened.
		if(isVip){
			return false;
		}
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		int times = prefs.getInt(KEY_TIMES, 0);
		long roundTime = prefs.getLong(KEY_ROUNDTIME, 0);
		if (times == 3 && QuestionManager.isCompleteProfile()) {
			return false;
		}
		if (times == 3 && System.currentTimeMillis() - roundTime < freezeTime) {
			return false;
		}
		if (times == 2 && QuestionManager.isCompleteProfile()) {
			return false;
		}
		if (times == 2 && System.currentTimeMillis() - roundTime < freezeTime) {
			return false;
		}
		return false;
	}

    /*
     * set roundtime 0
     */
	public static void clearCoolingTime(){
        // With a round time of 0, the elapsed time computed in isCooling as currentTimeMillis
        // minus roundTime is far larger than freezeTime.
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(KEY_ROUNDTIME, 0);
        editor.commit();
	}

	public static boolean isNotToday() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		// When no day was ever stored, the placeholder default "0000-00-00" is what gets passed to
		// TimeUtils.isToday.
		String saveToday = prefs.getString(KEY_TODAY, "0000-00-00");
		return !TimeUtils.isToday(saveToday);
	}
	
	/**
	 * Removes every key in this user's countdown file, so the getters fall back to their defaults:
	 * count 0, round time 0, round over false.
	 */
	public static void clear() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

    /**
     * Builds the per-user file name: a user id of "42" gives "42_cards_countdown".
     */
    private static String getFileName() {
        String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
        return myUserId + "_cards_countdown";
    }
}
