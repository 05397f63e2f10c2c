/*
 * Builds the request for service 14, command 1 that publishes an event. The constructor wraps the
 * caller's Event in an EventInfo, and createBody fills in device details before writing fields 1
 * to 7.
 */
package com.netease.nimlib.request.event;

import android.text.TextUtils;

import com.netease.nimlib.request.Request;
import com.netease.nimlib.event.EventInfo;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.net.protocol.pack.PacketBody;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.util.DeviceInfo;

/**
 * 发布事件任务
 */
public final class EventPublishTask extends Request {

    private EventInfo event;

    public EventPublishTask(Event ev) {
        this.event = new EventInfo(ev);
    }

    @Override
    public final PacketBody createBody() {
        // 填充数据
        event.parse(DeviceInfo.get());

        PacketBody publish = new PacketBody();
        ProtoFieldSet fieldSet = new ProtoFieldSet();
        // 事件类型
        fieldSet.put(1, event.getEventType());
        // 事件值
        fieldSet.put(2, event.getEventValue());
        // 事件id
        fieldSet.put(3, event.getEventId());
        // 其它扩展信息字段
        if(!TextUtils.isEmpty(event.getConfig())) {
            fieldSet.put(4, event.getConfig());
        }
        // 过期时间
        fieldSet.put(5, event.getExpiry());
        // 广播属性只在线
        fieldSet.put(6, event.isBroadcastOnlineOnly() ? 1 : 2);
        // 是否同步给自己
        fieldSet.put(7, event.isSyncSelfEnable() ? 1 : 0);
        publish.add(fieldSet);

        return publish;
    }

    @Override
    public final byte getServiceId() {
        return 14;
    }

    @Override
    public final byte getCommandId() {
        return 1;
    }

    public final EventInfo getEvent() {
        return event;
    }
}
