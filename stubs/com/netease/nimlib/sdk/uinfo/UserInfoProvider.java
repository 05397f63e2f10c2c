// Stand-in for the NetEase IM SDK (NIM): app-supplied user info (UserInfoProvider, an SDKOptions field)
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.uinfo;

import android.graphics.Bitmap;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public interface UserInfoProvider {
    UserInfo getUserInfo(String account);

    /** the sender's name in a message notice (null: the SDK's own choice) */
    default String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
        return null;
    }

    /** the large icon of a notice for the session (null: the app icon) */
    default Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
        return null;
    }
}
