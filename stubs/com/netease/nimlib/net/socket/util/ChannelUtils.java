// Stand-in for the NetEase IM SDK (NIM): link helpers (internal com.netease.nimlib.net.socket.util.ChannelUtils)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.net.socket.util;

import com.netease.nimlib.net.socket.core.EventLoop;
import com.netease.nimlib.socket.channel.ChannelException;
import com.netease.nimlib.socket.channel.Connection;

public final class ChannelUtils {
    private ChannelUtils() {
    }

    public static ChannelException createClosedException(Connection connection) {
        return new ChannelException("channel closed");
    }

    public static void runOnEventLoop(EventLoop loop, Runnable task) {
        if (loop.inEventLoop()) {
            task.run();
        } else {
            loop.execute(task);
        }
    }
}
