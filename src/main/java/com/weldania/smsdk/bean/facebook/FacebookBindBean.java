/*
 * One bindable account row: its name, avatar and whether it is selected.
 */
package com.weldania.smsdk.bean.facebook;

/**
 * Facebook 可绑定账号列表中的一项
 */
public class FacebookBindBean {
    public String username;
    public String avatar;
    public boolean isSelect;
}
