/*
 * Stand-in for Google Cloud Messaging's client (com.google.android.gcm.GCMRegistrar); GCM is a dead
 * service that can't be had. The registration id and the "registered on server" flag are kept in
 * the app's preferences; register asks for an id and the answer is the service's own refusal: a
 * com.google.android.c2dm.intent.REGISTRATION broadcast to the app with error SERVICE_NOT_AVAILABLE.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public final class GCMRegistrar {
    static final String PREFERENCES = "com.google.android.gcm";
    static final String PROPERTY_REG_ID = "regId";
    static final String PROPERTY_ON_SERVER = "onServer";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String regId) {
        prefs(context).edit().putString(PROPERTY_REG_ID, regId).apply();
    }

    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("error", "SERVICE_NOT_AVAILABLE");
        context.sendBroadcast(intent);
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).apply();
    }

    public static boolean isRegisteredOnServer(Context context) {
        return prefs(context).getBoolean(PROPERTY_ON_SERVER, false);
    }
}
