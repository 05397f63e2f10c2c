// Stand-in for the NetEase IM SDK (NIM): login/logout (AuthService); served by com.netease.nimlib.local.AuthServiceImpl
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
