/*
 * Handles replies to team requests for command ids 5 and 6. On success it finds the team id from
 * the original request, applies the request's field changes for command 6, and saves the response
 * timetag for that team. It then dispatches the result: the response's result for command 5,
 * nothing for command 6.
 */
package com.netease.nimlib.handler.reply;

import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.team.TeamIdRequest;
import com.netease.nimlib.biz.request.team.UpdateTeamRequest;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.biz.response.team.TeamResponse;
import com.netease.nimlib.team.db.TeamDbHelper;
import com.netease.nimlib.team.db.TeamStore;

public final class SessionReplyHandler extends ResponseHandler {
    @Override
    public final void handle(Response message) {
        if (message.isSuccess()) {
            TeamResponse sessionMessage = (TeamResponse) message;
            // For a command id other than 5 or 6, teamId stays null and the timetag is saved under
            // a null id.
            String teamId = null;
            if (message.getCommandId() == 6) {
                UpdateTeamRequest request = (UpdateTeamRequest) getRequest(message);
                teamId = request.getTeamId();
                TeamDbHelper.applyTeamUpdate(teamId, request.getFields());
            } else if(message.getCommandId() == 5) {
                teamId = ((TeamIdRequest) getRequest(message)).getTeamId();
            }
            TeamStore.saveTimetag(teamId, sessionMessage.getTimetag());
        }

        if (message.getCommandId() == 5) {
            // Runs before dispatching, so callers of command 5 see code 200 instead of 813, while
            // the success branch above has already been decided from the original code.
            if (message.getHeader().getResCode() == 813) {
                message.getHeader().setResCode((short) 200); // 结果码 813 按 200 继续处理
            }
            TeamResponse sessionMessage = (TeamResponse) message;
            dispatchResult(message, sessionMessage.getResult());
        } else if (message.getCommandId() == 6){
            dispatchResult(message, null);
        }
    }
}
