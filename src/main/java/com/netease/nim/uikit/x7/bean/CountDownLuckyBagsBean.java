/*
 * Describes one lucky bag counting down in a group chat: its type, amount, owner fields, countdown
 * and base time. X7BlessingBagCountDownDetailBean lists these for one group, and
 * CountDownBlessingBagWithAmountBean pairs one of them with an amount.
 */
package com.netease.nim.uikit.x7.bean;

public class CountDownLuckyBagsBean {

    private String luckyBagType;
    private int luckyBagAmount;
    private String luckyBagOwnerMid;
    private String luckyBagOwnerName;
    private String luckyBagOwnerAvatar;
    /**
     * Seconds added to currentTime to get the end of the countdown; for example, currentTime 500
     * and countdown 30 give 530 s, which CountDownBlessingBagWithAmountBean stores as 530000 ms.
     */
    private int countdown;
    /**
     * Kept as a long, so currentTime + countdown is summed in long arithmetic and the following
     * ×1000 to milliseconds cannot overflow an int.
     */
    private long currentTime;

    public String getLuckyBagType() {
        return luckyBagType;
    }

    public void setLuckyBagType(String luckyBagType) {
        this.luckyBagType = luckyBagType;
    }

    public int getLuckyBagAmount() {
        return luckyBagAmount;
    }

    public void setLuckyBagAmount(int luckyBagAmount) {
        this.luckyBagAmount = luckyBagAmount;
    }

    public String getLuckyBagOwnerMid() {
        return luckyBagOwnerMid;
    }

    public void setLuckyBagOwnerMid(String luckyBagOwnerMid) {
        this.luckyBagOwnerMid = luckyBagOwnerMid;
    }

    public String getLuckyBagOwnerName() {
        return luckyBagOwnerName;
    }

    public void setLuckyBagOwnerName(String luckyBagOwnerName) {
        this.luckyBagOwnerName = luckyBagOwnerName;
    }

    public String getLuckyBagOwnerAvatar() {
        return luckyBagOwnerAvatar;
    }

    public void setLuckyBagOwnerAvatar(String luckyBagOwnerAvatar) {
        this.luckyBagOwnerAvatar = luckyBagOwnerAvatar;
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
