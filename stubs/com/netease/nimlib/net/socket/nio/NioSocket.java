// Stand-in for the NetEase IM SDK (NIM): a link's non-blocking socket (internal com.netease.nimlib.net.socket.nio.NioSocket)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.socket.nio;

import java.io.IOException;
import java.nio.channels.SocketChannel;

public class NioSocket {
    private final SocketChannel channel;

    public NioSocket(SocketChannel channel) {
        this.channel = channel;
    }

    public SocketChannel getChannel() {
        return channel;
    }

    public boolean isConnected() {
        return channel.isConnected();
    }

    public void finishConnect() throws IOException {
        channel.finishConnect();
    }
}
