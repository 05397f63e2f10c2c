// Stand-in for the NetEase IM SDK (NIM): the read receipts synced at login (internal com.netease.nimlib.protocol.response.message.ReceiptListResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.response.message;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.msg.ReceiptTimeInfo;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.protocol.response.Response;

import java.util.ArrayList;
import java.util.List;

public class ReceiptListResponse extends Response {
    private final List<ReceiptTimeInfo> receipts = new ArrayList<>();
    private long syncTime;

    /** each: 1 session, 2 time */
    @Override
    public PacketReader parse(PacketReader reader) {
        syncTime = reader.readLong();
        int n = reader.readCount();
        for (int i = 0; i < n; i++) {
            ProtoFieldSet f = PacketParser.readFields(reader);
            receipts.add(new ReceiptTimeInfo(f.getString(1), f.getLong(2), f.getLong(2)));
        }
        return null;
    }

    public List<ReceiptTimeInfo> getReceipts() {
        return receipts;
    }

    public long getSyncTime() {
        return syncTime;
    }
}
