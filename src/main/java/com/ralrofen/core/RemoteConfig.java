package com.ralrofen.core;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The app's remote settings (Firebase Remote Config).
 */
public class RemoteConfig {
    public static final String LIKEME_STATE = "likeme_state";

    /**
     * Which like-me layout the cooling screen shows: 0 old, 1 with numbers, 2 without, 3 new.
     * 0 when the value is missing or not a number.
     */
    public static int getLikemeState() {
        try {
            return Integer.valueOf(FirebaseRemoteConfig.getInstance().getString(LIKEME_STATE));
        } catch (Exception e) {
            return 0;
        }
    }
}
