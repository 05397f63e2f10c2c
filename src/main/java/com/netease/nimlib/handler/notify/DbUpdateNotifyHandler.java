/*
 * Completes replies to the client's own user and friend requests: for each command id, a
 * successful result applies to local storage the data held in the original request, fetched with
 * getRequest. Command 7 instead parses the returned user list and saves it. Every branch ends with
 * dispatchResult, whether or not the call succeeded, so waiting callers always get the response.
 */
package com.netease.nimlib.handler.notify;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.sync.SuperTeamSync;
import com.netease.nimlib.biz.SyncConfig;
import com.netease.nimlib.biz.handler.ResponseHandler;
import com.netease.nimlib.biz.request.user.AddFriendRequest;
import com.netease.nimlib.biz.request.user.DeleteFriendRequest;
import com.netease.nimlib.biz.request.user.UpdateConfigRequest;
import com.netease.nimlib.biz.request.user.UserInfoUpdateRequest;
import com.netease.nimlib.biz.request.user.UserUpdateRequest;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.biz.response.user.FriendOperationResponse;
import com.netease.nimlib.biz.response.user.GetUsersResponse;
import com.netease.nimlib.biz.response.user.UpdateSettingResponse;
import com.netease.nimlib.biz.response.user.UpdateUserResponse;
import com.netease.nimlib.db.DbManager;
import com.netease.nimlib.db.helper.SqlUtils;
import com.netease.nimlib.friend2.FriendActions;
import com.netease.nimlib.friend2.FriendUserInfo;
import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.profile.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public final class DbUpdateNotifyHandler extends ResponseHandler {
    @Override
    public final void handle(Response message) {
        byte msgServiceId = message.getCommandId();

        if (msgServiceId == 13) {
            FriendOperationResponse px = (FriendOperationResponse) message;
            // Only result code 200 applies the change; any other code skips straight to
            // dispatching the result.
            if (px.getResultCode() == 200) {
                UpdateConfigRequest ack = (UpdateConfigRequest) getRequest(px);
                // getRequest can return null, in which case nothing is stored locally but the
                // result is still dispatched.
                if (ack != null) {
                    SyncConfig session = ack.getConfig();
                    session.setApplied(true);

                    SuperTeamSync.saveConfig(session);
                }
            }
            dispatchResult(px, null);
        } else if (msgServiceId == 15) {
            UpdateSettingResponse px = (UpdateSettingResponse) message;
            if (px.isSuccess()) {
                UserUpdateRequest ack = (UserUpdateRequest) getRequest(px);
                if (ack != null) {
                    SuperTeamSync.saveSwitchTime(px.getTimetag());
                    // The users saved are the ones from the original request, not from the
                    // response.
                    FriendActions.saveUserInfos(ack.getUsers());
                }
            }
            dispatchResult(px, null);
        } else if (msgServiceId == 10) {
            UpdateUserResponse px = (UpdateUserResponse) message;
            if (px.isSuccess()) {
                UserInfoUpdateRequest ack = (UserInfoUpdateRequest) getRequest(px);
                if (ack != null) {
                    FriendActions.saveUserInfo(ack.getUserInfo());
                    // A timetag of zero or less leaves both the in-memory update time and the
                    // uinfo row unchanged.
                    if (px.getTimetag() > 0) {
                        UserInfoManager.Holder.INSTANCE.setUpdateTime(px.getTimetag());
                        String account = AccountInfo.getAccount();
                        // 更新 uinfo 表中当前账号的 updatetime
                        String updateSql = String.format("UPDATE %s set updatetime='%d' where account='%s'", "uinfo", px.getTimetag(), SqlUtils.escapeQuotes(account));
                        DbManager.getInstance().getDatabase().execSQL(updateSql);
                    }
                }
            }
            dispatchResult(px, null);
        } else if (msgServiceId == 7) {
            GetUsersResponse px = (GetUsersResponse) message;
            // On a failed result this list stays empty, so nothing is saved and the caller
            // receives an empty list.
            List<FriendUserInfo> users = new ArrayList<>();
            if (px.getResultCode() == 200) {
                for (ProtoFieldSet fs : px.getItems()) {
                    users.add(FriendUserInfo.parse(fs));
                }
            }
            if (users.size() > 0) {
                FriendActions.saveUserInfos(users);
            }

            dispatchResult(px, users);
        } else if (msgServiceId == 5) {
            FriendOperationResponse px = (FriendOperationResponse) message;
            if (px.getResultCode() == 200) {
                // Account and extra come from the original request, since a plain operation
                // response carries no friend data.
                AddFriendRequest ack = (AddFriendRequest) getRequest(px);
                FriendActions.addFriend(ack.getAccount(), ack.getExtra());
            }
            dispatchResult(px, null);
        } else if (msgServiceId == 3) {
            FriendOperationResponse px = (FriendOperationResponse) message;
            if (px.getResultCode() == 200) {
                DeleteFriendRequest ack = (DeleteFriendRequest) getRequest(px);
                FriendActions.deleteFriend(ack.getAccount(), ack.getExtra());
            }
            dispatchResult(px, null);
        }
    }
}
