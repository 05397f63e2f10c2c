// Stand-in for the NetEase IM SDK (NIM): basic user info (UserInfo)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.uinfo.model;

import java.io.Serializable;

public interface UserInfo extends Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}
