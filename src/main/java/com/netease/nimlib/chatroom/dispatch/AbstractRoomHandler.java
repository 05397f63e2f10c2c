/*
 * Base for chat room response handlers; findRequest is final, so every subclass maps a response
 * back to its outgoing request through the ChatRoomRuntime singleton.
 */
package com.netease.nimlib.chatroom.dispatch;

import com.netease.nimlib.chatroom.ChatRoomRuntime;
import com.netease.nimlib.protocol.handler.BaseResponseHandler;
import com.netease.nimlib.request.Request;
import com.netease.nimlib.protocol.response.ResponsePacket;

/**
 * 聊天室处理器的抽象基类，定义了请求构建器
 */
public abstract class AbstractRoomHandler extends BaseResponseHandler {

    @Override
    protected final Request findRequest(ResponsePacket response) {
        return ChatRoomRuntime.Holder.INSTANCE.toRequest(response);
    }

}
