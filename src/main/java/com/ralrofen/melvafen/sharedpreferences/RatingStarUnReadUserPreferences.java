/*
 * Tracks one first-time flag per signed-in user: isInitFirst is true until setInitSuccess writes
 * false, and clear brings it back to true by removing the key.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class RatingStarUnReadUserPreferences {

    private static String init="init";

    public static boolean isInitFirst(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        return prefer.getBoolean(init,true);
    }
    public static void setInitSuccess(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putBoolean(init,false);
        editor.commit();
    }

    public static void clear(Context context) {
        SharedPreferences prefer=context.getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.clear();
        editor.commit();
    }

    private static String getFileName() {
        // Needs an installed session; the name is the user id plus "_rating_star_unread".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_rating_star_unread";
    }
}
