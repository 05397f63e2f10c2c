// Stand-in for the NetEase IM SDK (NIM): a sync acknowledgement request (internal com.netease.nimlib.protocol.request.sync.SyncRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.request.sync;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

import java.util.ArrayList;
import java.util.List;

public class SyncRequest extends Request {
    private byte serviceId = 7;
    private byte commandId = 2;
    private byte msgType;
    private byte operType;
    private List<Long> ids = new ArrayList<>();

    public void setServiceId(byte serviceId) {
        this.serviceId = serviceId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setMsgType(byte msgType) {
        this.msgType = msgType;
    }

    public void setOperType(byte operType) {
        this.operType = operType;
    }

    public void setIds(List<Long> ids) {
        this.ids = ids;
    }

    @Override
    public PacketBody createBody() {
        PacketWriter w = new PacketWriter();
        w.put(msgType).put(operType).put(ids.size());
        for (Long id : ids) {
            w.put(id.longValue());
        }
        return w;
    }

    @Override
    public byte getServiceId() {
        return serviceId;
    }

    @Override
    public byte getCommandId() {
        return commandId;
    }
}
