package com.ralrofen.melvafen.receiver;

public class LocaleNotificationBroadcastReceiver {
}
