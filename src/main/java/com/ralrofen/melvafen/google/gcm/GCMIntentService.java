/*
 * Handles legacy GCM deliveries. The broadcast receiver calls runIntentInService, which takes a
 * shared partial wake lock and redirects the intent to this service, and onDestroy releases that
 * lock. The base class then dispatches registration, message and error callbacks; registration
 * goes to ServerUtilities, and messages go through generateNotification, which turns message,
 * match, poke, recall or main-photo-deleted extras into a PushBean. showNotification draws the
 * same custom notification layout as the Firebase service and opens V2MainActivity on tap.
 */
package com.ralrofen.melvafen.google.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONObject;
import com.google.android.gcm.GCMBaseIntentService;
import com.ralrofen.melvafen.BaseActivity;
import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.manager.CardsManager;
import com.ralrofen.melvafen.sharedpreferences.SessionPreferences;
import com.ralrofen.melvafen.utils.FlurryAgent;
import com.ralrofen.melvafen.utils.Utils;
import com.ralrofen.wooplusmvp.utils.NotifyUtil;
import com.ralrofen.wooplusmvvm.main.V2MainActivity;

import java.util.Calendar;
import java.util.Random;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * Created once and shared by all deliveries; it is created and released under LOCK.
	 */
	private static PowerManager.WakeLock sWakeLock;
	/**
	 * The class object is the monitor, so any static synchronized method of this class would
	 * contend on it too.
	 */
	private static final Object LOCK = GCMIntentService.class;

	public GCMIntentService() {
		// The base class is given the sender id to register with.
		super(ServerUtilities.sender_id);
	}

	/**
	 * Start an intent service
	 * 
	 * @param context
	 *            application context
	 * @param intent
	 *            intent
	 */
	static void runIntentInService(Context context, Intent intent) {
		try {
			synchronized (LOCK) {
				if (sWakeLock == null) {
					PowerManager pm = (PowerManager) context
							.getSystemService(Context.POWER_SERVICE);

					// A partial wake lock keeps the CPU running with the screen off while the
					// service starts.
					sWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
							"my_wakelock");
					sWakeLock.setReferenceCounted(false);
				}
			}
			// Acquired outside the lock, once per delivery. The lock is not reference-counted and
			// is released once the service has handled all pending intents.
			sWakeLock.acquire();
			// Rewrites the component so the received GCM intent, with its extras, is delivered to
			// this service.
			intent.setClassName(context, GCMIntentService.class.getName());
			context.startService(intent);
		} catch (Exception e) {
			// Any failure is printed and swallowed, so the receiver still sets its OK result.
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Checked under LOCK to pair with the lazy creation; the lock is null if
		// runIntentInService never ran in this process.
		synchronized (LOCK) {
			if (sWakeLock != null && sWakeLock.isHeld()) {
				sWakeLock.release();
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		// Sends the new id to the backend through ServerUtilities.
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		ServerUtilities.unregister(context, registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message. Extras: " + intent.getExtras());
		generateNotification(context, intent);
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.e(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Returns without notifying when none of the five extras is present or the app is in the
	 * foreground. The title comes from the gcm.notification.title extra and may be null; only the
	 * main-photo case replaces it.
	 */
	private void generateNotification(Context context, Intent intent) {
		final String payload = intent.getStringExtra("message");
		final String match = intent.getStringExtra("match");
		final String reCall = intent.getStringExtra("recall");
		final String poke = intent.getStringExtra("poke");
		String finalTitle = intent.getStringExtra("gcm.notification.title");
		final String notificationStr = intent.getStringExtra("notification");
		if(payload ==null && match ==null && reCall ==null && poke==null&& notificationStr==null)
			return;
        if(!BaseActivity.isApplicationBroughtToBackground())
            return;
        SessionPreferences.fetchSession(MelvaFenApplication.getInstance());
        PushBean pushBean=new PushBean();

        // The first non-empty case wins; a notification extra with any other value and no other
        // key reaches the final return, so nothing is shown.
        if ("mainphoto_deleted".equals(intent.getStringExtra("notification"))){

            FlurryAgent.logEvent("DeleteMainPhotoPush_Display");
            pushBean.setMain_delete(true);
            finalTitle = context.getString(R.string.deletemain_photo_push);
        }else if(!Utils.isEmpty(payload)){
        	PushMessageBean pushMessageBean = JSONObject.parseObject(payload, PushMessageBean.class);
        	// A message already stored under the same message id is skipped, so a push for a
        	// message the app already has makes no notification.
        	if(DBDao.getMessageBeanBySID(pushMessageBean.getMessage_id()) != null)
        		return;
        	pushBean.setMessage(pushMessageBean);
        }else if(!Utils.isEmpty(match)){
        	PushMatchBean pushmatchbean= JSONObject.parseObject(match, PushMatchBean.class);
            if(!BaseActivity.isApplicationBroughtToBackground()){
                CardsManager.showCardsMatchDialog(pushmatchbean.getId());
                return;
            }
        	pushBean.setMatch(pushmatchbean);
        }else if(!Utils.isEmpty(poke)){
        	pushBean.setPoke(poke);
        }else if(!Utils.isEmpty(reCall)){
        	pushBean.setRecall(reCall);
        }else {
        	return;
        }
        
        showNotification(context, pushBean , finalTitle);
	}

	/**
	 * Renders and routes like the Firebase service's showNotification: it returns early in the
	 * foreground, pads minutes with a zero, and opens V2MainActivity in every branch. A message
	 * whose id has a stored user entry passes intent_user_id instead of the bean.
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
						(Calendar.getInstance().get(Calendar.MINUTE)>=10?Calendar.getInstance()
						.get(Calendar.MINUTE):"0"+Calendar.getInstance().get(Calendar.MINUTE)));
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setAction(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		if (MelvaFenApplication.getInstance().currentActivity() == null) {
			i.setClass(context, V2MainActivity.class);
			i.putExtra("intent_push_bean", pushBean);
		} else {
			if (pushBean.getMatch() != null) {
				i.setClass(context, V2MainActivity.class);
				i.putExtra("intent_push_bean", pushBean);
			} else if (pushBean.getMessage() != null) {

				if(DBDao.getMessageUserBean(pushBean.getMessage().getId())!=null){
					i.setClass(context, V2MainActivity.class);
					i.putExtra("intent_user_id",pushBean.getMessage().getId());
				}else{
					i.setClass(context,V2MainActivity.class);
					i.putExtra("intent_push_bean", pushBean);
				}
			} else if(pushBean.getRecall() != null){
				i.setClass(context,V2MainActivity.class);
				i.putExtra("intent_push_bean", pushBean);
			} else if(pushBean.getLocaleNotification() != null){
				i.setClass(context,V2MainActivity.class);
				i.putExtra("intent_push_bean", pushBean);
			} else if(pushBean.getPoke() != null){
				i.setClass(context,V2MainActivity.class);
				i.putExtra("intent_push_bean", pushBean);
			} else {
				if (pushBean.isMain_delete()){
					i.setClass(context,V2MainActivity.class);
					i.putExtra("intent_push_bean", pushBean);

				}else {
					i.setClass(context,V2MainActivity.class);

				}
			}

		}
		// A random request code gives each notification its own PendingIntent, so earlier
		// notifications keep their extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				new Random().nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);

		NotifyUtil notifyUtil = new NotifyUtil(context, 5);

		notifyUtil.notify_customview(view, contentIntent, R.drawable.s_icon, "", true, true,
				false);
	}
}
