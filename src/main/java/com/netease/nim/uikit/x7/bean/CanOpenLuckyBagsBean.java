/*
 * Pairs a lucky bag id with its send time, as one entry in X7LuckyBagsInfoBean's list of bags that
 * can be opened.
 */
package com.netease.nim.uikit.x7.bean;

public class CanOpenLuckyBagsBean {

    private String luckyBagId;
    private int sendTime;

    public String getLuckyBagId() {
        return luckyBagId;
    }

    public void setLuckyBagId(String luckyBagId) {
        this.luckyBagId = luckyBagId;
    }

    public int getSendTime() {
        return sendTime;
    }

    public void setSendTime(int sendTime) {
        this.sendTime = sendTime;
    }
}
