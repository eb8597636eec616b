/*
 * Binding adapter for the toolbar_read attribute: true shows the notification_unread menu item and
 * hides notification, false does the reverse. Both items must be present in the toolbar menu.
 */
package com.ralrofen.wooplusmvvm.main;

import android.databinding.BindingAdapter;
import android.support.v7.widget.Toolbar;

import com.ralrofen.melvafen.R;

public class MainBinding {

    @BindingAdapter("app:toolbar_read")
    public static void setImageUrl(Toolbar toolbar, boolean read) {
        if (read) {
            toolbar.getMenu().findItem(R.id.notification_unread).setVisible(true);
            toolbar.getMenu().findItem(R.id.notification).setVisible(false);
        } else {
            toolbar.getMenu().findItem(R.id.notification_unread).setVisible(false);
            toolbar.getMenu().findItem(R.id.notification).setVisible(true);
        }
    }
}
