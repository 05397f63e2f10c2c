/*
 * Pairs a JWT with an account name; both come from the constructor but stay public and mutable.
 */
package com.weldania.base.bean;

public class AutoLoginDataBean {
    /**jwt code*/
    public String jwt;
    /** 用户账号*/
    public String userName;

    public AutoLoginDataBean(String jwt, String userName) {
        this.jwt = jwt;
        this.userName = userName;
    }
}
