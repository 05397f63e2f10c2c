// Stand-in for the NetEase IM SDK (NIM): a handler of what a link reads (internal com.netease.nimlib.net.socket.core.ChannelInboundHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.socket.core;

import java.nio.ByteBuffer;

public interface ChannelInboundHandler extends ChannelHandler {
    void channelRead(ByteBuffer buffer);

    void channelReadComplete();

    void channelInactive();
}
