// Stand-in for the NetEase IM SDK (NIM): the CPU description for device facts (internal com.netease.nimlib.analyze.device.CpuInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.analyze.device;

import android.os.Build;

final class CpuInfo {
    private CpuInfo() {
    }

    /** The CPU's instruction sets, comma-separated. */
    static String describe() {
        StringBuilder sb = new StringBuilder();
        for (String abi : Build.SUPPORTED_ABIS) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(abi);
        }
        return sb.toString();
    }
}
