/*
 * Stand-in for Firebase Dynamic Links (a Firebase service; firebase-dynamic-links is served only
 * AndroidX-era and needs a configured FirebaseApp and the link service). Reads the link from the
 * intent that opened the app: its data URI, or the URI in that URI's "link" parameter.
 */
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    /** A finished task with the intent's link, or null when the intent holds none. */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        String inner = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(new PendingDynamicLinkData(inner != null ? Uri.parse(inner) : data));
    }
}
