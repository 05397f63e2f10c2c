/*
 * Callback that receives the future once it has succeeded, failed or been canceled.
 */
package com.netease.nimlib.socket.channel;

/**
 * ChannelFutureListener
 */

public interface ChannelFutureListener {
    void operationComplete(ChannelFuture future);
}
