// Stand-in for the NetEase IM SDK (NIM): a chat-room link packet listing rooms (internal com.netease.nimlib.chatroom.response.RoomListResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.link.packet.codec.PacketParser;
import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.protocol.response.ResponsePacket;

import java.util.List;

public class RoomListResponse extends ResponsePacket {
    private List<String> items;

    @Override
    public PacketReader parse(PacketReader reader) {
        items = PacketParser.readStringList(reader);
        return null;
    }

    public List<String> getItems() {
        return items;
    }
}
