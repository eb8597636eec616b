/*
 * Stores, per user, a day stamp in one preferences file and hands it back as a string through
 * fetch; store and fetch share that file.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

import java.util.Calendar;

public class CardsGpsTipsPreferences {
	
	/**
	 * always returns true
	 * @return
	 */
	public static boolean needTips() {
		return true;
	}
	
	public static void store() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		Calendar calendar = Calendar.getInstance();
		// The stamp joins Calendar year, month and day of month as numbers with no separator;
		// Calendar.MONTH counts from 0, so January adds 0.
		String value = "" + calendar.get(Calendar.YEAR) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.DATE);
		editor.putString("time", value);
		editor.commit();
	}
	
	public static String fetch() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		// Returns null when store has never run for this user.
		return prefs.getString("time", null);
	}
	
    /**
     * The file name is the session user id plus "_cards_gps_tips".
     */
    private static String getFileName() {
        String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
        return myUserId + "_cards_gps_tips";
    }

}
