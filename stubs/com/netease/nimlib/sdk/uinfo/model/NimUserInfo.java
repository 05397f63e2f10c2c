// Stand-in for the NetEase IM SDK (NIM): a user's profile (NimUserInfo); implemented by com.netease.nimlib.friend2.FriendUserInfo
// Written from the callers in this tree; no NetEase source used.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

import java.util.Map;

public interface NimUserInfo extends UserInfo {
    String getSignature();

    GenderEnum getGenderEnum();

    String getEmail();

    String getBirthday();

    String getMobile();

    String getExtension();

    Map<String, Object> getExtensionMap();
}
