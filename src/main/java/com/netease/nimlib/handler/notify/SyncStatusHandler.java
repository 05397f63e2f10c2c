/*
 * Forwards each response's success flag to TeamEventSender as a sync status notice.
 */
package com.netease.nimlib.handler.notify;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.event2.TeamEventSender;

public final class SyncStatusHandler extends ResponseHandler {

    @Override
    public final void handle(Response message) {
        TeamEventSender.notifySyncStatus(message.isSuccess());
    }
}
