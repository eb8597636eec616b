/*
 * Hands each received GCM broadcast to GCMIntentService, which holds a wake lock and starts that
 * service, then sets an OK result code.
 */
package com.ralrofen.melvafen.google.gcm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CustomGCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Let it start the needed service.
        GCMIntentService.runIntentInService(context, intent);
        setResult(Activity.RESULT_OK, null /*data*/, null /*extra*/);
    }


}
