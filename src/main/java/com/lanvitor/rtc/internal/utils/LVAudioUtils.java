/*
 * Static helpers that fetch the system AudioManager from a Context to read or change speakerphone,
 * microphone mute, audio mode and Bluetooth SCO routing. changeAudioMode stores the requested mode
 * in a shared static field and then picks a route: a wired headset first, then Bluetooth A2DP, and
 * otherwise it only sets the mode. The routing methods and dispose reapply that stored mode, so
 * they apply 0 until changeAudioMode has run. Every method stops, or returns false, when the
 * AudioManager lookup yields null. Only the speaker, mute and changeAudioMode methods also guard
 * against a null Context.
 */
package com.lanvitor.rtc.internal.utils;

import android.content.Context;
import android.media.AudioManager;

import com.lanvitor.rtc.internal.src.Logging;

/**
 * 语音相关操作管理（听筒、扬声器调用管理等）
 *
 */
public class LVAudioUtils {

    private static final String TAG = "CMSDK-LVAudioUtils";

    /**
     * Mode from the latest changeAudioMode call with a non-null Context. Every routing method and
     * dispose pass it to setMode, and as a static int it is 0 before that first call.
     */
    private static int lastModel;

    /**
     * 设置扬声器是否开启
     */
    public static void setSpeakerphoneOn(Context context, boolean on) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "isSpeakerphoneOn  audioManager is null.");
            return;
        }
        // Writes only when the current state differs from the request, so asking for the current
        // state makes no AudioManager call.
        if (on) {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        } else {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * 扬声器是否开启
     */
    public static boolean isSpeakerphoneOn(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "isSpeakerphoneOn  audioManager is null.");
            return false;
        }
        return audioManager.isSpeakerphoneOn();
    }

    /**
     * 设置麦静音是否开启
     */
    public static void setMicMute(Context context, boolean on) {
        if (context == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "setMicMute  audioManager is null.");
            return;
        }
        // Unlike the speaker setter, this writes every time, even when the mute state already
        // matches.
        audioManager.setMicrophoneMute(on);
    }

    /**
     * 麦静音是否开启
     */
    public static boolean isMicMute(Context context) {
        if (context == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "isMicMute  audioManager is null.");
            return false;
        }
        return audioManager.isMicrophoneMute();
    }

    /**
     * 更换模式
     *
     * @param mode 模式
     */
    public static void changeAudioMode(Context context, int mode) {
        Logging.d(TAG, "changeAudioMode  mode: " + mode);
        if (context == null) {
            return;
        }
        // Saved before a route is chosen because the headset and Bluetooth helpers take no mode
        // argument and read lastModel instead. A null Context returns above and keeps the previous
        // value.
        lastModel = mode;
        // A wired headset wins over Bluetooth: with both connected, the headset path runs and A2DP
        // is not touched.
        if (isWiredHeadsetOn(context)) {
            changeToWiredHeadSet(context);
        } else if (isBluetoothA2DPsetOn(context)) {
            changeToBluetoothA2DP(context);
        } else {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                Logging.d(TAG, "changeAudioMode  audioManager is null.");
                return;
            }
            // Only this fallback sets the mode directly, and the speakerphone state is left as it
            // was.
            audioManager.setMode(mode);
        }
    }

    /**
     * 切换到扬声器
     */
    public static void changeToSpeaker(Context context) {
        // No Context null check here, so callers must pass a non-null Context. The mode is
        // reapplied first, then SCO is stopped and its flag cleared before the speakerphone is
        // turned on.
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "changeToSpeaker  audioManager is null.");
            return;
        }
        audioManager.setMode(lastModel);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
        audioManager.setSpeakerphoneOn(true);
        Logging.d(TAG, "changeToSpeaker  mode: " + lastModel);
    }

    /**
     * 停止蓝牙SCO
     */
    public static void stopBluetoothSco(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "stopBluetoothSco  audioManager is null.");
            return;
        }
        audioManager.setMode(lastModel);
        audioManager.stopBluetoothSco();
        audioManager.setBluetoothScoOn(false);
    }

    /**
     * 切换到手机的蓝牙连接
     */
    public static void changeToBluetoothA2DP(Context context) {
        Logging.d(TAG, "changeToBluetoothA2DP  mode: " + lastModel);
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "changeToBluetoothA2DP  audioManager is null.");
            return;
        }
        try {
            audioManager.setMode(lastModel);
            // This repeats the A2DP test that changeAudioMode made before calling here. When A2DP
            // is on, any SCO link is stopped through stopBluetoothSco, which also sets the mode
            // again, before startBluetoothSco runs.
            if (isBluetoothA2DPsetOn(context)) {
                stopBluetoothSco(context);
            }
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            audioManager.setSpeakerphoneOn(false);
        } catch (Exception e) {
            Logging.d(TAG, "changeToBluetoothA2DP  打开蓝牙设备失败！ e:" + e.getMessage());
        }
    }

    /**
     * 切换到耳机
     */
    public static void changeToWiredHeadSet(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "changeToWiredHeadSet  audioManager is null.");
            return;
        }
        // The speakerphone is turned off before the mode is reapplied, and Bluetooth SCO is not
        // touched here.
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(lastModel);
        Logging.d(TAG, "changeToWiredHeadSet  mode: " + lastModel);
    }

    /**
     * 释放
     */
    public static void dispose(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "dispose  audioManager is null.");
            return;
        }
        // Restores lastModel, then turns the speakerphone on only when neither a wired headset nor
        // Bluetooth SCO is active. With a headset plugged in, for example, the speaker stays as it
        // was.
        audioManager.setMode(lastModel);
        Logging.d(TAG, "dispose  lastModel: " + lastModel);
        if (!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothScoOn()) {
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * 是否有线耳机已连接
     */
    public static boolean isWiredHeadsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * 是否已启用蓝牙连接
     */
    public static boolean isBluetoothA2DPsetOn(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "isBluetoothA2DPsetOn  audioManager is null.");
            return false;
        }
        return audioManager.isBluetoothA2dpOn();
    }

    /**
     * 暂停音乐
     *
     * @param onAudioFocusChangeListener OnAudioFocusChangeListener
     */
    public static void pauseMusic(Context context, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            Logging.d(TAG, "pauseMusic  audioManager is null.");
            return;
        }
        // Requests lasting focus on the music stream, so the current focus holder receives a focus
        // loss. The grant result is discarded, and later focus changes reach the given listener.
        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

}
