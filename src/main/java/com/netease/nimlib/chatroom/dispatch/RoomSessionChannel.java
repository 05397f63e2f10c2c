/*
 * Builds a channel that routes chat room responses through a new RoomHandlerRegistry, passing the
 * executor and callback on to BaseChannel.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.protocol.handler.BaseChannel;
import com.netease.nimlib.protocol.handler.ChannelCallback;
import com.netease.nimlib.thread.TaskExecutor;

/**
 * 聊天室会话通道，装载了聊天室的响应处理器
 */
public final class RoomSessionChannel extends BaseChannel {

    public RoomSessionChannel(TaskExecutor executor, ChannelCallback callback) {
        super(new RoomHandlerRegistry(), executor, callback);
    }
}
