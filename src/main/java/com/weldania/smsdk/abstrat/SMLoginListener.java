/*
 * Login callback: subclasses must handle success with user info, and failure and cancellation with
 * a message, while both logout hooks default to doing nothing.
 */
package com.weldania.smsdk.abstrat;

import com.weldania.smsdk.bean.SMUserInfo;

/**
 * 描述:对接平台回调方法
 */
public abstract class SMLoginListener {
    public abstract void onLoginSuccess(SMUserInfo currentUserBeanData);

    public abstract void onLoginFailed(String msg);

    public abstract void onLoginCancell(String msg);

    public void onLogoutSuccess(boolean isOffline) {

    }

    public void onLogoutSuccess() {

    }
}
