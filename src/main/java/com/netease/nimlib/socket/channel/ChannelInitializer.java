/*
 * Called by the pipeline on the event loop before connecting, so that it can add handlers; a throw
 * aborts the connect.
 */
package com.netease.nimlib.socket.channel;

/**
 * Channel 初始化器
 */

public interface ChannelInitializer {

    void initChannel(ChannelPipeline channelPipeline);

}
