// Stand-in for the NetEase IM SDK (NIM): an own-profile update request (internal com.netease.nimlib.biz.request.user.UserInfoUpdateRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.friend2.FriendUserInfo;

public class UserInfoUpdateRequest extends Request {
    private final FriendUserInfo userInfo;

    public UserInfoUpdateRequest(FriendUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public FriendUserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public PacketBody createBody() {
        return new PacketWriter().putString(String.valueOf(userInfo));
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 10;
    }
}
