/*
 * Keeps per user the time store was last called, from currentTimeMillis; fetch returns 0 if it
 * never was.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class RongYunUserInfoRefreshPreferences {
    public static void store(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putLong("time",System.currentTimeMillis());
        editor.commit();
    }


    public static long fetch(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return  prefer.getLong("time",0);
    }

    private static String getFileName() {
        // File name is the user id plus "_rong_yun_userinfo_refresh".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_rong_yun_userinfo_refresh";
    }
}
