package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * What the host of the recent chats list is told: a tap on a chat.
 */
public interface RecentContactsCallback {

    void onItemClick(RecentContact recent);
}
