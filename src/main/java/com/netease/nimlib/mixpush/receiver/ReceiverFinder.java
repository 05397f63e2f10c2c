/*
 * Scans, on the first call only, the broadcast receivers of this app's own package that answer an
 * action and extend a given class, and creates each with its no-argument constructor. The list is
 * cached in the instance, and every later call returns its first entry or null without querying
 * again.
 */
package com.netease.nimlib.mixpush.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcast receiver finder
 */
public final class ReceiverFinder<T extends BroadcastReceiver> {

    private List<T> receivers;

    /**
     * Find broadcast receiver
     *
     * @param context         Context
     * @param action          receiver action
     * @param targetReceiver kind of broadcast receiver class
     * @return target broadcast receiver, return null when there is no receiver in manifest
     */
    @SuppressWarnings("unchecked")
    public T findReceiver(Context context, String action, Class targetReceiver) {
        // The list is built once, so later calls ignore the action and class passed, even if they
        // differ.
        if (receivers == null) {
            receivers = new ArrayList<>();
            // With a null context the empty list is still cached, so later calls return null even
            // when given a real context.
            if (context != null) {
                Intent intent = new Intent(action);
                intent.setPackage(context.getPackageName());
                PackageManager pm = context.getPackageManager();
                try {
                    List<ResolveInfo> resolves = pm.queryBroadcastReceivers(intent, PackageManager.GET_SIGNATURES);
                    if (resolves != null) {
                        for (ResolveInfo info : resolves) {
                            // Entries without activity info or from another package are skipped.
                            if (info.activityInfo == null || !info.activityInfo.packageName.equals(context.getPackageName())) {
                                continue;
                            }
                            if (targetReceiver.isAssignableFrom(Class.forName(info.activityInfo.name))) {
                                T receiver = (T) Class.forName(info.activityInfo.name).newInstance();
                                receivers.add(receiver);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing class or constructor, ends the whole scan;
                    // receivers added before it stay cached.
                    e.printStackTrace();
                }

            }
        }

        // Only the first match is returned, in the order the package manager listed them.
        return receivers.size() > 0 ? receivers.get(0) : null;
    }
}
