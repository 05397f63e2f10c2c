// Stand-in for the NetEase IM SDK (NIM): a users update request (internal com.netease.nimlib.biz.request.user.UserUpdateRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.friend2.FriendUserInfo;

import java.util.List;

public class UserUpdateRequest extends Request {
    private final List<FriendUserInfo> users;

    public UserUpdateRequest(List<FriendUserInfo> users) {
        this.users = users;
    }

    public List<FriendUserInfo> getUsers() {
        return users;
    }

    @Override
    public PacketBody createBody() {
        return new PacketWriter().putString(String.valueOf(users));
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 15;
    }
}
