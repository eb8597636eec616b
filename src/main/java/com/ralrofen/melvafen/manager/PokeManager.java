/*
 * Keeps poke limits: for each target user, a time before which another poke is refused is stored
 * through DBDao, and a per-user daily poke count is kept in preferences. A "poke day" runs from
 * 04:00 to 04:00 local time, so counts made before 04:00 go to the previous date. addPokes writes
 * both records, checkCanPoke reads the per-target time, and checkCanPokeForMax reads the daily
 * count. The static refresh timestamps are plain holders with getters and setters.
 */
package com.ralrofen.melvafen.manager;

import android.content.Context;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.PokeRecordBean;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.db.DBDao;
import com.ralrofen.melvafen.utils.PreferenceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PokeManager {
	
	private static long currentRedPointRefreshTime = 0L;
	
	public static long getCurrentRedPointRefreshTime() {
		return currentRedPointRefreshTime;
	}

	public static void setCurrentRedPointRefreshTime(
			long currentRedPointRefreshTime) {
		PokeManager.currentRedPointRefreshTime = currentRedPointRefreshTime;
	}
	
	private static long currentPokeRefreshTime = 0L;
	
	private static long currentMinPokeRefreshTime = 0;
	
	/**
	 * checkCanPokeForMax uses <, so it passes only while the day's stored count is 0.
	 */
	private final static int MAX_TIME_ONEDAY = 1;
	
	public static long getCurrentPokeRefreshTime() {
		return currentPokeRefreshTime;
	}

	public static void setCurrentPokeRefreshTime(long currentHomeRefreshTime) {
		PokeManager.currentPokeRefreshTime = currentHomeRefreshTime;
	}
	
	public static long getMinCurrentPokeRefreshTime() {
		return currentMinPokeRefreshTime;
	}

	public static void setMinCurrentPokeRefreshTime(long currentHomeRefreshTime) {
		PokeManager.currentMinPokeRefreshTime = currentHomeRefreshTime;
	}

	public static void addPokes(String pokeUserId){
		// 72000000 ms is 20 hours; after adding it, the hour is forced to 4 with minutes and
		// milliseconds zeroed, which lands on the next 04:00. Example: a poke at 10:00 moves to
		// 06:00 next day, then 04:00 next day; a poke at 02:00 moves to 22:00, then 04:00 the same
		// day. Seconds are kept from the shifted time.
		long otherTime = System.currentTimeMillis() + 72000000;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(otherTime);
		calendar.set(Calendar.HOUR_OF_DAY, 4);
		calendar.set(Calendar.MINUTE, 00);
		calendar.set(Calendar.MILLISECOND, 0);
		DBDao.saveOrUpdatePokeRecordBean(new PokeRecordBean(pokeUserId, calendar.getTimeInMillis()));
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		try {
			// Formatting and re-parsing with yyyyMMdd gives local midnight today. More than four
			// hours past it counts under today's date; otherwise the count goes under yesterday's
			// date. The key is the user id, "poke_time_" and that date.
			long nowTimeFormat = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
			if((System.currentTimeMillis() - nowTimeFormat) > 4*60*60*1000){
				int pokeTime = PreferenceUtils.getPrefInt(MelvaFenApplication.getInstance(),SessionBean.getUserId()+"poke_time_"+simpleDateFormat.format(new Date()), 0)+1;
				PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(), SessionBean.getUserId()+"poke_time_"+simpleDateFormat.format(new Date()),pokeTime);
			}else {
				int pokeTime = PreferenceUtils.getPrefInt(MelvaFenApplication.getInstance(),SessionBean.getUserId()+"poke_time_"+simpleDateFormat.format(new Date(System.currentTimeMillis()-86400000l)), 0)+1;
				PreferenceUtils.setPrefInt(MelvaFenApplication.getInstance(), SessionBean.getUserId()+"poke_time_"+simpleDateFormat.format(new Date(System.currentTimeMillis()-86400000l)),pokeTime);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	public static long getPokes(String pokeUserId){
		return DBDao.getPokeRecordBeanTime(pokeUserId);
	}
	
	public static boolean checkCanPoke(String pokeUserId){
		long time = getPokes(pokeUserId);
		// Poking is allowed only once the current time is strictly past the stored time for that
		// user.
		long temp = System.currentTimeMillis() - time;
		return temp > 0;
	}
	
	public static boolean checkCanPokeForMax(Context context){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		// Reads the poke day's key as addPokes writes it: before 04:00 that is yesterday's date.
		return PreferenceUtils.getPrefInt(context,SessionBean.getUserId()+"poke_time_"+simpleDateFormat.format(new Date(System.currentTimeMillis()-4*60*60*1000)), 0)<MAX_TIME_ONEDAY;
	}

}
