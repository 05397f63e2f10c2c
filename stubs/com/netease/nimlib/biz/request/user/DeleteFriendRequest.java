// Stand-in for the NetEase IM SDK (NIM): a friend removal request (internal com.netease.nimlib.biz.request.user.DeleteFriendRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

public class DeleteFriendRequest extends Request {
    private final String account;
    private final String extra;

    public DeleteFriendRequest(String account, String extra) {
        this.account = account;
        this.extra = extra;
    }

    public String getAccount() {
        return account;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public PacketBody createBody() {
        return new PacketWriter().putString(String.valueOf(account));
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 3;
    }
}
