package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the chat's list and input panel ask of the screen hosting them.
 */
public interface ModuleProxy {

    /** Sends the message; false when it may not be sent. */
    boolean sendMessage(IMMessage msg);

    /** The input panel opened (keyboard, emoji or actions). */
    void onInputPanelExpand();

    /** The list was touched: the input panel should close. */
    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();

    void onItemFooterClick(IMMessage message);
}
