// Stand-in for the NetEase IM SDK (NIM): room member fields to ChatRoomMember (internal com.netease.nimlib.chatroom.MemberConverter)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.chatroom;

import com.netease.nimlib.message.ExtensionCodec;
import com.netease.nimlib.net.packet.marshal.Property;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

public final class MemberConverter {
    private MemberConverter() {
    }

    /** fields: 1 room, 2 account, 3 member type, 5 nick, 6 avatar, 7 extension, 9 online, 10 blacklisted, 11 muted, 12 temp-muted */
    public static ChatRoomMember toMember(Property p) {
        ChatRoomMember m = new ChatRoomMember();
        m.setRoomId(p.getString(1));
        m.setAccount(p.getString(2));
        m.setMemberType(MemberType.typeOfValue(p.getInt(3)));
        m.setNick(p.getString(5));
        m.setAvatar(p.getString(6));
        m.setExtension(ExtensionCodec.decode(p.getString(7)));
        m.setOnline(p.getInt(9) == 1);
        m.setInBlackList(p.getInt(10) == 1);
        m.setMuted(p.getInt(11) == 1);
        m.setTempMuted(p.getInt(12) == 1);
        return m;
    }

    public static List<ChatRoomMember> toMembers(List<Property> list) {
        List<ChatRoomMember> out = new ArrayList<>(list.size());
        for (Property p : list) {
            out.add(toMember(p));
        }
        return out;
    }
}
