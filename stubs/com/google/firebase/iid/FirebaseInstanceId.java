// Stand-in for Firebase Instance ID (served only as an AndroidX-era AAR that needs a configured
// FirebaseApp and Play services); called members only.
package com.google.firebase.iid;

import java.util.UUID;

/**
 * The app instance's push token. No push service can hand one out here, so the instance makes a
 * random id once per process and answers it.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
