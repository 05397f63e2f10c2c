/*
 * Caches the network type for 60 seconds in static fields shared by all instances; a stale cache
 * is refreshed on the next getNetworkType call, which also registers the receiver for connectivity
 * broadcasts the first time.
 */
package com.bytedance.applog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkStateReceiver extends BroadcastReceiver {
    public final TaskContext host;

    public NetworkStateReceiver(TaskContext host) {
        this.host = host;
    }

    public static NetworkUtils.NetworkType networkType = NetworkUtils.NetworkType.UNKNOWN;
    public static long lastCheckTime;
    public static AtomicBoolean registered = new AtomicBoolean(false);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Zeroing the timestamp makes the next getNetworkType call see a gap far above 60000
            // ms and refresh.
            lastCheckTime = 0;
        }
    }

    public int getNetworkType() {
        // Math.abs also forces a refresh if the clock has moved back by more than a minute.
        if (Math.abs(lastCheckTime - System.currentTimeMillis()) > 60000) {
            try {
                networkType = NetworkUtils.getNetworkType(host.context);
            } catch (Throwable t) {
                AppLogger.log("U SHALL NOT PASS!", t);
            }
            // The timestamp advances even when the lookup threw, so the previous type is kept for
            // another minute.
            lastCheckTime = System.currentTimeMillis();
            // compareAndSet lets only one caller, across all instances, register a receiver.
            if (registered.compareAndSet(false, true)) {
                try {
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    ((ContextWrapper) host.context).registerReceiver(this, filter);
                } catch (Throwable t) {
                    AppLogger.log("U SHALL NOT PASS!", t);
                }
            }
        }
        return networkType.value;
    }
}
