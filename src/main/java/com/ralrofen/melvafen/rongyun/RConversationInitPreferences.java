/*
 * Keeps a per-user flag recording that conversation initialization succeeded, in a
 * SharedPreferences file named after the logged-in user's ID. initSuccess sets the flag, fetchInit
 * reads it as false until set, and clear empties the file.
 */
package com.ralrofen.melvafen.rongyun;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class RConversationInitPreferences {

    public static void initSuccess() {
        SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("init", true);
        // commit writes synchronously, so the flag is saved before this returns.
        editor.commit();
    }

    public static boolean fetchInit() {
        SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return preferences.getBoolean("init", false);
    }

    public static void clear(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    private static String getFileName() {
        // Needs an active session with a user, and an ID of 42 gives the file
        // 42_r_conversation_init, so each account has its own flag.
        return SessionBean.getSessionBean().getSession().getUser().getUser_id() + "_r_conversation_init";
    }

}
