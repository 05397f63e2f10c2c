/*
 * User profile implementing NimUserInfo, filled from a protocol field set or from a JSON object
 * keyed by the same tag numbers as decimal strings: 1 account, 3 name, 4 avatar, 5 signature, 6
 * gender, 7 email, 8 birthday, 9 mobile, 10 extension, 13 update time.
 * FriendActions.onUserInfoChanged uses the setters to merge partial updates into a stored profile
 * before writing it back.
 */
package com.netease.nimlib.friend2;

import com.netease.nimlib.net.protocol.model.ProtoFieldSet;
import com.netease.nimlib.util.JsonUtil;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class FriendUserInfo implements NimUserInfo {
    private String account;
    private String name;
    private String avatar;
    private String signature;
    /**
     * Boxed so that a profile built by parseJson without key 6 keeps gender null rather than 0.
     */
    private Integer gender;
    private String email;
    private String birthday;
    private String mobile;
    private String extension;
    /**
     * Stays 0 when parseJson finds no key 13.
     */
    private long updateTime = 0;

    /**
     * Reads every tag without a presence check, so what an absent tag yields depends on
     * ProtoFieldSet's getters; tags 2, 11 and 12 are not read.
     */
    public static FriendUserInfo parse(ProtoFieldSet fieldSet) {
        FriendUserInfo info = new FriendUserInfo();
        info.account = fieldSet.getString(1);
        info.name = fieldSet.getString(3);
        info.avatar = fieldSet.getString(4);
        info.signature = fieldSet.getString(5);
        info.gender = fieldSet.getInt(6);
        info.email = fieldSet.getString(7);
        info.birthday = fieldSet.getString(8);
        info.mobile = fieldSet.getString(9);
        info.extension = fieldSet.getString(10);
        info.updateTime = fieldSet.getLong(13);
        return info;
    }

    /**
     * Copies only keys present in the object, leaving the rest null or 0. The org.json getters
     * throw JSONException when a value cannot be read as the requested type, such as a non-numeric
     * 6 or 13.
     */
    public static FriendUserInfo parseJson(JSONObject jsonObject) throws JSONException {
        FriendUserInfo info = new FriendUserInfo();
        if (jsonObject.has("1")) {
            info.account = jsonObject.getString("1");
        }
        if (jsonObject.has("3")) {
            info.name = jsonObject.getString("3");
        }
        if (jsonObject.has("4")) {
            info.avatar = jsonObject.getString("4");
        }
        if (jsonObject.has("5")) {
            info.signature = jsonObject.getString("5");
        }
        if (jsonObject.has("6")) {
            info.gender = jsonObject.getInt("6");
        }
        if (jsonObject.has("7")) {
            info.email = jsonObject.getString("7");
        }
        if (jsonObject.has("8")) {
            info.birthday = jsonObject.getString("8");
        }
        if (jsonObject.has("9")) {
            info.mobile = jsonObject.getString("9");
        }
        if (jsonObject.has("10")) {
            info.extension = jsonObject.getString("10");
        }
        if (jsonObject.has("13")) {
            info.updateTime = jsonObject.getLong("13");
        }
        return info;
    }

    @Override
    public final String getAccount() {
        return account;
    }

    public final void setAccount(String account) {
        this.account = account;
    }

    @Override
    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    @Override
    public final String getAvatar() {
        return avatar;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public final String getSignature() {
        return signature;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public final GenderEnum getGenderEnum() {
        // Passes the stored Integer, which is null when no gender was parsed, to
        // GenderEnum.genderOfValue.
        return GenderEnum.genderOfValue(gender);
    }

    public final Integer getGender() {
        return gender;
    }

    public final void setGender(Integer gender) {
        this.gender = gender;
    }

    @Override
    public final String getEmail() {
        return email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    @Override
    public final String getBirthday() {
        return birthday;
    }

    public final void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public final String getMobile() {
        return mobile;
    }

    public final void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public final String getExtension() {
        return extension;
    }

    public final void setExtension(String extension) {
        this.extension = extension;
    }

    public final long getUpdateTime() {
        return updateTime;
    }

    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public final Map<String, Object> getExtensionMap() {
        // Converts the extension JSON text through JsonUtil on each call, so a value set by
        // setExtension shows up on the next call.
        return JsonUtil.toMap(extension);
    }
}
