// Stand-in for Firebase Remote Config (see FirebaseRemoteConfig); called members only.
package com.google.firebase.remoteconfig;

/** The settings the config instance runs with. */
public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings();

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return settings;
    }
}
