// Stand-in for the GCM client library's base service (com.google.android.gcm, not served);
// called members only.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the GCM broadcasts it is started with to the app's callbacks: a "registration_id" extra
 * to onRegistered, "unregistered" to onUnregistered, "error" to onError, and anything else to
 * onMessage.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        if (intent.getStringExtra("registration_id") != null) {
            onRegistered(context, intent.getStringExtra("registration_id"));
        } else if (intent.getStringExtra("unregistered") != null) {
            onUnregistered(context, intent.getStringExtra("unregistered"));
        } else if (intent.getStringExtra("error") != null) {
            onError(context, intent.getStringExtra("error"));
        } else if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
            onDeletedMessages(context, intent.getIntExtra("total_deleted", 0));
        } else {
            onMessage(context, intent);
        }
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    public abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }
}
