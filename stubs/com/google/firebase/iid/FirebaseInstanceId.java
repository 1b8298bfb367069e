// Stand-in for Firebase's FirebaseInstanceId (not served here): a push token made once (a random UUID)
// and kept for the life of the app's process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
