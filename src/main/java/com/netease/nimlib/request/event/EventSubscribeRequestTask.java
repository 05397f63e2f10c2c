/*
 * Builds the request for service 14, command 5, whose body is one field set holding only the event
 * type from the given subscribe request.
 */
package com.netease.nimlib.request.event;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

/**
 * 订阅事件任务
 */
public final class EventSubscribeRequestTask extends Request {
    private final EventSubscribeRequest request;

    public EventSubscribeRequestTask(EventSubscribeRequest request) {
        this.request = request;
    }

    @Override
    public final PacketBody createBody() {
        PacketBody request_body = new PacketBody();
        ProtoFieldSet fieldSet = new ProtoFieldSet();
        fieldSet.put(1, request.getEventType());// 事件类型
        request_body.add(fieldSet);
        return request_body;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        return 5;
    }
}
