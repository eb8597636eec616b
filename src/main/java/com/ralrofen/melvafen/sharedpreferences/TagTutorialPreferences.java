/*
 * Stores one boolean in a preferences file named after the signed-in user's id; isShowed reads
 * false until setHasShow writes true.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

/**
 * Per-user flag: the tag screen's tutorial was shown.
 */
public class TagTutorialPreferences {

    private static final String showed = "showed";

    public static boolean isShowed() {
        return prefs().getBoolean(showed, false);
    }

    public static void setHasShow() {
        // commit writes synchronously, so the flag is on disk before the method returns.
        prefs().edit().putBoolean(showed, true).commit();
    }

    private static SharedPreferences prefs() {
        return MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    private static String getFileName() {
        // A signed-in session must exist; with user id u1 the file is "u1_tag_tutorial", so each
        // account keeps its own flag.
        return SessionBean.getSessionBean().getSession().getUser().getUser_id() + "_tag_tutorial";
    }
}
