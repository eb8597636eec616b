/*
 * Schedules and cancels one-shot local notification alarms through AlarmManager, each delivered as
 * a broadcast to LocaleNotificationBroadcastReceiver with "id", "content" and "type" extras. Every
 * reminder has a fixed integer that serves as both the PendingIntent request code and the "id"
 * extra, paired with its own string-resource action. The cancel methods rebuild an intent with the
 * same receiver class, action and request code so the system finds the pending alarm. Scheduling
 * the same reminder again replaces its earlier alarm instead of adding a second one.
 */
package com.ralrofen.melvafen.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ralrofen.melvafen.R;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.receiver.LocaleNotificationBroadcastReceiver;
import com.ralrofen.melvafen.sharedpreferences.CardsCountDownPreferences;

import java.util.Calendar;

public class LocaleNotificationManager {
	/**
	 * Milliseconds in a day: 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int before being
	 * widened to long.
	 */
	private static final long dayTime = 1000 * 60 * 60 * 24;
	private static final long hourTime = 1000 * 60 * 60;
	/**
	 * Each id below is both a request code and the "id" extra; together with the intent action it
	 * identifies the alarm that later scheduling replaces and cancellation removes.
	 */
	private static final int cardsCoolingID = 100001;
	private static final int callBackID1 = 100002;
	private static final int callBackID2 = 100003;
	private static final int startSaleVIPCallBack1 = 100004;
	private static final int startSaleVIPCallBack2 = 100005;
	private static final int sale10MinuteCallBack = 100006;
	private static final int saleEndCallBack= 100007;

	/**
	 * Does nothing unless CardsCountDownPreferences reports cooling; the trigger is five minutes
	 * after the stored round time, so a round time of 1,000,000 ms fires at 1,300,000 ms.
	 */
	public static void sendCardsCoolingNotification() {
		if (CardsCountDownPreferences.isCooling()) {
			long time = CardsCountDownPreferences.getRoundTime()
					+ 5 * 60 * 1000;
			Intent intent = new Intent(MelvaFenApplication.getInstance(),
					LocaleNotificationBroadcastReceiver.class);
			intent.setAction(MelvaFenApplication.getInstance().getString(
					R.string.locale_action));
			intent.putExtra("id", cardsCoolingID);
			intent.putExtra("content", MelvaFenApplication.getInstance()
					.getString(R.string.Playcard_next_play_tip));
			intent.putExtra("type", 2);
			// FLAG_UPDATE_CURRENT keeps one PendingIntent per action and request code and replaces
			// its extras, so a repeat call updates the existing PendingIntent instead of creating
			// another.
			PendingIntent sender = PendingIntent.getBroadcast(
					MelvaFenApplication.getInstance(), cardsCoolingID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) MelvaFenApplication.getInstance()
					.getSystemService(Context.ALARM_SERVICE);
			// RTC treats the time as wall-clock epoch milliseconds and does not wake a sleeping
			// device.
			am.set(AlarmManager.RTC, time, sender);
		}
	}

