/*
 * Builds an event subscribe request for service 14 whose command id depends on syncCurrent: 3 when
 * set, 4 otherwise. The body holds the event type, the expiry and sync flag only when syncCurrent
 * is set, and then the topic list.
 */
package com.netease.nimlib.request.event;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

/**
 * 订阅事件任务(支持指定标签订阅)
 */
public final class EventSubscribeWithFlagTask extends Request {

    private final EventSubscribeRequest request;
    private final List<String> topics;
    private final boolean syncCurrent;

    public EventSubscribeWithFlagTask(EventSubscribeRequest request, List<String> topics, boolean syncCurrent) {
        this.request = request;
        this.topics = topics;
        this.syncCurrent = syncCurrent;
    }

    @Override
    public final PacketBody createBody() {
        PacketBody request_body = new PacketBody();
        ProtoFieldSet fieldSet = new ProtoFieldSet();
        fieldSet.put(1, request.getEventType());// 事件类型
        // syncCurrent controls both these fields and the command id, so the body and the command
        // always agree.
        if (syncCurrent) {
            fieldSet.put(2, request.getExpiry()); // 过期
            fieldSet.put(3, (request.isSyncCurrentValue() ? 1 : 0)); // 同步
        }
        request_body.add(fieldSet);

        // The topic list is written after the field set; unlike EventTopicsSubscribeTask, topics
        // is not null-checked here.
        PackHelper.putStringList(request_body, topics);

        return request_body;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        if (syncCurrent) {
            return 3;
        }
        return 4;
    }
}
