/*
 * Keeps two one-time flags per signed-in user, one for a profile screen and one for a fragment,
 * each reading true until its set method writes false; clear removes both.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

public class PokeTipsPreferences {

    private static String profile_init="profile_init";
    private static String fragment_init="fragment_init";

    public static boolean isProfileInitFirst(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        // A missing key reads as true, so a new user or a cleared file counts as first-time.
        return prefer.getBoolean(profile_init,true);
    }
    public static void setProfileInitSuccess(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putBoolean(profile_init,false);
        // commit writes synchronously, so the flag is on disk when the method returns.
        editor.commit();
    }

    public static boolean isFragmentInitFirst(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        return prefer.getBoolean(fragment_init,true);
    }
    public static void setFragmentInitSuccess(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putBoolean(fragment_init,false);
        editor.commit();
    }


    /**
     * The given context opens the file, but an installed session is still needed because the name
     * comes from the user id.
     */
    public static void clear(Context context) {
        SharedPreferences prefer=context.getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.clear();
        editor.commit();
    }

    private static String getFileName() {
        // File name is the user id plus "_userprofile_poke_tips".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_userprofile_poke_tips";
    }
}
