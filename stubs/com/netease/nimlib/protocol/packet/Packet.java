// Stand-in for the NetEase IM SDK (NIM): a packet carried inside another (internal com.netease.nimlib.protocol.packet.Packet)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.packet;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.PacketHeader;

public class Packet {
    private final PacketHeader header = new PacketHeader();
    private short flag;

    public void read(PacketReader reader) {
        header.unmarshal(reader);
    }

    public void write(PacketWriter writer) {
        header.marshal(writer);
    }

    public byte getServiceId() {
        return header.getServiceId();
    }

    public byte getCommandId() {
        return header.getCommandId();
    }

    public boolean isSuccess() {
        return header.getResCode() == 200;
    }

    public short getFlag() {
        return flag;
    }

    public void setFlag(short flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return header + " flag " + flag;
    }
}