	/**
	 * PendingIntent matching ignores extras, so only the component, action and request code used
	 * when scheduling must be repeated here.
	 */
	public static void cancelCardsCoolingNotification() {
		Intent intent = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent.setAction(MelvaFenApplication.getInstance().getString(
				R.string.locale_action));
		PendingIntent sender = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), cardsCoolingID, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) MelvaFenApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	/**
	 * Schedules two reminders relative to local midnight of the current day, each under its own
	 * action and request code so they are cancelled separately.
	 */
	public static void sendCallBackNotification(long dayCount) {
		Calendar current = Calendar.getInstance();
		int year = current.get(Calendar.YEAR);
		int month = current.get(Calendar.MONTH);
		int day = current.get(Calendar.DATE);
		// Clearing and then setting only year, month and day leaves the time fields at zero, so
		// the base is the start of today.
		current.clear();
		current.set(year, month, day);
		// tomorrow at 11:00 and the day after at 13:00
		long time1 = current.getTimeInMillis() + dayTime + 11 * hourTime;
		long time2 = current.getTimeInMillis() + dayTime * 2 + 13 * hourTime;
		AlarmManager am = (AlarmManager) MelvaFenApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent1.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_action1));
		intent1.putExtra("id", callBackID1);
		intent1.putExtra("content", MelvaFenApplication.getInstance().getString(
				R.string.Playcard_recall_1st));
		intent1.putExtra("type", 2);
		PendingIntent mPendingIntent1 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), callBackID1, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, time1, mPendingIntent1);
		Intent intent2 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent2.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_action2));
		intent2.putExtra("id", callBackID2);
		intent2.putExtra("content", MelvaFenApplication.getInstance().getString(
				R.string.Playcard_recall_2nd));
		intent2.putExtra("type", 2);
		PendingIntent mPendingIntent2 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), callBackID2, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, time2, mPendingIntent2);

	}

	/**
	 * The actions and request codes must match those in sendCallBackNotification, or cancel finds
	 * nothing and the reminders still fire.
	 */
	public static void cancelCallBackNotification() {
		AlarmManager am = (AlarmManager) MelvaFenApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent1.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_action1));
		PendingIntent mPendingIntent1 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), callBackID1, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(mPendingIntent1);

		Intent intent2 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent2.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_action2));
		PendingIntent mPendingIntent2 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), callBackID2, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(mPendingIntent2);
	}
	
	/**
	 * Both times are caller-supplied epoch milliseconds used as given; the two alarms share a
	 * content string but differ in action and request code.
	 */
	public static void sendShowSaleVipNotification(long time1,long time2){
		AlarmManager am = (AlarmManager) MelvaFenApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent1.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_sale_vip_action1));
		intent1.putExtra("id", startSaleVIPCallBack1);
		intent1.putExtra("content", MelvaFenApplication.getInstance().getString(
				R.string.Personal_Sale_End_Notification));
		intent1.putExtra("type", 2);
		PendingIntent mPendingIntent1 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), startSaleVIPCallBack1, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, time1, mPendingIntent1);
		
		Intent intent2 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent2.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_sale_vip_action2));
		intent2.putExtra("id", startSaleVIPCallBack2);
		intent2.putExtra("content", MelvaFenApplication.getInstance().getString(
				R.string.Personal_Sale_End_Notification));
		intent2.putExtra("type", 2);
		PendingIntent mPendingIntent2 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), startSaleVIPCallBack2, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, time2, mPendingIntent2);
		
	}
	
	/**
	 * Single sale reminder at the given epoch-millisecond time; calling again before it fires
	 * replaces it.
	 */
	public static void sendCallBackSaleVipNotification(long time){
		AlarmManager am = (AlarmManager) MelvaFenApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent1.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_sale_vip_call_back_action));
		intent1.putExtra("id", sale10MinuteCallBack);
		intent1.putExtra("content", MelvaFenApplication.getInstance().getString(
				R.string.Personal_Sale_End_Notification));
		intent1.putExtra("type", 2);
		PendingIntent mPendingIntent1 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), sale10MinuteCallBack, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, time, mPendingIntent1);
	}

	/**
	 * Same pattern as the reminder above, under the close action and its own request code.
	 */
	public static void sendSaleVipCloseNotification(long time){
		AlarmManager am = (AlarmManager) MelvaFenApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent1.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_sale_vip_close_action));
		intent1.putExtra("id", saleEndCallBack);
		intent1.putExtra("content", MelvaFenApplication.getInstance().getString(
				R.string.Personal_Sale_End_Notification));
		intent1.putExtra("type", 2);
		PendingIntent mPendingIntent1 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), saleEndCallBack, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC, time, mPendingIntent1);
	}
	
	/**
	 * Cancels all four sale alarms: the two from sendShowSaleVipNotification plus the single ones
	 * from sendCallBackSaleVipNotification and sendSaleVipCloseNotification. Each action and
	 * request-code pair must stay in step with its scheduling method.
	 */
	public static void cancelSaleVipNotification() {
		AlarmManager am = (AlarmManager) MelvaFenApplication.getInstance()
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent1 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent1.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_sale_vip_action1));
		PendingIntent mPendingIntent1 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), startSaleVIPCallBack1, intent1,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(mPendingIntent1);

		Intent intent2 = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intent2.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_sale_vip_action2));
		PendingIntent mPendingIntent2 = PendingIntent.getBroadcast(
				MelvaFenApplication.getInstance(), startSaleVIPCallBack2, intent2,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(mPendingIntent2);

		Intent intentCallBack = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intentCallBack.setAction(MelvaFenApplication.getInstance().getString(
				R.string.call_back_sale_vip_call_back_action));
		PendingIntent mPendingIntentCallBack = PendingIntent.getBroadcast(MelvaFenApplication.getInstance(), sale10MinuteCallBack, intentCallBack,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(mPendingIntentCallBack);

		Intent intentEnd = new Intent(MelvaFenApplication.getInstance(),
				LocaleNotificationBroadcastReceiver.class);
		intentEnd.setAction(MelvaFenApplication.getInstance().getString(R.string.call_back_sale_vip_close_action));
		PendingIntent mPendingIntentEnd = PendingIntent.getBroadcast(MelvaFenApplication.getInstance(), saleEndCallBack, intentEnd,
				PendingIntent.FLAG_UPDATE_CURRENT);
		am.cancel(mPendingIntentEnd);
	}
	
	}
