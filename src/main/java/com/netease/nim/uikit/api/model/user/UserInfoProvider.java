package com.netease.nim.uikit.api.model.user;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * Users' profiles: the IM client's local copy, or asked for from the server.
 */
public class UserInfoProvider {

    /** The local copy, or null when the profile was never fetched. */
    public NimUserInfo getUserInfo(String account) {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    public void getUserInfoAsync(List<String> accounts, final SimpleCallback<List<NimUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
            @Override
            public void onResult(int code, List<NimUserInfo> result, Throwable exception) {
                if (callback != null) {
                    callback.onResult(code == ResponseCode.RES_SUCCESS, result, code);
                }
            }
        });
    }
}
