/*
 * Static facade that sends app analytics events to AppsFlyer, Flurry and Firebase Analytics,
 * reports caught exceptions to Bugly, and keeps a local diagnostic history per category in app
 * preferences. Every logEvent overload ends in logEvent(String, Map), which feeds all three
 * services and routes any exception to logException. The category helpers append status text and
 * pass into logUploadEvent, which appends timestamped entries on a background disk executor.
 * logPay reports VIP purchases at most once every four weeks per user, keeping the last report
 * time in preferences.
 */
package com.ralrofen.melvafen.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.manager.LocationCustomManager;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import melvafen.mason.com.base.util.DiskIOThreadExecutor;

public class FlurryAgent {
    public static final String PAY_TYPE_COIN = "coin";
    public static final String PAY_TYPE_VIP = "vip";
    private static final String TAG = "FlurryAgent";
    public static final String OTHER_TITLE = "OTHER_TITLE";
    public static final String NOTIFY_TITLE = "NOTIFY_TITLE";
    public static final String LOCATION_TITLE = "LOCATION_TITLE";
    public static final String VIP_TITLE = "VIP_TITLE";
    public static final String API_TITLE = "API_TITLE";
    public static final String HERE_TITLE = "HERE_TITLE";
    public static final int MAX_LOG_BUM = 100;
    /**
     * Lists the six category titles that logUploadEvent uses as preference keys, alone or prefixed
     * with the user id.
     */
    public static final String[] LOGUPLOADEVENT = new String[]{OTHER_TITLE,NOTIFY_TITLE,LOCATION_TITLE,VIP_TITLE,API_TITLE,HERE_TITLE};
    /**
     * Created lazily on the first logUploadEvent call and reused for later writes.
     */
    static DiskIOThreadExecutor diskIo;

    public static void init(Activity activity) {
        // ANDROID_ID is read through the application's content resolver and handed to AppsFlyer as
        // its Android id.
        String android_id = Settings.Secure.getString(activity.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().setAndroidIdData(android_id);
    }


    public static void logUploadFirstOpenTime() {
        logUploadEvent(OTHER_TITLE, "FirstOpenTime:"+System.currentTimeMillis());
    }

    /**
     * The history is stored under "title" when no user id is set, otherwise under "userId_title",
     * so each user has separate histories. A missing key reads as "[]". The read, append and write
     * all run on the disk executor.
     */
    public static void logUploadEvent(String title,String events) {
        Log.d("LogFeedbackUpload","title: "+ title+" events:"+events);
        if (diskIo == null) diskIo = new DiskIOThreadExecutor();
        // The anonymous Runnable can only capture a final local, so the parameter is copied here.
        final String arrayTitle = title;

        diskIo.execute(new Runnable() {
            @Override
            public void run() {
                String localuserid = SessionBean.getUserId();
                // The time comes from the application's server time rather than the device clock.
                long curTime = MelvaFenApplication.getInstance().getSever_time();
                String history = null;
                if (TextUtils.isEmpty(localuserid)) {
                    history = PreferenceUtils.getAppPrefString(MelvaFenApplication.getInstance(), arrayTitle, "[]");
                } else {
                    history = PreferenceUtils.getAppPrefString(MelvaFenApplication.getInstance(),
                            localuserid + "_" + arrayTitle, "[]");
                }
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(history);
                    //将旧数据排除只保留MAX
                    if (jsonArray.length()>MAX_LOG_BUM && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        for (int i = 0; i<jsonArray.length()-MAX_LOG_BUM; i++) {
                            jsonArray.remove(i);
                        }
                    }
                    JSONObject object = new JSONObject();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    // Each history entry is a one-key object mapping the formatted time to the
                    // event text.
                    object.put(sdf.format(new Date(curTime)), events);
                    jsonArray.put(object);
                    // The key is rebuilt with the same rule used for the read, so the append goes
                    // back under the key it came from.
                    PreferenceUtils.setAppPrefString(MelvaFenApplication.getInstance(),
                            TextUtils.isEmpty(localuserid) ? arrayTitle : localuserid + "_" + arrayTitle, jsonArray.toString());
                } catch (JSONException e) {

                }
            }
        });


    }

    public static void logNotifyEvent(String events) {
        logUploadEvent(NOTIFY_TITLE,events);
    }

    public static void logUploadHereEvent(String events) {
        // GPS status text is appended on a new line so each entry records the location state at
        // logging time.
        String status = "\nstatus : "+LocationCustomManager.getGpsStatus();
        logUploadEvent(HERE_TITLE,events+status);
    }

    public static void logUploadLocationEvent(String events) {
        String status = "\nstatus : "+LocationCustomManager.getGpsStatus();
        logUploadEvent(LOCATION_TITLE,events+status);
    }

    public static void logUploadApiEvent(String events) {
        logUploadEvent(API_TITLE,events);
    }
    public static void logUploadVipEvent(String events) {
        // The current VIP flag is appended so each entry shows the user's status when it was
        // logged.
        String vipStatus = "\nstatus : "+SessionBean.userIsVip();
        logUploadEvent(VIP_TITLE,events+vipStatus);
    }

    public static void logEvent(String eventId ) {
        logEvent(eventId,null);
    }

