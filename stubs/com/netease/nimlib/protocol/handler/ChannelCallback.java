// Stand-in for the NetEase IM SDK (NIM): a link channel's owner (internal com.netease.nimlib.protocol.handler.ChannelCallback)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.protocol.handler;

import com.netease.nimlib.protocol.response.ResponsePacket;

public interface ChannelCallback {
    /** a packet had no handler */
    void onUnhandled(ResponsePacket packet);
}
