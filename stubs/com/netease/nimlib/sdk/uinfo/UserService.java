// Stand-in for the NetEase IM SDK (NIM): user profiles (UserService); served by com.netease.nimlib.local.UserServiceImpl with the in-tree FriendUserInfo
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The local copy of the user's profile (fetched before), or null. */
    NimUserInfo getUserInfo(String account);

    /** Asks the server for the users' profiles and keeps them locally. */
    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}
