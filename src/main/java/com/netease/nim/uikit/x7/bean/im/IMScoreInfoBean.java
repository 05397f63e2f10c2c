/*
 * Name, score and is_increase, all held as strings.
 */
package com.netease.nim.uikit.x7.bean.im;

public class IMScoreInfoBean {
    public String name;
    public String score;
    public String is_increase;
}
