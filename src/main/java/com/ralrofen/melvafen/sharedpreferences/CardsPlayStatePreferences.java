/*
 * Keeps a per-user counter under the key number. It holds roundNum (8) after init, and the getters
 * fall back to roundNum when nothing was written. addNum and decreaseNum move it by one, and
 * fetchNum reads it.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class CardsPlayStatePreferences {

	private static final String number = "number";
	/**
	 * roundNum is public and not final, so both the value init writes and the default the getters
	 * use follow any change to it.
	 */
	public static int roundNum = 8;

	public static void init() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		// init overwrites only the counter key; any other key in the file stays.
		editor.putInt(number, roundNum);
		editor.commit();
		Log.d("CardsPlayState", "init");
	}

	/**
	 * Lowers the stored counter by one: 8 becomes 7, and an unset counter is first read as
	 * roundNum, so it also ends up at 7.
	 */
	public static void decreaseNum() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		int playError = prefs.getInt(number, roundNum);
		if (playError == 0) {
			editor.putInt(number, 1);
		} else {
			editor.putInt(number, --playError);
			editor.commit();
		}
		Log.d("CardsPlayState", "decreaseNum: " + playError);
	}

	/**
	 * Raises the counter by one with no upper limit: 8 becomes 9, and 0 becomes 1.
	 */
	public static void addNum() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		int playError = prefs.getInt(number, roundNum);
		if (playError == 0) {
			editor.putInt(number, 1);
			editor.commit();
		} else {
			editor.putInt(number, ++playError);
			editor.commit();
		}
		Log.d("CardsPlayState", "decreaseNum: " + playError);
	}

	public static int fetchNum() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		// Falls back to roundNum when the key was never written or after clear.
		int playError = prefs.getInt(number, roundNum);
		Log.d("CardsPlayState", "fetchNum: " + playError);
		return playError;
	}

	/**
	 * After clear, fetchNum returns roundNum again.
	 */
	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

    /**
     * The file name is the session user id plus "_cards_play_state".
     */
    private static String getFileName() {
        String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
        return myUserId + "_cards_play_state";
    }

}
