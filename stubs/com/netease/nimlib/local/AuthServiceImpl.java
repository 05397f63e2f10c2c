// Stand-in for the NetEase IM SDK (NIM): AuthService: login checks the account's token on the in-memory server
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.AccountInfo;
import com.netease.nimlib.event2.EventCenter;
import com.netease.nimlib.event2.TransactionFuture;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

/**
 * Login here checks the token against the in-memory server and settles its future before
 * returning, posting both sync states at once, unlike the NIM SDK, whose login completes
 * asynchronously after the server answers.
 */
final class AuthServiceImpl implements AuthService {
    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        ImServer server = ImServer.get();
        if (server.currentAccount() != null) {
            logout();
        }
        TransactionFuture<LoginInfo> future = new TransactionFuture<>();
        if (info == null || !info.valid()) {
            future.setFailed(414);
            return future;
        }
        server.kickedOut = null;
        server.setStatus(StatusCode.LOGINING);
        int code = server.checkLogin(info.getAccount(), info.getToken());
        if (code != 200) {
            AccountInfo.setCurrentAccount(null);
            server.setStatus(StatusCode.PWD_ERROR);
            future.setFailed(code);
            return future;
        }
        AccountInfo.setCurrentAccount(info.getAccount());
        server.setStatus(StatusCode.LOGINED);
        MsgTable.ready(true);
        EventCenter.post("AuthServiceObserver/observeLoginSyncDataStatus", LoginSyncStatus.BEGIN_SYNC);
        EventCenter.post("AuthServiceObserver/observeLoginSyncDataStatus", LoginSyncStatus.SYNC_COMPLETED);
        future.setSuccess(info);
        return future;
    }

    @Override
    public void logout() {
        if (ImServer.get().currentAccount() != null) {
            MsgTable.ready(false);
        }
        AccountInfo.setCurrentAccount(null);
        ImServer.get().setStatus(StatusCode.UNLOGIN);
    }
}
