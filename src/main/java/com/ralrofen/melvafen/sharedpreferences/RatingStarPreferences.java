/*
 * Persists, per signed-in user, two serialized beans under "data" and "match" and two flags under
 * "isNormal" and "isMatch". Beans become bytes through ObjectToSerializeUtil, are stored as hex
 * strings and are read back with getObject; both fetch methods return a fresh bean instead of
 * null, so callers get defaults when nothing is stored. Flags read false until their setters mark
 * them true, and only clear resets them.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.RatingStarMatchBean;
import com.ralrofen.melvafen.bean.RatingStarTipsBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.utils.Utils;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class RatingStarPreferences {

    public static void save(RatingStarTipsBean bean){
        // A null bean is ignored, leaving any earlier value in place.
        if (bean == null)
            return;
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putString("data", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(bean)));
        editor.commit();
    }


    public static RatingStarTipsBean fetch(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        RatingStarTipsBean bean = (RatingStarTipsBean) ObjectToSerializeUtil.getObject(prefer.getString("data",null));
        // When getObject gives null, a new default bean is returned; it is not written back.
        if (bean == null){
            bean = new RatingStarTipsBean();
        }
        return bean;
    }


    public static void saveMatch(RatingStarMatchBean bean){
        if (bean == null)
            return;
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putString("match", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(bean)));
        editor.commit();
    }

    public static RatingStarMatchBean fetchMatch(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        String data = prefer.getString("match",null);
        // Missing or empty data returns a default bean without calling getObject.
        if (Utils.isEmpty(data))
            return new RatingStarMatchBean();
        RatingStarMatchBean bean = (RatingStarMatchBean) ObjectToSerializeUtil.getObject(data);
        if (bean == null){
            bean = new RatingStarMatchBean();
        }
        return bean;
    }

    public static boolean isNormalRatingStar(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return prefer.getBoolean("isNormal",false);
    }
    public static boolean isMatchRatingStar(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return prefer.getBoolean("isMatch",false);
    }

    /**
     * Writes true only; clear is the one way back to false.
     */
    public static void setIsNormalRatingStar(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putBoolean("isNormal",true);
        editor.commit();
    }

    public static void setIsMatchRatingStar(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putBoolean("isMatch",true);
        editor.commit();
    }


    /**
     * Removes both beans and both flags together.
     */
    public static void clear(Context context) {
        SharedPreferences prefer=context.getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.clear();
        editor.commit();
    }

    private static String getFileName() {
        // File name is the user id plus "_rating_star".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_rating_star";
    }
}
