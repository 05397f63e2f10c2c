// Stand-in for the NetEase IM SDK (NIM): a chat-room link packet (internal com.netease.nimlib.chatroom.response.RoomMemberListResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.net.packet.marshal.Property;
import com.netease.nimlib.protocol.response.ResponsePacket;

import java.util.List;

public class RoomMemberListResponse extends ResponsePacket {
    private List<Property> properties;

    @Override
    public PacketReader parse(PacketReader reader) {
        properties = readProperties(reader);
        return null;
    }

    public List<Property> getMessageProperties() {
        return properties;
    }
}
