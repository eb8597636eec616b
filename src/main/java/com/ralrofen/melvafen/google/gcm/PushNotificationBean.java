package com.ralrofen.melvafen.google.gcm;

import java.io.Serializable;

/**
 * The notification part of a push bean; its presence is what PushBean carries.
 */
public class PushNotificationBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
