package com.netease.nim.uikit.x7.event;

/**
 * Online state shown beside users: the x7 chats show none.
 */
public class DemoOnlineStateContentProvider {

    /** The state text of the account; empty, no state is shown. */
    public String getSimpleDisplay(String account) {
        return "";
    }
}
