/*
 * Decides whether a sale offer shows to a non-VIP user, from a first login time and a countdown
 * start time kept per user. checkFirstLoginTime stamps the first login once; a countdown starts
 * when Utils.betweenDays from that stamp to now is 3 or 6 and the local hour is 8 or later, and
 * lasts DBCommonDao.getSalePurchaseVipTime() milliseconds. Both stamps read -1 when unset.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.utils.Utils;

import java.util.Calendar;

public class PurchaseSaleVIPPreferences {


    private static String first_login_time="first_login_time";
    private static String start_count_down_time="start_count_down_time";


    public static long getFirstLoginTime(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return prefer.getLong(first_login_time,-1);
    }

    public static void saveFirstLoginTime(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putLong(first_login_time,System.currentTimeMillis());
        editor.commit();
    }


    public static boolean checkNeedShowSale(){

        // VIP users never get the offer, and no countdown is started for them.
        if (UserBean.getUserBean()!=null && UserBean.getUserBean().isVIP()){
            return false;
        }
        long vv=Utils.betweenDays(getFirstLoginTime(),System.currentTimeMillis());
        Calendar calendar =  Calendar.getInstance();

        long startTime=getStartCountDownTime();
        // No countdown running: one starts and the offer shows only on a qualifying day from hour
        // 8 on.
        if (startTime==-1){
            if((vv==3 || vv==6)  && calendar.get(Calendar.HOUR_OF_DAY)>=8 ){
                saveStartCountDownTime(System.currentTimeMillis());
                return true;
            }
        }else{
            // Time left is start plus duration minus now; start 1,000, duration 500, now 1,200
            // gives 300, so the offer still shows.
            long leaveTime=startTime + DBCommonDao.getSalePurchaseVipTime()- System.currentTimeMillis();

            if(leaveTime>0){
                return true;
            }else{
                // An expired countdown is reset to -1, and a new one starts at once if today also
                // qualifies, so one ending on day 6 after hour 8 restarts.
                saveStartCountDownTime(-1);
                if((vv==3 || vv==6)  && calendar.get(Calendar.HOUR_OF_DAY)>=8 ){
                    saveStartCountDownTime(System.currentTimeMillis());
                    return true;
                }
            }
        }

        return false;
    }

    public static void checkFirstLoginTime(){
        long time=getFirstLoginTime();
        // Only writes when nothing is stored, so the first login time is set once per user file.
        if (time==-1){
            saveFirstLoginTime();
        }
    }

    public static void saveStartCountDownTime(long time){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.putLong(start_count_down_time,time);
        editor.commit();
    }
    public static long getStartCountDownTime(){
        SharedPreferences prefer= MelvaFenApplication.getInstance().getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
        return prefer.getLong(start_count_down_time,-1);
    }


    public static void clear(Context context) {
        SharedPreferences prefer=context.getSharedPreferences(getFileName(),Context.MODE_PRIVATE);
        Editor editor=prefer.edit();
        editor.clear();
        editor.commit();
    }

    private static String getFileName() {
        // File name is the user id plus "_purchase_sale_vip".
        return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_purchase_sale_vip";
    }
}
