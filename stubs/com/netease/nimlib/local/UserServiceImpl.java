// Stand-in for the NetEase IM SDK (NIM): UserService: profiles of the in-memory server's accounts, as in-tree FriendUserInfo records
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.event2.TransactionFuture;
import com.netease.nimlib.friend2.FriendUserInfo;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class UserServiceImpl implements UserService {
    private final ImServer server = ImServer.get();
    /** profiles fetched by this client, by account */
    private final Map<String, FriendUserInfo> local = new HashMap<>();

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return local.get(account);
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        synchronized (server) {
            if (server.currentAccount() == null) {
                return TransactionFuture.failed(408);
            }
            List<NimUserInfo> out = new ArrayList<>();
            for (String account : accounts) {
                ImServer.Account a = server.account(account);
                if (a == null) {
                    continue;
                }
                FriendUserInfo info = new FriendUserInfo();
                info.setAccount(a.account);
                info.setName(a.nick);
                info.setAvatar(a.avatar);
                info.setUpdateTime(server.now());
                synchronized (this) {
                    local.put(account, info);
                }
                out.add(info);
            }
            return TransactionFuture.success(out);
        }
    }
}
