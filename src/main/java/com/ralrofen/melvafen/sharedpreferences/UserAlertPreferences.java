/*
 * Stores one int in a preferences file named after the signed-in user's id; getState returns 0
 * until setState stores a value.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

/**
 * Per-user bit mask of the alerts still to show (UserAlertManager's check_ flags); 0 when none
 * is stored.
 */
public class UserAlertPreferences {

    private static final String state = "state";

    public static int getState() {
        return prefs().getInt(state, 0);
    }

    public static void setState(int value) {
        // Replaces the whole mask, so a caller sets or clears one bit by reading getState,
        // changing that bit and writing the result back.
        prefs().edit().putInt(state, value).commit();
    }

    private static SharedPreferences prefs() {
        return MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    private static String getFileName() {
        // A signed-in session must exist; with user id u1 the file is "u1_user_alert".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id() + "_user_alert";
    }
}
