/*
 * Holds one group chat's tid and the list of CountDownLuckyBagsBean entries counting down in it.
 * The getter returns the stored list itself, so changes made through it alter this bean.
 */
package com.netease.nim.uikit.x7.bean;

import java.util.List;

public class X7BlessingBagCountDownDetailBean {

    private String groupChatGroupTid;
    private List<CountDownLuckyBagsBean> countDownLuckyBags;

    public String getGroupChatGroupTid() {
        return groupChatGroupTid;
    }

    public void setGroupChatGroupTid(String groupChatGroupTid) {
        this.groupChatGroupTid = groupChatGroupTid;
    }

    public List<CountDownLuckyBagsBean> getCountDownLuckyBags() {
        return countDownLuckyBags;
    }

    public void setCountDownLuckyBags(List<CountDownLuckyBagsBean> countDownLuckyBags) {
        this.countDownLuckyBags = countDownLuckyBags;
    }
}
