/*
 * Holds two per-user flags, "init" and "block", that read false until store or storeBlock sets
 * them true; no method here sets them back to false or clears the file.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class RongYunTransferPreferences {
    public static void store(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putBoolean("init",true);
        editor.commit();
    }


    public static boolean fetch(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        // True once store has run for the current user.
        return  prefer.getBoolean("init",false);
    }


    public static boolean fetchBlock(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return  prefer.getBoolean("block",false);
    }


    public static void storeBlock(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putBoolean("block",true);
        editor.commit();
    }

    private static String getFileName() {
        // Needs an installed session; the name is the user id plus "_rong_yun_transfer".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_rong_yun_transfer";
    }
}
