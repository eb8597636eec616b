/*
 * Buffers LogBean entries in a preferences file as a serialized, hex-encoded list, with a second
 * slot that holds a batch taken out for processing. New entries go to the logs key. fetchOldLogs
 * moves that list into old_logs and empties logs, and clearOldLogs drops the batch, so entries
 * added in between stay apart from the batch.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.LogBean;
import com.ralrofen.melvafen.bean.SessionBean;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class LogPreferences {

	private static void storeLog(List<LogBean> logs){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("logs", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(logs)));
		editor.commit();
	}
	
	/**
	 * Reads the list, appends the entry and writes it back, so the whole list is re-serialized on
	 * every call.
	 */
	public static void storeLog(LogBean log){
		List<LogBean> logs=fetchLogs();
		logs.add(log);
		storeLog(logs);
	}
	
	@SuppressWarnings("unchecked")
	public static List<LogBean> fetchLogs(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		String logsStr=preferences.getString("logs", null);
		// A null result is replaced by an empty list, so storeLog can always append.
		List<LogBean> result=(List<LogBean>) ObjectToSerializeUtil.getObject(logsStr);
		if(result==null){
			result=new ArrayList<>();
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public static List<LogBean> fetchOldLogs(){
		
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		
		String oldLogsStr=preferences.getString("old_logs", null);
		List<LogBean> oldLogs=(List<LogBean>) ObjectToSerializeUtil.getObject(oldLogsStr);
		
		// When no batch is pending, the current logs are promoted to old_logs. If a batch already
		// exists, it is returned again unchanged and new entries keep collecting in logs.
		if(oldLogs==null){
			String newlogsStr=preferences.getString("logs", null);
			oldLogs=(List<LogBean>) ObjectToSerializeUtil.getObject(newlogsStr);
			if(oldLogs==null){
				return null;
			}else{
				SharedPreferences.Editor editor = preferences.edit();
				// putString with null removes the key, so the next storeLog starts a fresh list.
				// Both changes go into one commit.
				editor.putString("logs", null);
				editor.putString("old_logs", newlogsStr);
				editor.commit();
			}
		}
		
		return oldLogs;
	}
	
	public static void clearOldLogs(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("old_logs", null);
		editor.commit();
	}
	
	public static void clear(){
		SharedPreferences preferences = MelvaFenApplication.getInstance().getSharedPreferences(
				getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.clear();
		editor.commit();
	}
	
	private static String getFileName(){
		// Falls back to the shared commont_log file when there is no session or user. Entries
		// written then are not seen under the user's own file, which is named like 42_log.
		if(SessionBean.getSessionBean()==null || SessionBean.getSessionBean().getSession()==null || SessionBean.getSessionBean().getSession().getUser()==null){
			return "commont_log";
		}
		return SessionBean.getSessionBean().getSession().getUser().getUser_id()+"_log";
	}
}
