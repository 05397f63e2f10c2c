/*
 * Answers connectivity questions from the active network reported by ConnectivityManager, reached
 * through the application context holder or a passed Context. checkNetworkAndNotify uses a static
 * timestamp to throttle its no-network toast. getIpAddress2 picks an IPv4 address by network type
 * and turns the Wi-Fi integer form into dotted text with intToIp.
 */
package com.weldania.base.x7http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.weldania.base.app.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;

public class NetworkUtils {

    private static long lastNotifyTime = 0;
    private static final int MIN_NOTIFY_INTERVAL_MS = 10000; // 至少间隔10秒

    //检查网络
    public static Boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        } catch (Exception e) {
            // Any exception while querying is logged and treated as offline.
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
        return false;
    }

    //检查网络，无网络时弹出提示（两次提示至少间隔10秒）
    public static Boolean checkNetworkAndNotify() {
        try {
            ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable()) {
                return true;
            }
            // The first toast shows at once because lastNotifyTime starts at 0. After a toast at
            // time t, a call at t+4000 returns false silently, and one at t+12000 toasts again and
            // moves the mark.
            long now = Calendar.getInstance().getTimeInMillis();
            if (now - lastNotifyTime < MIN_NOTIFY_INTERVAL_MS) {
                return false;
            }
            lastNotifyTime = now;
            ToastUtils.show("无网络，请检查网络连接设置");
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断WIFI是否连接
     *
     */
    public static boolean isWifiConnected() {
        // Unlike the checks above, this has no try/catch, so an exception from the context or
        // service reaches the caller.
        ConnectivityManager connManager = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFi = connManager.getActiveNetworkInfo();
        if (mWiFi != null && mWiFi.isConnected()) {
            int type = mWiFi.getType();
            return type == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }
    }

    public static String getIpAddress2(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For mobile networks
                try {
                    // Returns the first non-loopback IPv4 address over all interfaces in
                    // enumeration order, not only the mobile one; a SocketException falls through
                    // to the empty result.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                        NetworkInterface networkInterface = en.nextElement();
                        for (Enumeration<InetAddress> enumAddress = networkInterface.getInetAddresses(); enumAddress.hasMoreElements();) {
                            InetAddress inetAddress = enumAddress.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // For wifi
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return intToIp(wifiInfo.getIpAddress());
            }
        }
        // Any other connected type, or no connection, gives an empty string.
        return "";
    }

    /**
     * The int holds the first octet in its lowest byte, so 0x0101A8C0 read low to high gives 192,
     * 168, 1, 1, which becomes 192.168.1.1. Masking with 0xFF keeps one octet per step and drops
     * the sign bits that the arithmetic shift brings in for the top byte.
     */
    public static String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }
}
