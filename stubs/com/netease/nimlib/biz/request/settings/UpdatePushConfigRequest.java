// Stand-in for the NetEase IM SDK (NIM): a push settings update request (internal com.netease.nimlib.biz.request.settings.UpdatePushConfigRequest)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.biz.request.settings;

import com.netease.nimlib.biz.PushNoDisturbConfig;
import com.netease.nimlib.event2.Transaction;
import com.netease.nimlib.link.packet.codec.PacketWriter;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.request.Request;

public class UpdatePushConfigRequest extends Request {
    private final PushNoDisturbConfig config;

    public UpdatePushConfigRequest(PushNoDisturbConfig config) {
        this.config = config;
    }

    /** the call that waits for the reply */
    public void setTransaction(Transaction transaction) {
        setAttachment(transaction);
    }

    @Override
    public PacketBody createBody() {
        PacketWriter w = new PacketWriter();
        w.put(config.isOpen() ? 1 : 0).putString(config.getStartTime()).putString(config.getStopTime())
                .put(config.isShowNoDetail() ? 1 : 0);
        return w;
    }

    @Override
    public byte getServiceId() {
        return 3;
    }

    @Override
    public byte getCommandId() {
        return 16;
    }
}
