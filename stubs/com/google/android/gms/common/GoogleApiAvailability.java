// Stand-in for Google Play services base (com.google.android.gms.common). The served
// play-services-base 18.5.0 compiles here, but at run time it needs AndroidX core, whose resources
// clash with the support library's. There are no Play services here: the check answers
// SERVICE_MISSING.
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
