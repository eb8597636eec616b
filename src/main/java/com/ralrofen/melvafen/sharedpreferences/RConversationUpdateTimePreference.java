/*
 * Stores one timestamp per signed-in user under "update_time"; setUpdateTime writes whatever value
 * the caller passes, not the clock.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class RConversationUpdateTimePreference {


    private static String update_time="update_time";

    public static long getUpdateTime(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        // Reads 0 before the first set or after clear.
        return prefer.getLong(update_time,0);
    }

    public static void setUpdateTime(long time){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putLong(update_time,time);
        editor.commit();
    }

    /**
     * Empties the current user's file, so getUpdateTime goes back to 0.
     */
    public static void clear(Context context) {
        SharedPreferences prefer=context.getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.clear();
        editor.commit();
    }

    private static String getFileName() {
        // Needs an installed session; the name is the user id plus "_rconversation_update_time".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_rconversation_update_time";
    }
}
