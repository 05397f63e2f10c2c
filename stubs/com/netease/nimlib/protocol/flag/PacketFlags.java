// Stand-in for the NetEase IM SDK (NIM): how a core-link packet is sent (internal com.netease.nimlib.protocol.flag.PacketFlags)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.flag;

public enum PacketFlags {
    NORMAL, URGENT
}
