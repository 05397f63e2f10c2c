/*
 * On a successful team info reply, applies the field changes held in the original TeamInfoRequest
 * to the locally stored team, then always dispatches the result with no payload.
 */
package com.netease.nimlib.handler.reply;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.team.TeamInfoRequest;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.biz.response.team.TeamInfoResponse;
import com.netease.nimlib.team.db.TeamDbHelper;

public final class ContactReplyHandler extends ResponseHandler {
    @Override
    public final void handle(Response message) {
        if (message.isSuccess()) {
            TeamInfoResponse u = (TeamInfoResponse) message;
            TeamInfoRequest v = (TeamInfoRequest) getRequest(message);
            // The team id comes from the response while the changed fields come from the request;
            // if the request is gone, nothing is written.
            if (v != null) {
                TeamDbHelper.applyTeamUpdate(u.getTeamId(), v.getFields());
            }
        }
        dispatchResult(message, null);
    }
}
