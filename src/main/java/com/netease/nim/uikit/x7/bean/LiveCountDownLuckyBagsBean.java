/*
 * Holds a lucky bag's id with its countdown and base time. X7LuckyBagsInfoBean lists these apart
 * from CanOpenLuckyBagsBean entries, which carry a send time instead of a countdown.
 */
package com.netease.nim.uikit.x7.bean;

public class LiveCountDownLuckyBagsBean {

    private String luckyBagId;
    private int countdown;
    private long currentTime;

    public String getLuckyBagId() {
        return luckyBagId;
    }

    public void setLuckyBagId(String luckyBagId) {
        this.luckyBagId = luckyBagId;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
