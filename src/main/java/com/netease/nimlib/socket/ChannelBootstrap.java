/*
 * Builds socket connections. The caller sets attributes, an initializer and a connect timeout
 * through chained setters. connect then creates a SocketConnection on the bootstrap's EventLoop
 * and starts the pipeline's connect with those settings, returning a future that completes later.
 * close shuts that loop down.
 */
package com.netease.nimlib.socket;

import android.util.SparseArray;

import com.netease.nimlib.socket.channel.ChannelFuture;
import com.netease.nimlib.socket.channel.ChannelInitializer;
import com.netease.nimlib.net.socket.channel.SocketConnection;
import com.netease.nimlib.net.socket.core.EventLoop;

/**
 * ChannelBootstrap
 */

public final class ChannelBootstrap {

    private EventLoop group;
    /**
     * A null value removes the key instead of storing it; each access is synchronized on the array
     * itself.
     */
    private final SparseArray<Object> attributes = new SparseArray<>();
    private ChannelInitializer initializer;
    /**
     * Milliseconds; stays 0 unless setTimeout is called.
     */
    private long timeout;

    public ChannelBootstrap() {
        this.group = new EventLoop();
    }

    public final <T> ChannelBootstrap setAttribute(int key, T value) {
        if (value == null) {
            synchronized (attributes) {
                attributes.remove(key);
            }
        } else {
            synchronized (attributes) {
                attributes.put(key, value);
            }
        }

        return this;
    }

    public final ChannelBootstrap setInitializer(ChannelInitializer initializer) {
        this.initializer = initializer;
        return this;
    }

    public final ChannelBootstrap setTimeout(long timeoutMills) {
        this.timeout = timeoutMills;
        return this;
    }

    /**
     * Every connection made through one bootstrap uses its single EventLoop, so close shuts down
     * the loop they share.
     */
    public final ChannelFuture connect(String host, int port) {
        EventLoop group = this.group;
        return new SocketConnection(group).getPipeline().connect(host, port, attributes, initializer, timeout);
    }

    public final void close() {
        if (this.group != null) {
            this.group.shutdown();
        }
    }
}
