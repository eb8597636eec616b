/*
 * Serializable payload of one push, passed whole as the intent_push_bean extra. The notification
 * code checks which field is non-null in the order match, message, recall, locale notification,
 * poke, then main_delete to decide what to pass on.
 */
package com.ralrofen.melvafen.google.gcm;

import java.io.Serializable;

public class PushBean implements Serializable{
	/**
	 * Fixed so that a bean serialized into an intent still deserializes after compatible class
	 * changes.
	 */
	private static final long serialVersionUID = 2019473207972978367L;
	private PushMatchBean match;
	private PushMessageBean message;
	/**
	 * Static, so one value is shared by every instance and is not part of the serialized bean.
	 */
	private static String match_id;
	private String recall;
	private String localeNotification;
	private String poke;
	/**
	 * Set only for the main-photo-deleted push; it is checked last, after every object field is
	 * found null.
	 */
	private boolean main_delete=false;
	private PushPersonSaleVIPBean personSaleVIPBean;
	private PushNotificationBean notification;

	public PushNotificationBean getNotification() {
		return notification;
	}

	public void setNotification(PushNotificationBean notification) {
		this.notification = notification;
	}

	public boolean isMain_delete() {
		return main_delete;
	}

	public void setMain_delete(boolean main_delete) {
		this.main_delete = main_delete;
	}

	public String getRecall() {
		return recall;
	}

	public void setRecall(String recall) {
		this.recall = recall;
	}

	public String getLocaleNotification() {
		return localeNotification;
	}

	public void setLocaleNotification(String localeNotification) {
		this.localeNotification = localeNotification;
	}



	public String getPoke() {
		return poke;
	}

	public void setPoke(String poke) {
		this.poke = poke;
	}

	public PushMatchBean getMatch() {
		return match;
	}

	public void setMatch(PushMatchBean match) {
		this.match = match;
	}

	public PushMessageBean getMessage() {
		return message;
	}

	public void setMessage(PushMessageBean message) {
		this.message = message;
	}

	public PushPersonSaleVIPBean getPersonSaleVIPBean() {
		return personSaleVIPBean;
	}

	public void setPersonSaleVIPBean(PushPersonSaleVIPBean personSaleVIPBean) {
		this.personSaleVIPBean = personSaleVIPBean;
	}

	public static String getMatch_id() {
		return match_id;
	}

	public static void setMatch_id(String match_id) {
		PushBean.match_id = match_id;
	}


}
