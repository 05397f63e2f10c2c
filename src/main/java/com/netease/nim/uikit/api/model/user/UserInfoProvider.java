package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * Users' profiles. The IM client stand-in of this build has no user profile service
 * (UserService), so no profile is known: look-ups give null and requests fail.
 */
public class UserInfoProvider {

    public NimUserInfo getUserInfo(String account) {
        return null;
    }

    public void getUserInfoAsync(List<String> accounts, SimpleCallback<List<NimUserInfo>> callback) {
        if (callback != null) {
            callback.onResult(false, null, ResponseCode.RES_EXCEPTION);
        }
    }
}
