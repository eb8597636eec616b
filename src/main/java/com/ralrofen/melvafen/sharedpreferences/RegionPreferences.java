/*
 * Saves and loads RegionBean values in four files with fixed names: default, label region, card IP
 * and card GPS. Each bean is serialized, stored as a hex string under "data" plus
 * SessionBean.getUserId(), and read back with getObject, so users on one device share the files
 * but not the keys. A bean saved by one store method is seen only by the fetch method for the same
 * file.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

import melvafen.mason.com.base.bean.RegionBean;
import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class RegionPreferences {
    public static void storeLableRegion(RegionBean bean){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getLableRegionFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        byte[] data = ObjectToSerializeUtil.getBytes(bean);
        // For user id "7" the key is "data7".
        editor.putString("data"+ SessionBean.getUserId(), ObjectToSerializeUtil.bytesToHexString(data));
        editor.commit();
    }


    public static RegionBean fetchLableRegion(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getLableRegionFileName(),Context.MODE_PRIVATE);
        // With no entry, null is passed to getObject and the result is whatever that returns for
        // it.
        return (RegionBean) ObjectToSerializeUtil.getObject(prefer.getString("data"+SessionBean.getUserId(),null));
    }

    public static void store(RegionBean bean){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        byte[] data = ObjectToSerializeUtil.getBytes(bean);
        editor.putString("data"+ SessionBean.getUserId(), ObjectToSerializeUtil.bytesToHexString(data));
        editor.commit();
    }


    public static RegionBean fetch(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        return (RegionBean) ObjectToSerializeUtil.getObject(prefer.getString("data"+SessionBean.getUserId(),null));
    }


    private static final String TAG = "RegionPreferences";
    public static void storeCardIpRegion(RegionBean bean){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getCardIpFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        byte[] data = ObjectToSerializeUtil.getBytes(bean);
        String key = "data"+ SessionBean.getUserId();
        String value = ObjectToSerializeUtil.bytesToHexString(data);
        editor.putString(key, value);
        editor.commit();
        // Logs the key and the hex value at debug level after the commit.
        Log.d(TAG, "fetchCardIpRegion: "+key+"\n "+value);
    }

    public static RegionBean fetchCardIpRegion(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getCardIpFileName(),Context.MODE_PRIVATE);
        String key = "data"+SessionBean.getUserId();
        String value = prefer.getString(key, null);
        RegionBean regionBean = (RegionBean) ObjectToSerializeUtil.getObject(value);
        // The key and the stored value are logged whether or not an entry exists.
        Log.d(TAG, "fetchCardIpRegion: "+key+"\n "+value);
        return regionBean;
    }


    public static void storeCardGpsRegion(RegionBean bean){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getCardGpsFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        byte[] data = ObjectToSerializeUtil.getBytes(bean);
        editor.putString("data"+ SessionBean.getUserId(), ObjectToSerializeUtil.bytesToHexString(data));
        editor.commit();
    }


    public static RegionBean fetchCardGpsRegion(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getCardGpsFileName(),Context.MODE_PRIVATE);
        return (RegionBean) ObjectToSerializeUtil.getObject(prefer.getString("data"+SessionBean.getUserId(),null));
    }



    /**
     * Empties the default, label and card GPS files entirely, removing the entries of every user
     * id, not only the current one.
     */
    public static void clear(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.clear();
        editor.commit();

        prefer=MelvaFenApplication.getInstance().getSharedPreferences(getLableRegionFileName(),Context.MODE_PRIVATE);
        editor=prefer.edit();
        editor.clear();
        editor.commit();

        prefer=MelvaFenApplication.getInstance().getSharedPreferences(getCardGpsFileName(),Context.MODE_PRIVATE);
        editor=prefer.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * These names do not include a user id, unlike the other preference files here.
     */
    private static String getCardGpsFileName() {
        return "regionBeanCardGps";
    }
    private static String getCardIpFileName() {
        return "regionBeanCardIp";
    }

    private static String getFileName() {
        return "regionBean";
    }

    private static String getLableRegionFileName(){
        return "regionBeanLableRegion";
    }

}
