/*
 * Event carrying an IMMessage together with the addAit flag.
 */
package com.netease.nim.uikit.x7.bean.eventbus;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class InputPanelAitEvent {

    public IMMessage imMessage;
    /**
     * Copied from the constructor's ifAdd argument; both fields stay public and mutable.
     */
    public boolean addAit;

    public InputPanelAitEvent(IMMessage message, boolean ifAdd) {
        imMessage = message;
        addAit = ifAdd;
    }
}
