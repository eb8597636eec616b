<<<<<<< HEAD
/*
 * Stand-in for Google Cloud Messaging's client (com.google.android.gcm.GCMBaseIntentService): the
 * intent service that hands GCM intents to the app: a REGISTRATION intent to onRegistered,
 * onUnregistered or onError / onRecoverableError, a RECEIVE intent to onMessage (or
 * onDeletedMessages for message_type deleted_messages).
 */
=======
// Stand-in for the GCM client library's base service (com.google.android.gcm, not served);
// called members only.
>>>>>>> p7
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

<<<<<<< HEAD
public abstract class GCMBaseIntentService extends IntentService {
    public static final String TAG = "GCMBaseIntentService";

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    protected abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
=======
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
>>>>>>> p7
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

<<<<<<< HEAD
    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            if (registrationId != null) {
                GCMRegistrar.setRegistrationId(context, registrationId);
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                String old = GCMRegistrar.getRegistrationId(context);
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, old);
            } else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
                onRecoverableError(context, error);
            } else if (error != null) {
                onError(context, error);
            }
        } else if (GCMRegistrar.ACTION_MESSAGE.equals(intent.getAction())) {
            if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
                String total = intent.getStringExtra("total_deleted");
                onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
            } else {
                onMessage(context, intent);
            }
        }
=======
    protected abstract void onMessage(Context context, Intent intent);

    protected void onDeletedMessages(Context context, int total) {
    }

    public abstract void onError(Context context, String errorId);

    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
>>>>>>> p7
    }
}
