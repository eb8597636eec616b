/*
 * Builds a notification around a caller-supplied RemoteViews layout and posts it through the
 * system NotificationManager. Every post from one instance uses the id given to the constructor.
 * On Android O and later the channel is created before each post, because the builder targets that
 * channel; creating a channel that already exists leaves it as it was.
 */
package com.ralrofen.wooplusmvp.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

/**
 * Posts the app's push notifications under one notification id: a custom view, its tap intent
 * and the small icon, with sound, vibration and lights as asked.
 */
public class NotifyUtil {

    private static final String CHANNEL_ID = "push";

    private final Context mContext;
    private final int mNotifyId;
    private final NotificationManager mManager;

    public NotifyUtil(Context context, int notifyId) {
        mContext = context;
        mNotifyId = notifyId;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void notify_customview(RemoteViews remoteViews, PendingIntent pendingIntent, int smallIcon,
                                  String ticker, boolean sound, boolean vibrate, boolean lights) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id doubles as its visible name.
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Bit mask of Notification.DEFAULT_* flags built from the three switches. For example,
        // sound and lights without vibration give DEFAULT_SOUND | DEFAULT_LIGHTS, and all three
        // false leave 0, so no default sound, vibration or lights are requested.
        int defaults = 0;
        if (sound) {
            defaults |= Notification.DEFAULT_SOUND;
        }
        if (vibrate) {
            defaults |= Notification.DEFAULT_VIBRATE;
        }
        if (lights) {
            defaults |= Notification.DEFAULT_LIGHTS;
        }
        // setContent puts the custom layout in place of the standard title and text, and
        // setAutoCancel removes the notification once the user taps it and pendingIntent fires.
        Notification notification = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setTicker(ticker)
                .setContent(remoteViews)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .build();
        // Because the id is the same each time, a later call on this instance replaces the shown
        // notification instead of adding a second one.
        mManager.notify(mNotifyId, notification);
    }
}
