<<<<<<< HEAD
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
=======
// Stand-in for the GCM client library (com.google.android.gcm, not served; the GCM service is
// shut down); called members only.
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the GCM registration state in the app's preferences. Registering can't reach a GCM
 * service, so the registration id stays "" until one is stored.
 */
public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
>>>>>>> p7

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
<<<<<<< HEAD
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
=======
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getRegistrationId(Context context) {
        return prefs(context).getString("regId", "");
    }

    /** Asks GCM for an id for the senders; there is no GCM service, so no id arrives. */
    public static void register(Context context, String... senderIds) {
        prefs(context).edit().putString("senders", senderIds == null ? "" : String.join(",", senderIds)).apply();
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        prefs(context).edit().putBoolean("onServer", flag).apply();
>>>>>>> p7
    }
}
