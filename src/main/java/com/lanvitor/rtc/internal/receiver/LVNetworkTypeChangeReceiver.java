package com.lanvitor.rtc.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.lanvitor.rtc.internal.utils.LVNetUtils;

/**
 * One receiver for the whole process, registered by LVJNIBridge while in a room. On each
 * connectivity broadcast it reports whether the network is up and, when the network kind
 * (mobile, Wi-Fi, none) changed, that the type changed.
 */
public class LVNetworkTypeChangeReceiver extends BroadcastReceiver {

    public interface OnNetworkTypeChangeCallback {
        void onNetworkTypeChanged();

        void onNetworkStateUpdate(boolean isConnect);
    }

    private static final LVNetworkTypeChangeReceiver sInstance = new LVNetworkTypeChangeReceiver();

    private Context mContext;
    private OnNetworkTypeChangeCallback mCallback;
    private int mLastState = -2;

    public static LVNetworkTypeChangeReceiver getInstance() {
        return sInstance;
    }

    public synchronized void register(Context context, OnNetworkTypeChangeCallback callback) {
        if (context == null) {
            return;
        }
        unregister();
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLastState = LVNetUtils.getNetworkState(app);
        app.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        mContext = app;
        mCallback = callback;
    }

    public synchronized void unregister() {
        if (mContext != null) {
            try {
                mContext.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // the context that registered it is gone (a new process context took its place)
            }
            mContext = null;
        }
        mCallback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OnNetworkTypeChangeCallback callback = mCallback;
        if (callback == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        int state = LVNetUtils.getNetworkState(context);
        callback.onNetworkStateUpdate(state != -1);
        if (state != mLastState) {
            mLastState = state;
            callback.onNetworkTypeChanged();
        }
    }
}
