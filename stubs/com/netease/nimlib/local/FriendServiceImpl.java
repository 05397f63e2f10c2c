// Stand-in for the NetEase IM SDK (NIM): FriendService over the current account's friend list (friend records are com.netease.nimlib.friend.FriendImpl)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.local;

import com.netease.nimlib.event2.TransactionFuture;
import com.netease.nimlib.friend.FriendImpl;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.ArrayList;
import java.util.List;

final class FriendServiceImpl implements FriendService {
    @Override
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            ImServer.Account other = server.account(data.getAccount());
            if (other == null) {
                return TransactionFuture.failed(404);
            }
            // Both accounts become friends at once, whatever verify type data carries, unlike the
            // NIM SDK, where a verify request only asks the other account and nothing changes
            // until it accepts.
            me.friends.add(other.account);
            other.friends.add(me.account);
            return TransactionFuture.success(null);
        }
    }

    @Override
    public InvocationFuture<Void> deleteFriend(String account) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.current();
            if (me == null) {
                return TransactionFuture.failed(408);
            }
            if (!me.friends.remove(account)) {
                return TransactionFuture.failed(404);
            }
            ImServer.Account other = server.account(account);
            if (other != null) {
                other.friends.remove(me.account);
            }
            return TransactionFuture.success(null);
        }
    }

    @Override
    public boolean isMyFriend(String account) {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.current();
            return me != null && me.friends.contains(account);
        }
    }

    @Override
    public List<String> getFriendAccounts() {
        ImServer server = ImServer.get();
        synchronized (server) {
            ImServer.Account me = server.current();
            return me == null ? new ArrayList<String>() : new ArrayList<>(me.friends);
        }
    }

    @Override
    public List<Friend> getFriends() {
        List<Friend> out = new ArrayList<>();
        for (String account : getFriendAccounts()) {
            out.add(FriendImpl.create(account));
        }
        return out;
    }
}
