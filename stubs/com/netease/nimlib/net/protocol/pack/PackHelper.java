// Stand-in for the NetEase IM SDK (NIM): packs lists into a packet body (internal com.netease.nimlib.net.protocol.pack.PackHelper)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.protocol.pack;

import java.util.List;

public final class PackHelper {
    private PackHelper() {
    }

    /** the count, then each string */
    public static void putStringList(Pack pack, List<String> list) {
        pack.putInt(list.size());
        for (String s : list) {
            pack.putText(s);
        }
    }
}
