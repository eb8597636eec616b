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

    private GCMRegistrar() {
    }

    private static SharedPreferences prefs(Context context) {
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
    }
}
