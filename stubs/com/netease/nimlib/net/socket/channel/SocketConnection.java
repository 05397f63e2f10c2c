// Stand-in for the NetEase IM SDK (NIM): a link over a TCP socket (internal com.netease.nimlib.net.socket.channel.SocketConnection)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.socket.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.socket.core.EventLoop;
import com.netease.nimlib.net.socket.nio.NioSocket;
import com.netease.nimlib.socket.channel.ChannelFuture;
import com.netease.nimlib.socket.channel.ChannelPipeline;
import com.netease.nimlib.socket.channel.Connection;

import java.io.IOException;
import java.net.StandardSocketOptions;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

public class SocketConnection implements Connection {
    /** attribute keys: 1 TCP no-delay, 2 keep-alive */
    private static final int ATTR_NO_DELAY = 1;
    private static final int ATTR_KEEP_ALIVE = 2;

    private final EventLoop loop;
    private final ChannelPipeline pipeline;
    private final NioSocket socket;
    private Selector selector;
    private SelectionKey key;

    public SocketConnection(EventLoop loop) {
        this.loop = loop;
        try {
            SocketChannel channel = SocketChannel.open();
            channel.configureBlocking(false);
            socket = new NioSocket(channel);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pipeline = new ChannelPipeline(this, loop);
    }

    @Override
    public EventLoop getEventLoop() {
        return loop;
    }

    @Override
    public void applyAttributes(SparseArray<Object> attributes) throws IOException {
        if (attributes == null) {
            return;
        }
        Object noDelay = attributes.get(ATTR_NO_DELAY);
        if (noDelay instanceof Boolean) {
            socket.getChannel().setOption(StandardSocketOptions.TCP_NODELAY, (Boolean) noDelay);
        }
        Object keepAlive = attributes.get(ATTR_KEEP_ALIVE);
        if (keepAlive instanceof Boolean) {
            socket.getChannel().setOption(StandardSocketOptions.SO_KEEPALIVE, (Boolean) keepAlive);
        }
    }

    @Override
    public ChannelPipeline getPipeline() {
        return pipeline;
    }

    @Override
    public ChannelFuture write(Object message) {
        return pipeline.write(message);
    }

    @Override
    public void close() {
        try {
            socket.getChannel().close();
            if (selector != null) {
                selector.close();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    @Override
    public NioSocket getAllocator() {
        return socket;
    }

    @Override
    public synchronized SelectionKey getSelectionKey() {
        if (key == null) {
            try {
                selector = Selector.open();
                key = socket.getChannel().register(selector, SelectionKey.OP_CONNECT);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return key;
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isActive() {
        return socket.getChannel().isOpen() && socket.isConnected();
    }
}
