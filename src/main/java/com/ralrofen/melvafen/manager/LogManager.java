/*
 * Records analytics events through LogPreferences and sends them in batches to the remote log
 * endpoint, with a 30-second throttle. Each addLog variant builds a LogBean with device and app
 * fields, stores it, then calls uploadLog, which either sends the stored logs now or schedules one
 * delayed retry. The start and end method pairs time an operation and log the elapsed milliseconds
 * through the boolean addLog.
 */
package com.ralrofen.melvafen.manager;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.http.RequestParams;
import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.ErrorBean;
import com.ralrofen.melvafen.bean.LogBean;
import com.ralrofen.melvafen.db.DBCommonDao;
import com.ralrofen.melvafen.http.HttpConstant;
import com.ralrofen.melvafen.http.HttpFactroy;
import com.ralrofen.melvafen.http.RequestCustomCallBack;
import com.ralrofen.melvafen.sharedpreferences.LogPreferences;
import com.ralrofen.melvafen.utils.SystemUtils;
import com.ralrofen.melvafen.utils.Utils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LogManager {
	/**
	 * Throttle window and retry delay in milliseconds: 30 seconds.
	 */
	private static final long maxTime = 30000L;
	/**
	 * Time of the last upload attempt; because it starts at 0, the first uploadLog call always
	 * sends.
	 */
	private static long currentTime;
	/**
	 * True while a delayed retry from the throttled branch is pending, so repeated calls inside
	 * the window schedule only one retry.
	 */
	private static volatile boolean isCircleLog;
	
	/**
	 * Returns without storing anything when DBCommonDao.checkLogUpload is false. The timestamp is
	 * in epoch seconds, and time is converted from milliseconds to float seconds: 2500 ms is
	 * stored as 2.5.
	 */
	public static void addLog(String type, boolean result, long time) {
		if (!DBCommonDao.checkLogUpload()) {
			return;
		}
		LogBean log = new LogBean();
		log.setEvent(type);
		log.setTimestamp((new Date().getTime()/1000));
		log.setDevice_type(Utils.getDeviceType());
		log.setDevice_id(Utils.getDeviceID());
		log.setApp_version(Utils.getVersionName());
		log.setApp_build(Utils.getVersionCode()+"");
		log.setOs_version(Utils.getOSVersion());
		log.setNetwork(Utils.getNetworkType());
		log.setCountry_iso(MelvaFenApplication.getInstance().getResources().getConfiguration().locale.getCountry());
		log.getParameters().put("connected", result);
		log.getParameters().put("time", time / 1000f);
		LogPreferences.storeLog(log);
		uploadLog();
	}
	
	public static void addLog(String type, HashMap<String, String> params) {
		if (!DBCommonDao.checkLogUpload()) {
			return;
		}
		LogBean log = new LogBean();
		log.setEvent(type);
		log.setTimestamp((new Date().getTime()/1000));
		log.setDevice_type(Utils.getDeviceType());
		log.setDevice_id(Utils.getDeviceID());
		log.setApp_version(Utils.getVersionName());
		log.setApp_build(Utils.getVersionCode() + "");
		log.setOs_version(Utils.getOSVersion());
		log.setNetwork(Utils.getNetworkType());
		log.setCountry_iso(MelvaFenApplication.getInstance().getResources().getConfiguration().locale.getCountry());
		// A null map stores the event with no extra parameters; otherwise each entry is copied
		// into the LogBean's parameter map.
		if (params != null) {
			for (String key : params.keySet()) {
				String value = params.get(key);
				log.getParameters().put(key, value);
			}
		}
		LogPreferences.storeLog(log);
		uploadLog();
	}
	
	public static void uploadLog() {
		// Sends only when strictly more than 30 seconds have passed since the last attempt;
		// otherwise at most one delayed retry is scheduled.
		if ((System.currentTimeMillis() - currentTime) > maxTime) {
			currentTime = System.currentTimeMillis();
			List<LogBean> logs = LogPreferences.fetchOldLogs();
			RequestParams params2 = new RequestParams();
			params2.addBodyParameter("json", JSONArray.toJSONString(logs));
			HttpFactroy.HttpRequestFactroy(HttpConstant.remotelog, params2, new RequestCustomCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					// Old logs are cleared only after the server accepts the batch, so a failed
					// upload keeps them for a later attempt.
					LogPreferences.clearOldLogs();
				}
				
				@Override
				public void onError(@NonNull ErrorBean error) {
					// Retries after 30 seconds only when a network is available; otherwise the
					// logs wait for the next addLog or uploadLog call.
					if (SystemUtils.isNetworkAvailable(MelvaFenApplication.getInstance())) {
						MelvaFenApplication.getHandler().postDelayed(new Runnable() {
							
							@Override
							public void run() {
								uploadLog();
								isCircleLog = false;
							}
						}, maxTime);
					}
				}
				
				@Override
				public boolean autoShowError() {
					return false;
				}
			});
		} else {
			if (isCircleLog) {
				return;
			}
			// A retry is scheduled only when LogPreferences.fetchLogs returns non-null.
			if (LogPreferences.fetchLogs() != null) {
				isCircleLog = true;
				MelvaFenApplication.getHandler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						uploadLog();
						isCircleLog = false;
					}
				}, maxTime);
			}
		}
	}
	
	public static final String xmpp_connect = "xmpp_connect";
	public static final String xmpp_query_conversation = "xmpp_query_conversation";
	public static final String playcard_loading = "playcard_loading";
	public static final String moment_loading = "moment_loading";
	private static volatile long startXMPPLoginTime;
	/**
	 * Each start method records the time for its matching end method; an end call without a prior
	 * start measures from 0, the field's default.
	 */
	public synchronized static void startXMPPLogin() {
		startXMPPLoginTime = System.currentTimeMillis();
	}
	
	public synchronized static void endXMPPLogin(boolean result) {
		addLog(xmpp_connect, result, System.currentTimeMillis() - startXMPPLoginTime);
	}
	
	private static volatile long startXMPPContactTime;
	public synchronized static void startXMPPContact() {
		startXMPPContactTime = System.currentTimeMillis();
	}
	
	public synchronized static void endXMPPContact(boolean result) {
		addLog(xmpp_query_conversation, result, System.currentTimeMillis() - startXMPPContactTime);
	}
	
	private static volatile long startLoadingCard;
	public synchronized static void startLoadingCard() {
		startLoadingCard = System.currentTimeMillis();
	}
	
	public synchronized static void endLoadingCard(boolean result) {
		addLog(playcard_loading, result, System.currentTimeMillis() - startLoadingCard);
	}
	
	private static volatile long startLoadingMoment;
	public synchronized static void startLoadingMoment() {
		startLoadingMoment = System.currentTimeMillis();
	}
	
	public synchronized static void endLoadingMoment(boolean result) {
		addLog(moment_loading, result, System.currentTimeMillis() - startLoadingMoment);
	}
}
