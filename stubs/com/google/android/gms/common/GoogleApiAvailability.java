// Stand-in for Google Play services base (com.google.android.gms.common): the served
// play-services-base 18.x is AndroidX-based and would bring AndroidX beside the support library,
// for one availability check. There are no Play services here: the check answers SERVICE_MISSING.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SERVICE_MISSING;
    }
}
