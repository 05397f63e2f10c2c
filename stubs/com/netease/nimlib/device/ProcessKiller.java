// Stand-in for the NetEase IM SDK (NIM): ends the SDK's own process (internal com.netease.nimlib.device.ProcessKiller)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.device;

import android.content.Context;

public final class ProcessKiller {
    private ProcessKiller() {
    }

    public static void killSelf(Context context) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
