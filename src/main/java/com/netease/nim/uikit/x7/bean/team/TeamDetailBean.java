package com.netease.nim.uikit.x7.bean.team;

/**
 * 群详情信息
 */
public class TeamDetailBean {

    /**
     * 定制群群规Html信息
     */
    public String groupRule;
}
