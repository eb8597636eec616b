/*
 * Keeps two device-wide flags in the "register_device" file, not split per user: "register",
 * written with whatever value is given, and "new_deviceID", which only setUseNewDeviceID sets, to
 * true. Both read false when absent, and clear removes both.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;

public class RegisterPreferences {
    public static void storeRegister(Context context,boolean isSuccess){
        SharedPreferences prefer=context.getSharedPreferences("register_device",Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        // Overwrites on each call, so a later false replaces an earlier true.
        editor.putBoolean("register",isSuccess);
        editor.commit();
    }

    public static boolean  fetchRegister(Context context){
        SharedPreferences prefer=context.getSharedPreferences("register_device",Context.MODE_PRIVATE);
        return prefer.getBoolean("register",false);
    }

    public static void setUseNewDeviceID(){
        // Opens the same file through the application instance rather than a passed context.
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences("register_device", Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putBoolean("new_deviceID",true);
        editor.commit();
    }

    public static boolean isNewDeviceID(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences("register_device", Context.MODE_PRIVATE);
        return prefer.getBoolean("new_deviceID",false);
    }


    public static void clear(Context context){
        SharedPreferences prefer=context.getSharedPreferences("register_device",Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.clear();
        editor.commit();
    }
}
