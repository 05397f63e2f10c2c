// Stand-in for Google Play services base (com.google.android.gms.common). The served
// play-services-base 18.5.0 compiles here, but at run time it needs AndroidX core, whose resources
// clash with the support library's. There are no Play services here: the check answers
// SERVICE_MISSING.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;
    public static final int SERVICE_UPDATING = 18;
}
