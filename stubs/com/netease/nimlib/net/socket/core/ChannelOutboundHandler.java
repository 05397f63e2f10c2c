// Stand-in for the NetEase IM SDK (NIM): a handler of what a link writes (internal com.netease.nimlib.net.socket.core.ChannelOutboundHandler)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.socket.core;

import com.netease.nimlib.socket.channel.ChannelFuture;

import java.io.IOException;
import java.net.InetSocketAddress;

public interface ChannelOutboundHandler extends ChannelHandler {
    /** @return true when connected at once, false when the connect finishes later */
    boolean connect(InetSocketAddress address) throws IOException;

    void write(Object message, ChannelFuture future);

    void activate(ChannelFuture future);
}
