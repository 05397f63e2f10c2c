/*
 * Builds a subscription result from a protocol field set: tags 1, 105, 102 and 2 fill event type,
 * time, publisher account and expiry, and absent tags leave those fields at their defaults.
 */
package com.netease.nimlib.event;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.sdk.event.model.EventSubscribeResult;

public final class EventSubscribeReply extends EventSubscribeResult {

    public EventSubscribeReply(ProtoFieldSet fieldSet) {
        if (fieldSet.has(1)) {
            this.eventType = fieldSet.getInt(1);
        }
        if (fieldSet.has(105)) {
            this.time = fieldSet.getLong(105);
        }
        if (fieldSet.has(102)) {
            this.publisherAccount = fieldSet.getString(102);
        }
        if (fieldSet.has(2)) {
            this.expiry = fieldSet.getLong(2);
        }
    }
}
