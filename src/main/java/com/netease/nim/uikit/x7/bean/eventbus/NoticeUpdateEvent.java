/*
 * Same shape as HaveNewSpecialEvent: a refresh flag and team id, set once and read through
 * getters.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

public class NoticeUpdateEvent {
    private boolean isRefresh;
    private String teamId;

    public NoticeUpdateEvent(boolean isRefresh, String teamId) {
        this.isRefresh = isRefresh;
        this.teamId = teamId;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    public String getTeamId() {
        return teamId;
    }
}
