/*
 * Holds a user's mid and avatar as strings, both null until assigned.
 */
package com.weldania.x7market.component_base.bean.kaifu;

public class UserInfoBean {
    /**
     * mid : 神策需要用到
     */
    public String mid;
    public String avatar;
}
