// Stand-in for Firebase Instance ID (com.google.firebase.iid). The served firebase-iid 21.1.0
// compiles here, but at run time it needs AndroidX core, whose resources clash with the support
// library's (fontStyle, fontProviderFetchStrategy, ...). There are no Play services here: no token.
// The service is never told of a new token.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
