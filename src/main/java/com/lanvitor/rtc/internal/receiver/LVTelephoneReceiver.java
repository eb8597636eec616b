/*
 * Turns phone-call broadcasts into TelephonyManager call-state numbers for one callback. A
 * broadcast with an unknown or missing state extra is ignored.
 */
package com.lanvitor.rtc.internal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Turns PHONE_STATE broadcasts into the call states of TelephonyManager: 0 idle, 1 ringing,
 * 2 off hook.
 */
public class LVTelephoneReceiver extends BroadcastReceiver {

    public interface TelephoneReceiverCallback {
        void onPhoneStateChange(int state);
    }

    private final Context mContext;
    private final TelephoneReceiverCallback mCallback;

    /**
     * The receiver does nothing until the owner registers it with a context for the PHONE_STATE
     * action.
     */
    public LVTelephoneReceiver(Context context, TelephoneReceiverCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action check means a receiver registered with a wider filter still only handles
        // phone-state broadcasts.
        if (mCallback == null || !TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Each extra string maps to its TelephonyManager constant; any other value, including
        // null, causes no callback.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            mCallback.onPhoneStateChange(TelephonyManager.CALL_STATE_RINGING);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            mCallback.onPhoneStateChange(TelephonyManager.CALL_STATE_OFFHOOK);
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            mCallback.onPhoneStateChange(TelephonyManager.CALL_STATE_IDLE);
        }
    }
}
