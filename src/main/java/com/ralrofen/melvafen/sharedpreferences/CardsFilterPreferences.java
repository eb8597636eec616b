/*
 * Persists the card filter, a FilterBean, for the session user as a hex-encoded serialized object
 * under filter_data, and reads it back the same way. store skips beans whose gender or age bounds
 * are unset, so an incomplete filter never replaces a saved one.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.ralrofen.melvafen.bean.FilterBean;
import com.ralrofen.melvafen.bean.SessionBean;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class CardsFilterPreferences {
	/**
	 * Saves the filter on the SharedPreferences.
	 */

	public static void store(Context context, FilterBean filterBean) {
		// A zero in match gender, min age or max age counts as unset; the call returns before the
		// file is opened, and the stored filter is kept.
		if (filterBean.getMatch_gender() == 0 // 
				|| filterBean.getMin_age() == 0 // 
				|| filterBean.getMax_age() == 0) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Log.d("CardsFilterPreferences","store: "+getFileName());
		Editor editor = prefs.edit();
		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(filterBean));
		editor.putString("filter_data", hexString);
		editor.commit();
	}

	public static FilterBean fetch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Log.d("CardsFilterPreferences","fetch: "+getFileName());
		// The decoded object is cast to FilterBean, so the filter_data key must only ever hold
		// that type.
		return (FilterBean) ObjectToSerializeUtil.getObject(prefs.getString("filter_data", null));
	}

	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

    /**
     * One file per user: the user id plus "_cards_filter".
     */
    private static String getFileName() {
        String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
        return myUserId + "_cards_filter";
    }

}
