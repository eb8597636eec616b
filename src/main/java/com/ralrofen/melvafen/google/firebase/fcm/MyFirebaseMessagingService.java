/*
 * Handles incoming Firebase push messages, building a local notification for match, poke, recall
 * and main-photo-deleted pushes while still passing every message to the Rong push parent class.
 * onMessageReceived reads four keys from the data map and, when any is present, posts handMessage
 * to the main thread. handMessage folds those keys into a PushBean and picks a title.
 * showNotification and showRNotification then draw a custom RemoteViews layout with a
 * PendingIntent that opens V2MainActivity, or an already open chat screen in the latter's case.
 * The foreground check in BaseActivity decides whether a match becomes a dialog or a notification.
 */
package com.ralrofen.melvafen.google.firebase.fcm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.messaging.RemoteMessage;
import com.ralrofen.UserStatus;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.google.gcm.PushBean;
import com.ralrofen.melvafen.google.gcm.PushMatchBean;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.manager.UserInfoManager;
import com.ralrofen.melvafen.rongyun.RMessageChatActivity;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.utils.NotifyUtil;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import io.rong.push.platform.RongFirebaseMessagingService;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends RongFirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // An empty map leaves all four keys null, so nothing is posted and only the parent's
        // handling runs.
        final Map<String, String> map = remoteMessage.getData();

        final String finalTitle;
        final String match = map.get("match");
        final String recall = map.get("recall");
        final String poke = map.get("poke");
        final String notificationStr = map.get("notification");
        // The title comes only from the notification payload; a data-only message gets an empty
        // title, which later stops the local notification unless the main-photo case supplies its
        // own text.
        if (remoteMessage.getNotification() != null) {
            finalTitle = remoteMessage.getNotification().getTitle();
        } else {
            finalTitle = "";
        }

        // Any one key is enough; the notification key is checked here, but only its
        // mainphoto_deleted value gets its own case in handMessage.
        if (match != null || recall != null || poke != null || notificationStr != null) {
            // handMessage touches UI managers and may open a dialog, so it runs on the main looper
            // rather than on the thread that called this method.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    handMessage(match, recall,poke, finalTitle,map, remoteMessage);
                }
            });
        }

        // Runs for every message whether or not anything was posted, so the parent sees each push.
        super.onMessageReceived(remoteMessage);
    }
    /**
     * Fills a PushBean from the first case that applies, in the order main photo deleted, match,
     * poke, recall; later keys are ignored once one applies. Example: a push carrying both poke
     * and recall with a title yields a bean with only poke set.
     */
    private void handMessage(String match,String reCall,String poke,String finalTitle,Map<String, String> map, RemoteMessage remoteMessage){
        PushBean pushBean=new PushBean();
        if ("mainphoto_deleted".equals(map.get("notification"))){
            // Stores MainphotoDelete on the session user and persists the session so the change
            // survives a restart. This assumes a session with a user is loaded.
            SessionBean.getSessionBean().getSession().getUser().setStatus(UserStatus.MainphotoDelete);
            SessionPreferences.storeSession(MelvaFenApplication.getInstance(), SessionBean.getSessionBean());
            // The header refresh is posted only when both the application instance and its handler
            // exist, so a push arriving early skips it without failing.
            if (MelvaFenApplication.getInstance()!=null&&MelvaFenApplication.getHandler()!=null){
                MelvaFenApplication.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        UserInfoManager.notifyHeaderView(true);
                    }
                });
            }
            FlurryAgent.logEvent("DeleteMainPhotoPush_Display");
            pushBean.setMain_delete(true);
            // The resource text replaces any incoming title, even an empty one.
            finalTitle=getString(R.string.deletemain_photo_push);
        }else
        if(!Utils.isEmpty(match)){
            PushMatchBean pushmatchbean= JSONObject.parseObject(match, PushMatchBean.class);
            // In the foreground the match is shown as a dialog for the parsed id and no
            // notification is built; returning here also skips the parent call at the end.
            if(!BaseActivity.isApplicationBroughtToBackground()){
                CardsManager.showCardsMatchDialog(pushmatchbean.getId());
                return;
            }
            pushBean.setMatch(pushmatchbean);
        }else
        if(!Utils.isEmpty(poke)){
            pushBean.setPoke(poke);
        }else
        if(!Utils.isEmpty(reCall)){
            pushBean.setRecall(reCall);
        }
        // Needs a non-empty title; otherwise no local notification is built and the message is
        // handed to the parent's onMessageReceived.
        if (!TextUtils.isEmpty(finalTitle)) {
            showNotification(this, pushBean , finalTitle);
            return;
        }
        super.onMessageReceived(remoteMessage);
    }

    /**
     * Returns at once while the app is in the foreground, so this only notifies from the
     * background. The time label pads minutes but not hours: at 9 hours 5 minutes it reads 9:05,
     * at 14 hours 30 minutes 14:30.
     */
    public static void showNotification(Context context, PushBean pushBean,
                                        String notification_summary) {
        if (!BaseActivity.isApplicationBroughtToBackground())
            return;

        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.notification);
        view.setImageViewResource(R.id.icon_push, R.drawable.system_icon);
        view.setTextViewText(R.id.message, notification_summary);
        view.setTextViewText(R.id.subject,
                MelvaFenApplication.getInstance().getResources().getString(R.string.app_name));
        view.setTextViewText(R.id.tv_Time,
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" +
                        (Calendar.getInstance().get(Calendar.MINUTE) >= 10 ? Calendar.getInstance()
                                .get(Calendar.MINUTE) : "0"
                                + Calendar.getInstance().get(Calendar.MINUTE)));
        // The ACTION_MAIN given to the constructor is replaced by ACTION_VIEW on the next line;
        // REORDER_TO_FRONT brings an existing V2MainActivity forward instead of stacking a new
        // one.
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setAction(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Every branch targets V2MainActivity; they differ only in the extra. With no current
        // activity the whole bean is passed.
        if (MelvaFenApplication.getInstance().currentActivity() == null) {
            i.setClass(context, V2MainActivity.class);
            i.putExtra("intent_push_bean", pushBean);
        } else {
            if (pushBean.getMatch() != null) {
                i.setClass(context, V2MainActivity.class);
                i.putExtra("intent_push_bean", pushBean);
            } else if (pushBean.getMessage() != null) {
                // When the local database returns a user entry for the message id, only that id is
                // passed as intent_user_id; otherwise the whole bean is passed.
                if (DBDao.getMessageUserBean(pushBean.getMessage().getId()) != null) {
                    i.setClass(context, V2MainActivity.class);
                    i.putExtra("intent_user_id", pushBean.getMessage().getId());
                } else {
                    i.setClass(context, V2MainActivity.class);
                    i.putExtra("intent_push_bean", pushBean);
                }
            } else if (pushBean.getRecall() != null) {
                i.setClass(context, V2MainActivity.class);
                i.putExtra("intent_push_bean", pushBean);
            } else if (pushBean.getLocaleNotification() != null) {
                i.setClass(context, V2MainActivity.class);
                i.putExtra("intent_push_bean", pushBean);
            } else if (pushBean.getPoke() != null) {
                i.setClass(context, V2MainActivity.class);
                i.putExtra("intent_push_bean", pushBean);
            } else {
                if (pushBean.isMain_delete()) {
                    i.setClass(context, V2MainActivity.class);
                    i.putExtra("intent_push_bean", pushBean);
                } else {
                    i.setClass(context, V2MainActivity.class);
                }
            }
        }
        // A random request code keeps this PendingIntent from matching an earlier one, so
        // FLAG_UPDATE_CURRENT does not overwrite the extras of notifications already shown,
        // barring a random collision.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                new Random().nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotifyUtil notifyUtil = new NotifyUtil(context, 5);

        notifyUtil.notify_customview(view, contentIntent, R.drawable.s_icon, "", true, true,
                false);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendNotification(String messageBody) {
    }

    /**
     * Uses the same layout and time label as showNotification but has no foreground check, so it
     * also notifies while the app is visible. It has no poke or main-photo case, so such beans
     * fall to the last branch and open V2MainActivity without the bean.
     */
    @SuppressLint("NewApi")
    public static void showRNotification(Context context, PushBean pushBean,
                                        String notification_summary) {
        RemoteViews view = new RemoteViews(context.getPackageName(),
                R.layout.notification);
        view.setImageViewResource(R.id.icon_push, R.drawable.system_icon);
        view.setTextViewText(R.id.message, notification_summary);
        view.setTextViewText(R.id.subject,
                MelvaFenApplication.getInstance().getResources().getString(R.string.app_name));
        view.setTextViewText(R.id.tv_Time,
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + ":" +
                        (Calendar.getInstance().get(Calendar.MINUTE) >= 10 ? Calendar.getInstance()
                                .get(Calendar.MINUTE) : "0"
                                + Calendar.getInstance().get(Calendar.MINUTE)));
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.setAction(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        if (MelvaFenApplication.getInstance().currentActivity() == null) {
            i.setClass(context, V2MainActivity.class);
            i.putExtra("intent_push_bean",pushBean);
        } else {
            if (pushBean.getMatch() != null) {
                i.setClass(context, V2MainActivity.class);
                i.putExtra("intent_push_bean",pushBean);
            } else if (pushBean.getMessage() != null) {
                Activity activity=MelvaFenApplication.getInstance().currentActivity();
                // When the open chat screen's target id equals this message's id, the intent is
                // rebuilt to point at that chat with SINGLE_TOP, dropping the VIEW action and all
                // extras, so a tap returns to the existing chat instead of going through
                // V2MainActivity.
                if (activity instanceof RMessageChatActivity && ((RMessageChatActivity) activity).getTargetID().equals(pushBean.getMessage().getId())) {
                    i = new Intent(context, RMessageChatActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                } else {
                    // Both branches do the same thing; a null id still passes the whole bean.
                    if (pushBean.getMessage().getId() != null) {
                        i.setClass(context, V2MainActivity.class);
                        i.putExtra("intent_push_bean",pushBean);
                    }else{
                        i.setClass(context, V2MainActivity.class);
                        i.putExtra("intent_push_bean",pushBean);
                    }
                }
            } else if (pushBean.getRecall() != null) {
                i.setClass(context, V2MainActivity.class);
                i.putExtra("intent_push_bean",pushBean);
            } else if (pushBean.getLocaleNotification() != null) {
                i.setClass(context, V2MainActivity.class);
                i.putExtra("intent_push_bean",pushBean);
            } else {
                i.setClass(context,V2MainActivity.class);
            }
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                new Random().nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);

        NotifyUtil notifyUtil = new NotifyUtil(context, 5);

        notifyUtil.notify_customview(view, contentIntent, R.drawable.s_icon, "", true, true,
                false);
    }
}
