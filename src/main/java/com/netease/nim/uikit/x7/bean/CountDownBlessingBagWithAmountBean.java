package com.netease.nim.uikit.x7.bean;

public class CountDownBlessingBagWithAmountBean {
    public CountDownLuckyBagsBean bagsBean;
    /**
     * Stored apart from bagsBean.luckyBagAmount; nothing here keeps the two in step.
     */
    public int amount;
    /**
     * Keeps the given bean by reference, so later changes to it show here.
     */
    public CountDownBlessingBagWithAmountBean(CountDownLuckyBagsBean bagsBean, int amount) {
        this.amount=amount;
        this.bagsBean=bagsBean;
    }
}
