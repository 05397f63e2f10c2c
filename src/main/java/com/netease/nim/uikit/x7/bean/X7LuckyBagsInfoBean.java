/*
 * Keeps lucky bags in two lists: LiveCountDownLuckyBagsBean entries, which carry a countdown and
 * base time, and CanOpenLuckyBagsBean entries, which carry a send time. Either list is null until
 * it is set, and the getters return the stored list.
 */
package com.netease.nim.uikit.x7.bean;

import java.util.List;

public class X7LuckyBagsInfoBean {
    private List<LiveCountDownLuckyBagsBean> countDownLuckyBags;
    private List<CanOpenLuckyBagsBean> canOpenLuckyBags;


    public List<LiveCountDownLuckyBagsBean> getCountDownLuckyBags() {
        return countDownLuckyBags;
    }

    public void setCountDownLuckyBags(List<LiveCountDownLuckyBagsBean> countDownLuckyBags) {
        this.countDownLuckyBags = countDownLuckyBags;
    }

    public List<CanOpenLuckyBagsBean> getCanOpenLuckyBags() {
        return canOpenLuckyBags;
    }

    public void setCanOpenLuckyBags(List<CanOpenLuckyBagsBean> canOpenLuckyBags) {
        this.canOpenLuckyBags = canOpenLuckyBags;
    }
}
