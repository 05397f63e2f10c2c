/*
 * Holds a user's tokenkey string with a plain getter and setter.
 */
package com.weldania.smsdk.bean;

public class SMUserInfo {
    public String tokenkey;

    public String getTokenkey() {
        return tokenkey;
    }

    public void setTokenkey(String tokenkey) {
        this.tokenkey = tokenkey;
    }
}
