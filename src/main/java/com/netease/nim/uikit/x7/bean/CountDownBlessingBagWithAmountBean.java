package com.netease.nim.uikit.x7.bean;

public class CountDownBlessingBagWithAmountBean {
    public CountDownLuckyBagsBean bagsBean;
    /**
     * Stored apart from bagsBean.luckyBagAmount; nothing here keeps the two in step.
     */
    public int amount;
    /**
     * When the head bag's countdown ends, in ms since the epoch: its base time plus its countdown,
     * both in seconds, taken when this bean is made.
     */
    public long countDownTime;
    /**
     * Keeps the given bean by reference, so later changes to it show here.
     */
    public CountDownBlessingBagWithAmountBean(CountDownLuckyBagsBean bagsBean, int amount) {
        this.amount=amount;
        this.bagsBean=bagsBean;
        this.countDownTime = (bagsBean.getCurrentTime() + bagsBean.getCountdown()) * 1000L;
    }
}
