/*
 * Works out once whether Google Play services can be used and keeps the answer in a static field.
 * The answer is 2 for success and 1 for states that updating or enabling can resolve. It is 0 for
 * any other result and for a thrown error. Later calls return the cached value without asking
 * GoogleApiAvailability again.
 */
package com.netease.nimlib.mixpush.fcm;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.log.NimLogger;

/**
 * Google Play services 检查类
 */

public final class PlayServicesChecker
{
    /**
     * A value below zero means not yet checked, and -1 is also what callers receive when no
     * context is set.
     */
    private static int playServicesStatus = -1;

    /**
     * 检查 Google Services 可用性
     *
     * @return Google Play Services 可用性状态值，0是不可用，<br>
     * 1是可用但需要激活更新，更新后可用，<br>
     * 2是可用
     */
    public static int checkPlayServicesStatus()
    {
        if (playServicesStatus >= 0) {
            return playServicesStatus;
        }

        Context context = AccountInfo.getContext();
        // Without a context the cache stays at -1, so the check runs again on the next call.
        if (context == null) {
            return playServicesStatus;
        }

        try {
            int playServicesStatusCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            // Update required, updating, disabled and invalid give 1.
            switch (playServicesStatusCode) {
                case ConnectionResult.SUCCESS:
                    playServicesStatus = 2;
                    break;
                case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                case ConnectionResult.SERVICE_UPDATING:
                case ConnectionResult.SERVICE_DISABLED:
                case ConnectionResult.SERVICE_INVALID:
                    playServicesStatus = 1;
                    break;
                default:
                    playServicesStatus = 0;
                    break;
            }
        } catch (Throwable t) {
            playServicesStatus = 0;
            NimLogger.mixPush("check Google Play Service exception = " + t);
        }

        NimLogger.mixPush("check Google Play Service status = " + playServicesStatus);
        return playServicesStatus;
    }
}
