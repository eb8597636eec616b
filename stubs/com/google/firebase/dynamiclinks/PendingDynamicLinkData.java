/*
 * Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (see FirebaseDynamicLinks here):
 * the deep link that opened the app.
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public class PendingDynamicLinkData {

    private final Uri mLink;

    PendingDynamicLinkData(Uri link) {
        mLink = link;
    }

    public Uri getLink() {
        return mLink;
    }
}
