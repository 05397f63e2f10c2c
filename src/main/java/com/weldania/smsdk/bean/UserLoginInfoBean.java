/*
 * One saved login record: name, password, avatar and a visitor flag.
 */
package com.weldania.smsdk.bean;

/**
 * 本地保存的一条登录账号记录（账号列表用）
 */
public class UserLoginInfoBean {
    private String userName;
    /**
     * Stored exactly as given; the bean does no encoding of its own.
     */
    private String password;
    /**
     * Can be set, but has no getter here.
     */
    private String avatar;
    /**
     * Stays false until setVisitorAccount is called.
     */
    private boolean visitorAccount;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isVisitorAccount() {
        return visitorAccount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setVisitorAccount(boolean visitorAccount) {
        this.visitorAccount = visitorAccount;
    }
}
