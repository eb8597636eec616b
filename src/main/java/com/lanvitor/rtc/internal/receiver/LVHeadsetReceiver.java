package com.lanvitor.rtc.internal.receiver;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvitor.rtc.internal.utils.LVAudioUtils;

/**
 * Registered by LVRTCEngine while inside a room: moves the audio route to a wired or Bluetooth
 * headset when one connects and back to the speaker when it goes.
 */
public class LVHeadsetReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.HEADSET_PLUG".equals(action)) {
            if (intent.getIntExtra("state", 0) == 1) {
                LVAudioUtils.changeToWiredHeadSet(context);
            } else {
                LVAudioUtils.changeToSpeaker(context);
            }
        } else if ("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
            int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", -1);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                LVAudioUtils.changeToBluetoothA2DP(context);
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                LVAudioUtils.changeToSpeaker(context);
            }
        }
    }
}
