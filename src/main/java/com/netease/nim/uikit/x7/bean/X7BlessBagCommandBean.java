/*
 * Pairs a lucky bag id, held here as an int unlike the String ids in the other bag beans, with its
 * command word.
 */
package com.netease.nim.uikit.x7.bean;

public class X7BlessBagCommandBean {
    public int luckyBagId;
    public String word;

    public X7BlessBagCommandBean() {
    }

    public X7BlessBagCommandBean(int luckyBagId, String word) {
        this.luckyBagId = luckyBagId;
        this.word = word;
    }
}
