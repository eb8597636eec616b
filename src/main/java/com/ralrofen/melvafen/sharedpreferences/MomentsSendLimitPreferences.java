/*
 * Keeps up to three recent send times per user, serialized as a list of longs under times.
 * storeTime records the current time. checkTimes returns true when at least three times are stored
 * and the oldest is no more than 30 minutes old.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;

import java.util.LinkedList;
import java.util.List;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class MomentsSendLimitPreferences {

	public static void storeTime() {

		long currentTime=System.currentTimeMillis();
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		String timesStr=preferences.getString("times", null);
		@SuppressWarnings("unchecked")
		List<Long> times=(List<Long>) ObjectToSerializeUtil.getObject(timesStr);
		if(times==null){
			times=new LinkedList<>();
		}
		// With fewer than three entries the time is simply appended, so the list fills up to
		// three.
		if(times.size()<3){
			times.add(currentTime);
		}else if(times.size()>3){
			Long firstTime = null;
			for(Long time:times){
				if(firstTime==null){
					firstTime=time;
				}
				if(firstTime>time){
					firstTime=time;
				}
			}
			// firstTime is a Long, so remove(Object) is chosen rather than remove(int index), and
			// the first equal value is removed.
			times.remove(firstTime);
		}else{
			// With exactly three entries the oldest is dropped and the current time appended,
			// which keeps a sliding window of the three latest sends.
			Long firstTime = null;
			for(Long time:times){
				if(firstTime==null){
					firstTime=time;
				}
				if(firstTime>time){
					firstTime=time;
				}
			}
			times.remove(firstTime);
			times.add(currentTime);
		}
		
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("times",ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(times)));
		editor.commit();
		
	}
	
	public static boolean checkTimes(){
		
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		String timesStr=preferences.getString("times", null);
		@SuppressWarnings("unchecked")
		List<Long> times=(List<Long>) ObjectToSerializeUtil.getObject(timesStr);
		
		if(times==null){
			return false;
		}
		
		if(times.size()>=3){
			
			Long firstTime = null;
			for(Long time:times){
				if(firstTime==null){
					firstTime=time;
				}
				if(firstTime>time){
					firstTime=time;
				}
			}
			
			// 30 minutes is 1,800,000 ms. For example, sends at minutes 0, 10 and 20 checked at
			// minute 25 give 25 minutes since the oldest, so the result is true; a check at minute
			// 31 gives false.
			if((System.currentTimeMillis()-firstTime)<=1000*60*30){
				return true;
			}
		}
		
		return false;
	}

	public static void clear(Context context){
		SharedPreferences preferences = context.getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	private static String getFileName(){
		return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_moments_send_limit";
	}
}
