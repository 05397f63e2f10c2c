/*
 * Holds no fields; only its class identifies this event.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

public class RefreshMyImTeamListEvent {

    public RefreshMyImTeamListEvent() {
    }

}
