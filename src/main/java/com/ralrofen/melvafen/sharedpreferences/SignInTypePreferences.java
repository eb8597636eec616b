/*
 * Saves one SignInTypeBean, not split per user, in the "loginType" file as a hex string of its
 * serialized bytes under "type", and reads it back with getObject. fetchSignType returns null when
 * getObject does, and clear removes the entry.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SignInTypeBean;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class SignInTypePreferences {
    public static void storeSignType(SignInTypeBean signInTypeBean){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences("loginType", Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        byte[] data = ObjectToSerializeUtil.getBytes(signInTypeBean);
        String test = ObjectToSerializeUtil.bytesToHexString(data);
        // A new value replaces the old one in a single synchronous commit.
        editor.putString("type", test);
        editor.commit();
    }


    public static SignInTypeBean fetchSignType(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences("loginType",Context.MODE_PRIVATE);
        Object obj= ObjectToSerializeUtil.getObject(prefer.getString("type",null));
        if (obj == null)
            return null;
        return (SignInTypeBean) obj;
    }


    public static void clear(){
        // Uses the application instance and a fixed file name, so no session is needed.
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences("loginType",Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.clear();
        editor.commit();
    }
}
