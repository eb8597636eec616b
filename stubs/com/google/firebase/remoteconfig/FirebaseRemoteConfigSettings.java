// Stand-in for Firebase Remote Config (see FirebaseRemoteConfig); called members only.
package com.google.firebase.remoteconfig;

/** Developer mode (fetch without cache) is off. */
public class FirebaseRemoteConfigSettings {

    public boolean isDeveloperModeEnabled() {
        return false;
    }
}
