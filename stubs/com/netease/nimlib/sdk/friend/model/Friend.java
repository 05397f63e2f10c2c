// Stand-in for the NetEase IM SDK (NIM): a friend (Friend); implemented by com.netease.nimlib.friend.FriendImpl
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.friend.model;

import java.util.Map;

public interface Friend {
    String getAccount();

    String getAlias();

    Map<String, Object> getExtension();

    String getServerExtension();
}
