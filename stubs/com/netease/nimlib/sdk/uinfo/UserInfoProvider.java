// Stand-in for the NetEase IM SDK (NIM): app-supplied user info (UserInfoProvider, an SDKOptions field)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    UserInfo getUserInfo(String account);
}
