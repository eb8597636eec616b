/*
 * Persists the signed-in session as a hex string of its serialized bytes under "session" in the
 * "user_session" file. storing or fetching it installs it in SessionBean and UserBean, calls
 * DBDao.getDB() and logs in to the IM kernel. The other preference classes here build per-user
 * file names from the installed session's user id; fetchOldSession reads the same entry with none
 * of these side effects.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.utils.FlurryAgent;

import gtq.com.im.IMKernel;

import melvafen.mason.com.base.bean.RegionBean;
import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class SessionPreferences {


    public static void storeSession(Context context,SessionBean sessionBean){
        // Logs a VIP event when SessionBean.userIsVip differs from the incoming user's isVIP; this
        // check runs before the new session is installed below.
        if (sessionBean != null && sessionBean.getSession() != null
                && sessionBean.getSession().getUser() != null &&
                SessionBean.userIsVip() != sessionBean.getSession().getUser().isVIP()){
            // is Vip Change
            FlurryAgent.logUploadVipEvent(JSONObject.toJSONString(sessionBean));
        }
        // A null bean, or one with no inner session, is not written and leaves the installed
        // session unchanged.
        if (sessionBean != null && sessionBean.getSession() != null) {
            SharedPreferences prefer = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
            Editor editor = prefer.edit();
            byte[] data = ObjectToSerializeUtil.getBytes(sessionBean);
            editor.putString("session", ObjectToSerializeUtil.bytesToHexString(data));
            editor.commit();
            // The session and user are installed before the card IP region is stored under a
            // SessionBean.getUserId() key.
            SessionBean.setSessionBean(sessionBean);
            UserBean.setUserBean(sessionBean.getSession().getUser());
            DBDao.getDB();
            if (sessionBean.getSession().getUser() != null){
                // The user's latitude, longitude and country ISO code are copied into a RegionBean
                // saved as the card IP region.
                RegionBean region = new RegionBean();
                region.setLat(sessionBean.getSession().getUser().getLatitude());
                region.setLng(sessionBean.getSession().getUser().getLongitude());
                region.setCountryCode(sessionBean.getSession().getUser().getCountry_iso());
                RegionPreferences.storeCardIpRegion(region);
            }
            loginIM(sessionBean);
        }
    }

    /** A signed-in session's user becomes the IM kernel's local user, whose modules then start. */
    private static void loginIM(SessionBean sessionBean) {
        UserBean user = sessionBean.getSession().getUser();
        if (!sessionBean.isLogOut() && user != null && !TextUtils.isEmpty(user.getUser_id())
                && !user.getUser_id().equals(IMKernel.getLocalUser())) {
            IMKernel.getInstance().login(user.getUser_id());
        }
    }



    public static SessionBean fetchSession(Context context){
        // A null context falls back to the application instance.
        if (context == null)
            context = MelvaFenApplication.getInstance();
        SharedPreferences prefer=context.getSharedPreferences("user_session",Context.MODE_PRIVATE);

        Object obj= ObjectToSerializeUtil.getObject(prefer.getString("session",null));
        if (obj == null)
            return null;
        SessionBean sessionBean = (SessionBean) obj;
        // The bean is installed before its inner session is checked, so a stored bean with no
        // session is still installed though null is returned.
        SessionBean.setSessionBean(sessionBean);
        if (sessionBean.getSession() ==null ){
            return null;
        }
        UserBean.setUserBean(sessionBean.getSession().getUser());
        DBDao.getDB();
        loginIM(sessionBean);

        return sessionBean;
    }



    /**
     * Returns the stored bean without installing it or touching the database or IM.
     */
    public static SessionBean fetchOldSession(){
        SharedPreferences prefer=MelvaFenApplication.getInstance().getSharedPreferences("user_session",Context.MODE_PRIVATE);
        Object obj= ObjectToSerializeUtil.getObject(prefer.getString("session",null));
        if (obj == null)
            return null;
        return (SessionBean) obj;
    }


    /**
     * Requires an installed session. Logout keeps the session on disk with its logout flag set,
     * and the VIP check and card IP update run again; the IM kernel's modules stop.
     */
    public static void logOut(){
        SessionBean.getSessionBean().setLogOut(true);
        storeSession(MelvaFenApplication.getInstance(),SessionBean.getSessionBean());
        IMKernel.getInstance().logout();
    }
}
