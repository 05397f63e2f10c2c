/*
 * Contract for one socket connection: its event loop, pipeline, underlying NioSocket and selection
 * key, plus attribute setup, writes, flushing, closing and an activity check. The pipeline relies
 * on it to connect, write and close.
 */
package com.netease.nimlib.socket.channel;

import android.util.SparseArray;

import com.netease.nimlib.net.socket.core.EventLoop;
import com.netease.nimlib.net.socket.nio.NioSocket;

import java.io.IOException;
import java.nio.channels.SelectionKey;

/**
 * 连接通道
 */

public interface Connection {

    EventLoop getEventLoop();

    void applyAttributes(SparseArray<Object> attributes) throws IOException;

    ChannelPipeline getPipeline();

    ChannelFuture write(Object message);

    void close();

    NioSocket getAllocator();

    SelectionKey getSelectionKey();

    void flush();

    boolean isActive();
}
