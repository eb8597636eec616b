/*
 * Tracks, per user, a list of MessageGiftBean entries stored as one hex-encoded serialized list.
 * The single-item store and remove both load the full list with fetch, change it in memory and
 * write it all back through the list store. Each call therefore rewrites the whole stored entry.
 */
package com.ralrofen.melvafen.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ralrofen.melvafen.MelvaFenApplication;
import com.ralrofen.melvafen.bean.MessageGiftBean;
import com.ralrofen.melvafen.bean.SessionBean;

import java.util.ArrayList;
import java.util.List;

import melvafen.mason.com.base.util.ObjectToSerializeUtil;

public class GiftSendPreferences {

	/**
	 * Appends one gift by fetching, adding and storing; duplicates are not filtered.
	 */
	public static void store(MessageGiftBean storeBean) {
		List<MessageGiftBean> giftList = fetch();
		giftList.add(storeBean);
		store(giftList);
	}

	/**
	 * Replaces the whole stored list with giftList.
	 */
	public static void store(List<MessageGiftBean> giftList) {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		Editor editor = prefs.edit();

		String hexString = ObjectToSerializeUtil.bytesToHexString(ObjectToSerializeUtil.getBytes(giftList));
		editor.putString("data", hexString);
		editor.commit();
	}

	public static List<MessageGiftBean> fetch() {
		SharedPreferences prefs = MelvaFenApplication.getInstance().getSharedPreferences(getFileName(),
                Context.MODE_PRIVATE);
		List<MessageGiftBean> giftList = (List<MessageGiftBean>) ObjectToSerializeUtil //
				.getObject(prefs.getString("data", null));
		// A missing entry becomes an empty list, so store and remove can work on it directly.
		if (giftList == null) {
			giftList = new ArrayList<MessageGiftBean>();
		}
		return giftList;
	}

	/**
	 * Removes every gift whose message id equals that of the given bean, not just the first one;
	 * the ids are compared with equals.
	 */
	public static void remove(MessageGiftBean messageGiftBean) {
		// new list for get need remove
		List<MessageGiftBean> removeList = new ArrayList<MessageGiftBean>();
		List<MessageGiftBean> giftList = fetch();
		for (MessageGiftBean messageGift : giftList) {
			if (messageGiftBean.getMessage().getMsgID().equals(messageGift.getMessage().getMsgID())) {
				removeList.add(messageGift);
			}
		}
		// Matches are collected first and removed in a second loop, because removing from giftList
		// inside the for-each over it would throw ConcurrentModificationException.
		for (MessageGiftBean removeGift : removeList) {
			giftList.remove(removeGift);
		}
		// The list is written back even when nothing matched.
		store(giftList);
	}

    /**
     * The file name is the session user id plus "_gift_send".
     */
    private static String getFileName() {
        String myUserId = SessionBean.getSessionBean().getSession().getUser().getUser_id();
        return myUserId + "_gift_send";
    }

}
