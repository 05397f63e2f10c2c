/*
 * Two static helpers. One reports whether any activity can resolve an intent; the other reads a
 * system property by running getprop and returning the first line it prints.
 */
package com.weldania.smsdk.utils.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class SystemUtils {
    /**
     * A null intent gives false. Otherwise it returns true when queryIntentActivities with
     * MATCH_DEFAULT_ONLY finds at least one activity.
     */
    public static boolean isIntentResolvable(Intent intent, Context context) {
        if (intent == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Returns getprop's first output line. It returns null if the command cannot start or reading
     * throws, and also when nothing is printed, because readLine then returns null.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            // Closes again in case readLine threw before the first close; closing an already
            // closed BufferedReader has no effect.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return line;
    }
}
