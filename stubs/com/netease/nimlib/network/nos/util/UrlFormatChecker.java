// Stand-in for the NetEase IM SDK (NIM): file-URL format check (internal com.netease.nimlib.network.nos.util.UrlFormatChecker)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.network.nos.util;

public final class UrlFormatChecker {
    private UrlFormatChecker() {
    }

    /** A download URL format holds the {bucket} and {object} places. */
    public static boolean isValidFormat(String format) {
        return format != null && format.contains("{bucket}") && format.contains("{object}");
    }
}
