// Stand-in for the NetEase IM SDK (NIM): a chat-room link packet (internal com.netease.nimlib.chatroom.response.RoomSendAckResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.packet.marshal.Property;
import com.netease.nimlib.protocol.response.ResponsePacket;

public class RoomSendAckResponse extends ResponsePacket {
    private Property property;

    @Override
    public PacketReader parse(PacketReader reader) {
        property = readProperty(reader);
        return null;
    }

    public Property getAckProperty() {
        return property;
    }
}
