/*
 * Records, per signed-in user and per photo id, when a "good" action was last taken and a tip
 * string for it. doGoodPhoto stamps the current time and saves the tip, checkGoodPhoto reads the
 * stamp back to allow the action again, and getGoodTip returns the saved tip or a random resource
 * string.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.utils.SystemUtils;

public class PhotoGoodPreferences {

    /**
     * Suffixes appended to the photo id with an underscore, so id "42" uses the keys "42_tip" and
     * "42_time" in the same file.
     */
    private static String good_tip="tip";
    private static String time="time";

    public static boolean checkGoodPhoto(String id){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        long time1=prefer.getLong(id+"_"+time,0);

        // 0 is the getLong default, so an id never passed to doGoodPhoto is always allowed.
        if (time1==0){
            return true;
        }
        // Otherwise the answer rests on SystemUtils.isTomorrow for the stored stamp.
        if (SystemUtils.isTomorrow(MelvaFenApplication.getInstance(),time1)){
            return true;
        }
        return false;
    }

    public static void doGoodPhoto(String id,String tip){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putLong(id+"_"+time,System.currentTimeMillis());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a checkGoodPhoto right after already sees the new time.
        editor.apply();
        saveGoodTip(id,tip);
    }


    public static String getGoodTip(String id){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        String tip= prefer.getString(id+"_"+good_tip,"");
        // A missing or empty tip is replaced by a random one that is returned but not saved, so
        // repeated calls can differ.
        if (TextUtils.isEmpty(tip)){
            tip = getRandomTip(MelvaFenApplication.getInstance());
        }
        return tip;
    }
    public static void saveGoodTip(String id, String tip){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putString(id+"_"+good_tip,tip);
        editor.apply();
    }


    public static String getRandomTip(Context context){
        // Math.random() is in [0, 1), so index is 0 to 3; 0.6 gives 2.4, cast to 2, the third
        // string.
        int index = (int) (Math.random() * 4.0D);
        switch(index) {
            case 0:
                return context.getString(R.string.userproflie_nice1);
            case 1:
                return context.getString(R.string.userproflie_nice2);
            case 2:
                return context.getString(R.string.userproflie_nice3);
            default:
                return context.getString(R.string.userproflie_nice4);
        }
    }

    private static String getFileName() {
        // Needs an installed session with a user, since the file name is that user's id plus
        // "_userprofile_good".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_userprofile_good";
    }
}
