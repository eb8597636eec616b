/*
 * Sets up Robolectric's display rotation, audio manager and connectivity manager, then checks what
 * LVDirectionUtils, LVAudioUtils and LVNetUtils read from them or change in them. All three tests
 * use the one application context held in context.
 */
package com.lanvitor.rtc.internal.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * LVDirectionUtils, LVAudioUtils and LVNetUtils on Robolectric's window, audio and connectivity services.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rotationIsInDegreesOrAsTheRawSurfaceConstant() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        shadowOf(wm.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        // init is called after the display rotation is set. The no-argument getter then gives
        // degrees (270), while the context overload gives Surface.ROTATION_270 itself.
        LVDirectionUtils.init(context);
        assertEquals(270, LVDirectionUtils.getRotation());
        assertEquals(Surface.ROTATION_270, LVDirectionUtils.getRotation(context));
    }

    @Test
    public void audioModeGoesToTheWiredHeadsetWhenOneIsPlugged() {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setSpeakerphoneOn(true);
        am.setWiredHeadsetOn(true);
        // With a wired headset plugged in, the switch to communication mode turns the speakerphone
        // off and sets the mode.
        LVAudioUtils.changeAudioMode(context, AudioManager.MODE_IN_COMMUNICATION);
        assertFalse(am.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, am.getMode());

        am.setWiredHeadsetOn(false);
        // With the headset unplugged, the mode becomes normal, and changeToSpeaker then turns the
        // speakerphone back on.
        LVAudioUtils.changeAudioMode(context, AudioManager.MODE_NORMAL);
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
        LVAudioUtils.changeToSpeaker(context);
        assertTrue(am.isSpeakerphoneOn());
    }

    @Test
    public void networkStatePrefersMobileAndClassGroupsSubtypes() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, lte);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // With both the LTE mobile network and Wi-Fi connected, the state is 0.
        assertEquals(0, LVNetUtils.getNetworkState(context));
        shadowOf(cm).setActiveNetworkInfo(lte);
        // An active LTE mobile network gives network class 4.
        assertEquals(4, LVNetUtils.getNetworkClass(context));

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        // With mobile disconnected and Wi-Fi still connected, the state is 1.
        assertEquals(1, LVNetUtils.getNetworkState(context));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        // With both networks disconnected, the state is -1, and a null context gives -1 as well
        // instead of throwing.
        assertEquals(-1, LVNetUtils.getNetworkState(context));
        assertEquals(-1, LVNetUtils.getNetworkState(null));
    }
}
