/*
 * Socket helpers. executeSafely runs a task on an EventLoop and logs instead of throwing when the
 * loop rejects it. getChannelError maps a channel that is not open to a shared exception instance.
 */
package com.netease.nimlib.socket.util;

import com.netease.nimlib.log.core.impl.Logger;
import com.netease.nimlib.socket.channel.Connection;
import com.netease.nimlib.net.socket.core.EventLoop;

import java.nio.channels.ClosedChannelException;
import java.nio.channels.NotYetConnectedException;
import java.util.concurrent.RejectedExecutionException;

/**
 * channel处理相关工具类
 */

public final class ChannelUtil {

    /**
     * Preallocated once and reused, so every caller gets the same object, with the stack trace
     * from class loading.
     */
    static final ClosedChannelException closedChannelException = new ClosedChannelException();

    static final NotYetConnectedException notYetConnectedException = new NotYetConnectedException();

    public static void executeSafely(EventLoop executor, Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            Logger.e("socket", "execute task in terminated event loog");
        }
    }

    public static Exception getChannelError(Connection connection){
        // Stays null while the channel is open; otherwise a pending connection gives
        // NotYetConnectedException and any other state gives ClosedChannelException.
        Exception e = null;
        if(!connection.getAllocator().getChannel().isOpen()){
           if(connection.getAllocator().getChannel().isConnectionPending()){
               e = notYetConnectedException;
           }else {
               e = closedChannelException;
           }
        }

        return e;
    }
}
