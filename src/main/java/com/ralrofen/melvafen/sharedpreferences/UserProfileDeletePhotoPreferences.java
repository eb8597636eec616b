/*
 * Stores one boolean in a preferences file named after the signed-in user's id; isPhotoDeleteFirst
 * reads true until setPhotoDeleteSuccess writes false.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

/**
 * Per-user one-time flag: reads true until setPhotoDeleteSuccess stores false (the first photo
 * deletion shows its explanation once).
 */
public class UserProfileDeletePhotoPreferences {

    private static final String photo_delete = "photo_delete";

    public static boolean isPhotoDeleteFirst() {
        // The default true makes a user with no stored value count as not having deleted a photo
        // yet.
        return prefs().getBoolean(photo_delete, true);
    }

    public static void setPhotoDeleteSuccess() {
        // commit writes synchronously, so a second call to isPhotoDeleteFirst already sees false.
        prefs().edit().putBoolean(photo_delete, false).commit();
    }

    private static SharedPreferences prefs() {
        return MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    private static String getFileName() {
        // A signed-in session must exist; with user id u1 the file is
        // "u1_userprofile_delete_photo".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id() + "_userprofile_delete_photo";
    }
}
