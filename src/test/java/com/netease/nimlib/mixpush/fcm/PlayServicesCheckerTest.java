/*
 * Replaces GoogleApiAvailability with a Robolectric shadow that reports an update-required status,
 * then checks the code PlayServicesChecker derives from it. instrumentedPackages makes Robolectric
 * instrument the Play services package so that the shadow can take effect.
 */
package com.netease.nimlib.mixpush.fcm;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.nimlib.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The Play services status that the push device info reports. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayServicesCheckerTest.ShadowUpdateRequired.class,
        instrumentedPackages = "com.google.android.gms.common")
public class PlayServicesCheckerTest {

    /** A device whose Play services ask for an update. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowUpdateRequired {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            // Returned for any context, so the result does not depend on the test application.
            return ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
        }
    }

    @Test
    public void updateRequiredCountsAsNeedsUpdate() {
        // AccountInfo is given the application before the checker runs; the test passes null as
        // the second argument.
        AccountInfo.init(RuntimeEnvironment.getApplication(), null);
        // 1 is the code the checker is expected to give for SERVICE_VERSION_UPDATE_REQUIRED.
        assertEquals(1, PlayServicesChecker.checkPlayServicesStatus());
    }
}
