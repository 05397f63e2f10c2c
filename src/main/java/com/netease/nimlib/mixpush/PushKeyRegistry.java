/*
 * Static set of payload keys, filled once with "nim" at class load; the getter returns the live
 * set.
 */
package com.netease.nimlib.mixpush;

import java.util.HashSet;

public final class PushKeyRegistry {

    private static final HashSet<String> nimKeys = new HashSet<>();
    static {
        nimKeys.add("nim");
    }

    public static HashSet<String> getNimKeys() {
        return nimKeys;
    }
}
