/*
 * Immutable event pairing a refresh flag with a team id; the constructor fixes both and only
 * getters expose them.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

public class HaveNewSpecialEvent {
    private boolean isRefresh;
    private String teamId;

    public HaveNewSpecialEvent(boolean isRefresh, String teamId) {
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
