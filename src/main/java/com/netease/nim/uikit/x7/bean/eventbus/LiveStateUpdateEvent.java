/*
 * Immutable event pairing an X7LiveMessageBean with a team id; the constructor fixes both values
 * and the class offers only getters, no setters.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

import com.weldania.x7market.component_base.bean.im.X7LiveMessageBean;

public class LiveStateUpdateEvent {
    private X7LiveMessageBean x7LiveMessageBean;
    private String teamId;

    public LiveStateUpdateEvent(X7LiveMessageBean x7LiveMessageBean, String teamId) {
        this.x7LiveMessageBean = x7LiveMessageBean;
        this.teamId = teamId;
    }

    public X7LiveMessageBean getX7LiveMessageBean() {
        return x7LiveMessageBean;
    }

    public String getTeamId() {
        return teamId;
    }
}
