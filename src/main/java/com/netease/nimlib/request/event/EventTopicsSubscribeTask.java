/*
 * Builds an event request for service 14 whose body holds the event type and, when topics is not
 * null, the topic list. The command id follows the same null test: 6 with topics, 7 without.
 */
package com.netease.nimlib.request.event;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.net.protocol.pack.PackHelper;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

public final class EventTopicsSubscribeTask extends Request {

    /**
     * 对应的事件
     */
    private final EventSubscribeRequest request;

    /**
     * 指定的订阅列表
     */
    private List<String> topics;

    public EventTopicsSubscribeTask(
            EventSubscribeRequest request,
            List<String> topics) {
        this.request = request;
        this.topics = topics;
    }

    @Override
    public final PacketBody createBody() {
        PacketBody request_body = new PacketBody();
        ProtoFieldSet fieldSet = new ProtoFieldSet();
        fieldSet.put(1, request.getEventType());// 事件类型
        request_body.add(fieldSet);

        // Only null skips the list; an empty list is still written and still selects command 6.
        if (topics != null) {
            PackHelper.putStringList(request_body, topics);
        }

        return request_body;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        // Must stay in step with the null check in createBody; for example, null topics give
        // command 7 with a body holding only the event type.
        if (topics == null) {
            return 7;
        }
        return 6;
    }
}