    /**
     * Uses the FirebaseAnalytics held by the current activity when it is a BaseActivity. Otherwise
     * it falls back to an instance built from V2MainActivity. If neither is available, nothing is
     * sent.
     */
    public static void logFireBase(String eventId) {
        Activity activity = MelvaFenApplication.getInstance().currentActivity();
        if (activity != null && activity instanceof BaseActivity)
        {
            FirebaseAnalytics mFirebaseAnalytics = ((BaseActivity)activity).getFirebaseAnalytics();
            if (mFirebaseAnalytics != null)
            {
                Log.d(TAG, "logEvent: "+eventId);
                mFirebaseAnalytics.logEvent(eventId, new Bundle());
            }
        }
        else if (V2MainActivity.getInsance()!=null)
        {
            FirebaseAnalytics instance = FirebaseAnalytics.getInstance(V2MainActivity.getInsance());
            if (instance != null)
            {
                Log.d(TAG, "logEvent: "+eventId);
                instance.logEvent(eventId, new Bundle());
            }
        }
    }

    /**
     * The full map goes to AppsFlyer, but Flurry receives only the String values. Any exception
     * from the three sinks is passed to logException instead of reaching the caller.
     */
    public static void logEvent(String eventId, Map<String, Object> eventArgs) {
        try {
            AppsFlyerLib.getInstance().trackEvent(MelvaFenApplication.getInstance(), eventId, eventArgs);
            com.flurry.android.FlurryAgent.logEvent(eventId, objectToStringMap(eventArgs));
            logFireBase(eventId);
        } catch (Exception e) {
            logException(e);
        }
    }

    public static void endTimedEvent(String eventId) {
    }

    public static void endTimedEvent(String eventId, Map<String, String> eventArgs) {
    }

    /**
     * Forwards to the two-argument logEvent; the timed flag does not change what is sent.
     */
    public static void logEvent(String eventId, boolean timed) {
        logEvent(eventId,null);
    }

    public static void logEvent(String eventId, Map<String, Object> eventArgs, boolean timed) {
        logEvent(eventId,eventArgs);
    }

    /**
     * Only VIP payments with a signed-in user are handled. A stored time of 0 means no earlier
     * report. Otherwise the report is skipped while less than 4L*7*24*60*60*1000 = 2,419,200,000
     * ms (four weeks) has passed. The long literal is needed because this value exceeds
     * Integer.MAX_VALUE (2,147,483,647). synchronized keeps the read-check-write of the
     * last-report time from interleaving between threads.
     */
    public static synchronized void logPay(float money, String orderId, String type, String tracking_charge_id) {
        Log.d(TAG, "logPay: ");
        if (type != null && type.equals(FlurryAgent.PAY_TYPE_VIP)) {
            if (TextUtils.isEmpty(SessionBean.getUserId()) || MelvaFenApplication.getInstance() == null) return;
            boolean is_logpay = true;
            long last_logpay_time = PreferenceUtils.getPrefLong(MelvaFenApplication.getInstance(),SessionBean.getUserId()+"_last_logpay",0);
            if (last_logpay_time != 0
                    && System.currentTimeMillis()-last_logpay_time<4L*7*24*60*60*1000) {
                is_logpay = false;
            }
            if (is_logpay) {
                logEvent("PurchaseVIP_Success");
                Bundle items = new Bundle();
                // tracking_charge_id is sent as the currency value to both Firebase and AppsFlyer.
                items.putString(FirebaseAnalytics.Param.CURRENCY, tracking_charge_id);
                items.putFloat(FirebaseAnalytics.Param.VALUE, money);
                items.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
                FirebaseAnalytics.getInstance(MelvaFenApplication.getInstance()).logEvent("ecommerce_purchase", items);
                // The timestamp is saved before the AppsFlyer purchase call, which starts the
                // four-week window for this user.
                PreferenceUtils.setPrefLong(MelvaFenApplication.getInstance(),SessionBean.getUserId()+"_last_logpay",System.currentTimeMillis());
                Map<String,Object> map = new HashMap<>();
                map.put("af_revenue",money);
                map.put("af_content_type",type);
                map.put("af_content_id",orderId);
                map.put("af_currency",tracking_charge_id);
                AppsFlyerLib.getInstance().trackEvent(MelvaFenApplication.getInstance(), "af_purchase", map);
            }
        }
    }

    public static void logLacation(double lat, double lng) {
        AppsFlyerLib.getInstance().trackLocation(MelvaFenApplication.getInstance(), lat, lng);
    }

    /**
     * Writes the stack trace to logcat and posts it to Bugly as a caught exception, so the app
     * keeps running.
     */
    public static void logException(Exception e) {
        Log.e(TAG, "logException: ", e);
        CrashReport.postCatchedException(e);
    }

    public static void setLogEnabled(boolean flag) {

    }

    public static void onEndSession(Context context) {

    }

    /**
     * Keeps only entries whose value is a String. For example, {"a":"x","b":5} becomes {"a":"x"}.
     * A null map yields an empty map, never null.
     */
    private static HashMap<String, String> objectToStringMap(Map<String, Object> eventArgs) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        if (eventArgs != null) {
            for (Map.Entry<String, Object> entry : eventArgs.entrySet()) {
                if (entry.getValue() instanceof String) {
                    hashMap.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        return hashMap;
    }
}
