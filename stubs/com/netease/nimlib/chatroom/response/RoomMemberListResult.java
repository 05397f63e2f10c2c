// Stand-in for the NetEase IM SDK (NIM): a chat-room link packet: one member's key and value (internal com.netease.nimlib.chatroom.response.RoomMemberListResult)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.protocol.response.ResponsePacket;

public class RoomMemberListResult extends ResponsePacket {
    private String key;
    private String value;

    @Override
    public PacketReader parse(PacketReader reader) {
        key = reader.readString();
        value = reader.readString();
        return null;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
