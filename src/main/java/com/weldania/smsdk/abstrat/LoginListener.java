package com.weldania.smsdk.abstrat;

/**
 * 描述:监听绑定手机、实名认证后跳转登录
 */
public interface LoginListener {
    //自家账号列表需要跳转登录时
    void loginFailForOwn(String toastMsg);
    //绑定手机号、实名认证成功,跳转登录
    void loginSuccess();
}
