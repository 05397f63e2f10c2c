package com.netease.nimlib.ipc.parcel;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.Serializable;

/**
 * 登录状态（状态码 + 数值 + 登录信息）
 */
public final class StatusInfo implements Serializable {

    public final StatusCode statusCode; //状态码
    public final int value;
    public final LoginInfo loginInfo;

    /**
     * 构造登录状态对象
     *
     * @param statusCode 状态码
     * @param value      数值
     * @param loginInfo  登录信息
     */
    public StatusInfo(StatusCode statusCode, int value, LoginInfo loginInfo) {
        // All fields are final, so an instance never changes after construction. Nulls are stored
        // as passed.
        this.statusCode = statusCode;
        this.value = value;
        this.loginInfo = loginInfo;
    }
}
