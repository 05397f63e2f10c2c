/*
 * Event object that carries one TeamBlessingBagMessageBean; the constructor stores it unchanged in
 * the public bean field.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

import com.netease.nim.uikit.x7.bean.TeamBlessingBagMessageBean;

public class AutoScrollSdkCommandEvent {

    public TeamBlessingBagMessageBean bean;

    public AutoScrollSdkCommandEvent(TeamBlessingBagMessageBean teamBlessingBagMessageBean) {
        bean = teamBlessingBagMessageBean;
    }
}
