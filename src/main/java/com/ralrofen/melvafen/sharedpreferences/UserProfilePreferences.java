package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

/**
 * The signed-in user's own profile, kept per user as the hex string of the serialized bean.
 */
public class UserProfilePreferences {

    private static final String data = "data";

    public static void store(UserProfileItemBean bean) {
        String hex = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(bean));
        prefs().edit().putString(data, hex).commit();
    }

    /** The stored profile, or null when none is stored. */
    public static UserProfileItemBean fetch() {
        return (UserProfileItemBean) ObjectToSerializeUtil.getObject(prefs().getString(data, null));
    }

    private static SharedPreferences prefs() {
        return MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    private static String getFileName() {
        return SessionBean.getSessionBean().getSession().getUser().getUser_id() + "_userprofile";
    }
}
