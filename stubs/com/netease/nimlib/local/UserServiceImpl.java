// Stand-in for the NetEase IM SDK (NIM): UserService: profiles of the in-memory server's accounts, kept by the in-tree FriendActions/UserInfoDao as FriendUserInfo records
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.event2.TransactionFuture;
import com.netease.nimlib.friend2.FriendActions;
import com.netease.nimlib.friend2.FriendUserInfo;
import com.netease.nimlib.friend2.UserInfoDao;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

final class UserServiceImpl implements UserService {
    private final ImServer server = ImServer.get();
    /**
     * The profile kept in the client's uinfo table (by the in-tree FriendActions/UserInfoDao), else
     * the account's own (the nick it was registered with), as the client holds its teams' members'.
     */
    @Override
    public NimUserInfo getUserInfo(String account) {
        NimUserInfo kept = UserInfoDao.getUserInfo(account);
        synchronized (server) {
            return kept != null || server.account(account) == null ? kept : profile(server.account(account));
        }
    }

    private FriendUserInfo profile(ImServer.Account a) {
        FriendUserInfo info = new FriendUserInfo();
        info.setAccount(a.account);
        info.setName(a.nick);
        info.setAvatar(a.avatar);
        info.setUpdateTime(server.now());
        return info;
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
                out.add(profile(a));
            }
            List<FriendUserInfo> fetched = new ArrayList<>();
            for (NimUserInfo u : out) {
                fetched.add((FriendUserInfo) u);
            }
            if (!fetched.isEmpty()) {
                FriendActions.saveUserInfos(fetched);
            }
            return TransactionFuture.success(out);
        }
    }
}
