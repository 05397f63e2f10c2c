// Stand-in for the NetEase IM SDK (NIM): a chat-room link packet with a text result (internal com.netease.nimlib.chatroom.response.RoomCommonResponse)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom.response;

import com.netease.nimlib.link.packet.codec.PacketReader;
import com.netease.nimlib.protocol.response.ResponsePacket;

public class RoomCommonResponse extends ResponsePacket {
    private String result;

    @Override
    public PacketReader parse(PacketReader reader) {
        result = reader.readString();
        return null;
    }

    public String getResult() {
        return result;
    }
}
