// Stand-in for the NetEase IM SDK (NIM): friend changes from the link into the server's friend lists (internal com.netease.nimlib.friend.FriendNotifier)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.friend;

import com.netease.nimlib.local.ImServer;

public final class FriendNotifier {
    private FriendNotifier() {
    }

    public static void onFriendAdded(String account) {
        updateFriendship(account, true);
    }

    public static void updateFriendship(String account, boolean friends) {
        ImServer.get().setFriendOfCurrent(account, friends);
    }
}
