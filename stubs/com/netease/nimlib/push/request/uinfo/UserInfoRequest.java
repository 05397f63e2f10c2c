// Stand-in for the NetEase IM SDK (NIM): a request for users' profiles (internal com.netease.nimlib.push.request.uinfo.UserInfoRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.push.request.uinfo;

import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

import java.util.List;

public class UserInfoRequest extends Request {
    private final List<String> accounts;

    public UserInfoRequest(List<String> accounts) {
        this.accounts = accounts;
    }

    /** the call that waits for the profiles */
    public void setTransaction(Transaction transaction) {
        setAttachment(transaction);
    }

    @Override
    public PacketBody createBody() {
        PacketWriter w = new PacketWriter();
        w.put(accounts.size());
        for (String a : accounts) {
            w.putString(a);
        }
        return w;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 6;
    }
}
