// Stand-in for the NetEase IM SDK (NIM): a packet's body (internal com.netease.nimlib.net.protocol.pack.PacketBody)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.protocol.pack;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;

public class PacketBody extends Pack {
    /** a field set: its count, then each field's tag and text */
    public PacketBody add(ProtoFieldSet fields) {
        int n = fields == null ? 0 : fields.size();
        putInt(n);
        for (int i = 0; i < n; i++) {
            putInt(fields.getTagAt(i));
            putText(fields.getStringAt(i));
        }
        return this;
    }
}
