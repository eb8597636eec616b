/*
 * Stand-in for Firebase Remote Config (a Google service; the served 21.x lacks the called API):
 * an app-wide key/value store of config strings. No fetch from a server happens here, so a key
 * nobody has set reads as the empty string, as with the real service before its first fetch.
 */
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private final Map<String, String> mValues = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public synchronized String getString(String key) {
        String value = mValues.get(key);
        return value == null ? "" : value;
    }
}
