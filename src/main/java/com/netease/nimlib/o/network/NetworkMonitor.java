/*
 * Tracks whether the device has an active network, and of which type, by listening for Android
 * connectivity broadcasts, and reports each change to one listener as an action code. register
 * reads the current state into available and typeName and then subscribes the receiver; unregister
 * removes the receiver, so register must come first and the two calls must be paired. On each
 * broadcast the receiver compares the new state with the stored one. A change in availability
 * sends CODE_5 when the network comes up or CODE_4 when it goes down. A different type name while
 * the network stays up sends CODE_6.
 */
package com.netease.nimlib.o.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.util.NetworkUtils;

public final class NetworkMonitor {

    private NetworkChangeListener listener;
    private Context context;
    private boolean available;
    private String typeName;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                boolean nowAvailable = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
                String newTypeName = nowAvailable ? activeNetworkInfo.getTypeName() : null;
                // An availability change takes priority: the type name is stored as well, and the
                // type check below is skipped for this broadcast.
                if (available != nowAvailable) {
                    // Both fields are updated before notifying, so the listener and the log see
                    // the new state.
                    available = nowAvailable;
                    typeName = newTypeName;
                    onAvailabilityChanged(nowAvailable);
                    return;
                }
                // newTypeName is non-null here, because available equals nowAvailable and is true.
                // For example, staying connected while moving from WIFI to MOBILE sends CODE_6.
                if (available && !newTypeName.equals(typeName)) {
                    typeName = newTypeName;
                    notifyListener(NetworkActions.ActionCode.CODE_6);
                }
            }
        }
    };

    public interface NetworkChangeListener {
        void onNetworkChanged(int code);
    }

    public NetworkMonitor(Context context, NetworkChangeListener networkChangeListener) {
        this.context = context;
        this.listener = networkChangeListener;
    }

    private void notifyListener(int code) {
        NetworkChangeListener networkChangeListener = this.listener;
        if (networkChangeListener != null) {
            networkChangeListener.onNetworkChanged(code);
        }
        // The type is logged only while connected, which keeps typeName non-null in the message.
        if (this.available) {
            Logger.logNetwork("network type changed to: " + this.typeName);
        }
    }

    private void onAvailabilityChanged(boolean nowAvailable) {
        if (nowAvailable) {
            notifyListener(NetworkActions.ActionCode.CODE_5);
            return;
        }
        notifyListener(NetworkActions.ActionCode.CODE_4);
    }

    /**
     * When the stored flag is false, for example before register has run, the answer falls back to
     * a live check through NetworkUtils.
     */
    public final boolean isAvailable() {
        if (this.available) {
            return true;
        }
        if (NetworkUtils.isNetworkAvailable(this.context)) {
            return true;
        }
        return false;
    }

    public final void register() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            this.available = activeNetworkInfo != null && activeNetworkInfo.isAvailable();
            String str = null;
            if (this.available) {
                str = activeNetworkInfo.getTypeName();
            }
            this.typeName = str;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.receiver, intentFilter);
    }

    public final void unregister() {
        this.context.unregisterReceiver(this.receiver);
    }
}
