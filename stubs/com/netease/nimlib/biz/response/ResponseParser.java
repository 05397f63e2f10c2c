// Stand-in for the NetEase IM SDK (NIM): raw packets as the core link reads them (internal com.netease.nimlib.biz.response.ResponseParser)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.response;

import com.netease.nimlib.net.protocol.PacketHeader;
import com.netease.nimlib.net.protocol.pack.Unpack;

public final class ResponseParser {
    private ResponseParser() {
    }

    public static final class RawPacket {
        public PacketHeader header;
        public Unpack body;
        public int flags;

        public RawPacket(PacketHeader header, Unpack body, int flags) {
            this.header = header;
            this.body = body;
            this.flags = flags;
        }
    }
}
