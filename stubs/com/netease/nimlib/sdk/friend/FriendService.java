// Stand-in for the NetEase IM SDK (NIM): friends (FriendService); served by com.netease.nimlib.local.FriendServiceImpl
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;

public interface FriendService {
    InvocationFuture<Void> addFriend(AddFriendData data);

    InvocationFuture<Void> deleteFriend(String account);

    boolean isMyFriend(String account);

    List<String> getFriendAccounts();

    List<Friend> getFriends();
}
