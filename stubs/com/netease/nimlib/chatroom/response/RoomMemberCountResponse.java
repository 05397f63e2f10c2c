// Stand-in for the NetEase IM SDK (NIM): a chat-room link packet (internal com.netease.nimlib.chatroom.response.RoomMemberCountResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.protocol.response.ResponsePacket;

public class RoomMemberCountResponse extends ResponsePacket {
    @Override
    public PacketReader parse(PacketReader reader) {
        skip(reader);
        return null;
    }
}
