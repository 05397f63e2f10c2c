/*
 * Event carrying three independent boolean flags, each copied straight from the matching
 * constructor argument; any combination is accepted, and being public they can change after
 * construction.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

public class RefreshBlessingBagTips {

    public boolean needShowDialog;
    public boolean justAchieveUserReceiveLimit;
    public boolean justAchieveOfficialReceiveLimit;

    public RefreshBlessingBagTips(boolean needShowDialog, boolean justAchieveUserReceiveLimit, boolean justAchieveOfficialReceiveLimit) {
        this.needShowDialog = needShowDialog;
        this.justAchieveUserReceiveLimit = justAchieveUserReceiveLimit;
        this.justAchieveOfficialReceiveLimit = justAchieveOfficialReceiveLimit;
    }
}
