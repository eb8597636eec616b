/*
 * Saves one LocationCustomBean per user by serializing it to bytes and storing those bytes as a
 * hex string under the key data, and fetch reverses the steps. The file name comes from the
 * session user's id, so both calls need a logged-in session. fetch's cast throws
 * ClassCastException if a non-null object of another type was stored under that key.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.app.Activity;
import android.content.SharedPreferences;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.LocationCustomBean;
import com.ralrofen.melvafen.bean.SessionBean;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class LocationPreferences {

	public static void store(LocationCustomBean locationCustomBean) {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("data", ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(locationCustomBean)));
		editor.commit();
	}

	public static LocationCustomBean fetch() {

		SharedPreferences preferences = MelvaFenApplication.getInstance()
				.getSharedPreferences(getFileName(), Activity.MODE_PRIVATE);
		String data = preferences.getString("data", null);
		return (LocationCustomBean) ObjectToSerializeUtil.getObject(data);
	}

	private static String getFileName() {
		return SessionBean.getSessionBean().getSession().getUser()
				.getUser_id() + "_location";
	}
}
