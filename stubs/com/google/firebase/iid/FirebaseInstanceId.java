// Stand-in for Firebase Instance ID (com.google.firebase.iid): the served firebase-iid 21.x no
// longer has FirebaseInstanceIdService nor getToken(). There are no Play services here: no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
