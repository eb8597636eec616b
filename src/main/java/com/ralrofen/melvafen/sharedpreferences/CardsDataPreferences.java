/*
 * Caches a list of UserProfileItemBean cards for the session user, serialized to bytes and stored
 * as a hex string under the key data. Cards are soft-deleted: removeCard and restoreCard flip the
 * remove flag on the first card with a matching user id and write the whole list back. fetch hides
 * flagged cards, while fetchAll returns every card. The same file also holds the time of the last
 * data load. Each write rewrites the full list, so a store call replaces any flags set before it.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.SessionBean;
import com.ralrofen.melvafen.bean.UserProfileItemBean;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class CardsDataPreferences {
	/**
	 * Saves the cards on the SharedPreferences.
	 */

	public static void store(Context context, List<UserProfileItemBean> cards) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		// The list goes through ObjectToSerializeUtil.getBytes and then hex encoding because
		// SharedPreferences holds strings, not byte arrays; the fetch methods reverse this with
		// getObject.
		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(cards));
		editor.putString("data", hexString);
		editor.commit();
	}

	public static List<UserProfileItemBean> fetch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		List<UserProfileItemBean> cards = (List<UserProfileItemBean>) ObjectToSerializeUtil //
				.getObject(prefs.getString("data", null));
		// A missing entry becomes an empty list rather than null, so callers can iterate without a
		// check.
		if (cards == null) {
			cards = new ArrayList<UserProfileItemBean>();
		}

		// Builds a new list of cards whose remove flag is false. For example, three stored cards
		// with the middle one flagged give a two-card list, and the stored list is not changed.
		List<UserProfileItemBean> cardList = new ArrayList<UserProfileItemBean>();
		for (int i = 0; i < cards.size(); i++) {
			UserProfileItemBean upib = cards.get(i);
			if(!upib.isRemove()){
				cardList.add(upib);
			}
		}
		return cardList;
	}

    /**
     * Unlike fetch, this keeps soft-removed cards, for callers that need the full stored list.
     */
    public static List<UserProfileItemBean> fetchAll(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        List<UserProfileItemBean> cards = (List<UserProfileItemBean>) ObjectToSerializeUtil //
                .getObject(prefs.getString("data", null));
        if (cards == null) {
            cards = new ArrayList<UserProfileItemBean>();
        }
        return cards;
    }

	public static void restoreCard(Context context, UserProfileItemBean userCardData){
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		List<UserProfileItemBean> cards = (List<UserProfileItemBean>) ObjectToSerializeUtil //
				.getObject(prefs.getString("data", null));
		// With nothing stored there is nothing to restore, so the method returns without writing.
		if (cards == null || cards.size()<=0) {
			return;
		}
		for (int i = 0; i < cards.size(); i++) {
			UserProfileItemBean userCard = cards.get(i);
			// Matches on user id, not object identity, and stops at the first match; an id not in
			// the list leaves every flag unchanged, but the list is still written back.
			if(userCard.getUser_id().equals(userCardData.getUser_id())){
				userCard.setRemove(false);
				Log.d("CardsDataPreferences","removeCard: "+userCard.getDisplay_name());
				break;
			}
		}
		Editor editor = prefs.edit();
		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(cards));
		editor.putString("data", hexString);
		editor.commit();
	}

	/**
	 * Mirror of restoreCard: sets the remove flag to true, so fetch stops returning the card while
	 * fetchAll still does.
	 */
	public static void removeCard(Context context, UserProfileItemBean userCardData){
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
				Context.MODE_PRIVATE);
		List<UserProfileItemBean> cards = (List<UserProfileItemBean>) ObjectToSerializeUtil //
				.getObject(prefs.getString("data", null));
		if (cards == null || cards.size()<=0) {
			return;
		}
		for (int i = 0; i < cards.size(); i++) {
			UserProfileItemBean userCard = cards.get(i);
			if(userCard.getUser_id().equals(userCardData.getUser_id())){
				userCard.setRemove(true);
				Log.d("CardsDataPreferences","removeCard: "+userCard.getDisplay_name());
				break;
			}
		}
		Editor editor = prefs.edit();
		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(cards));
		editor.putString("data", hexString);
		editor.commit();
	}

	/**
	 * Writes the current time in milliseconds under last_time, in the same per-user file as the
	 * cards, opened through the application instance.
	 */
	public static void saveLastDataTime(Context context) {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong("last_time", System.currentTimeMillis());
        editor.commit();
	}

	public static long fetchLastDataTime(Context context) {
        SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
        // Returns 0 when no load time was ever saved.
        return prefs.getLong("last_time", 0);
    }

	/**
	 * Clearing drops both the card list and last_time, since they share one file.
	 */
	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.clear();
		editor.commit();
	}

    /**
     * The file name is the session user id plus "_cards_data", so each user keeps a separate
     * cache.
     */
    private static String getFileName() {
        String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
        return myUserId + "_cards_data";
    }

}
