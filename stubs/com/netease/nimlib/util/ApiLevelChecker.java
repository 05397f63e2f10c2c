// Stand-in for the NetEase IM SDK (NIM): Android API level check (internal com.netease.nimlib.util.ApiLevelChecker)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.util;

import android.os.Build;

public final class ApiLevelChecker {
    private ApiLevelChecker() {
    }

    public static boolean isAtLeast(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
