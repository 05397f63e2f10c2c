/*
 * Queries ConnectivityManager, through the context held by AppUtils2, for whether any network is
 * usable and whether it is Wi-Fi.
 */
package com.weldania.smsdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static Boolean isNetworkAvailable() {
        Context context = AppUtils2.getContext();
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network, as in airplane mode, yields false. The result is a boxed Boolean.
        if (netInfo != null && netInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    // 判断当前是否为WIFI网络
    public static boolean isWifiConnected() {
        Context context = AppUtils2.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            // A connected mobile or other non-Wi-Fi network still returns false.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }


}
