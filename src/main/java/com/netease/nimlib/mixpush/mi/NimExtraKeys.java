/*
 * Holds two fixed extra-key strings, built once at class load; getKeys returns that shared set
 * itself.
 */
package com.netease.nimlib.mixpush.mi;

import java.util.HashSet;

public final class NimExtraKeys {

    private final static HashSet<String> keys;

    static {
        keys = new HashSet<>();
        keys.add("nim");
        keys.add("notify_foreground");
    }

    public static HashSet<String> getKeys() {
        return keys;
    }
}
