// Stand-in for the NetEase IM SDK (NIM): a packet's header (internal com.netease.nimlib.net.protocol.PacketHeader)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.protocol;

import com.netease.nimlib.net.protocol.pack.Pack;
import com.netease.nimlib.net.protocol.pack.Unpack;

import java.util.concurrent.atomic.AtomicInteger;

public class PacketHeader {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private byte serviceId;
    private byte commandId;
    private short serial;
    private short resCode = 200;

    public PacketHeader() {
    }

    public PacketHeader(byte serviceId, byte commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
        refresh();
    }

    /** A new serial number, for a new send of the request. */
    public void refresh() {
        serial = (short) SEQ.incrementAndGet();
    }

    public byte getServiceId() {
        return serviceId;
    }

    public byte getCommandId() {
        return commandId;
    }

    public short getSerial() {
        return serial;
    }

    public short getResCode() {
        return resCode;
    }

    public void setResCode(short resCode) {
        this.resCode = resCode;
    }

    public void marshal(Pack pack) {
        pack.putByte(serviceId);
        pack.putByte(commandId);
        pack.putShort(serial);
        pack.putShort(resCode);
    }

    public void unmarshal(Unpack unpack) {
        serviceId = unpack.getByte();
        commandId = unpack.getByte();
        serial = unpack.getShort();
        resCode = unpack.getShort();
    }

    @Override
    public String toString() {
        return "sid " + serviceId + " cid " + commandId + " sn " + serial + " code " + resCode;
    }
}
