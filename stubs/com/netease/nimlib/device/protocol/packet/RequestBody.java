// Stand-in for the NetEase IM SDK (NIM): a request body of strings (internal com.netease.nimlib.device.protocol.packet.RequestBody)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.device.protocol.packet;

import com.netease.nimlib.link.packet.codec.PacketWriter;

public class RequestBody extends PacketWriter {
    public RequestBody put(String value) {
        putString(value);
        return this;
    }
}
