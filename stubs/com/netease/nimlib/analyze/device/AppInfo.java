// Stand-in for the NetEase IM SDK (NIM): collected app facts (internal com.netease.nimlib.analyze.device.AppInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.analyze.device;

public final class AppInfo {
    public final String packageName;
    public final String applicationName;
    public final String versionName;

    AppInfo(String packageName, String applicationName, String versionName) {
        this.packageName = packageName;
        this.applicationName = applicationName;
        this.versionName = versionName;
    }
}
