// Stand-in for the NetEase IM SDK (NIM): a packet's body (internal com.netease.nimlib.net.protocol.pack.PacketBody)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.protocol.pack;

public class PacketBody extends Pack {
}
