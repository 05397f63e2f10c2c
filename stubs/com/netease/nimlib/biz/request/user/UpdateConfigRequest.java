// Stand-in for the NetEase IM SDK (NIM): a settings update request (internal com.netease.nimlib.biz.request.user.UpdateConfigRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.request.user;

import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.biz.SyncConfig;

public class UpdateConfigRequest extends Request {
    private final SyncConfig config;

    public UpdateConfigRequest(SyncConfig config) {
        this.config = config;
    }

    public SyncConfig getConfig() {
        return config;
    }

    @Override
    public PacketBody createBody() {
        return new PacketWriter().putString(String.valueOf(config));
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 13;
    }
}
