// Stand-in for Firebase Instance ID (com.google.firebase.iid). The served firebase-iid 21.1.0
// compiles here, but at run time it needs AndroidX core, whose resources clash with the support
// library's (fontStyle, fontProviderFetchStrategy, ...). There are no Play services here: no token.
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
