package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;

/**
 * Clicks in a chat's message list that the hosting screen handles.
 */
public interface SessionEventListener {

    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

    void onAckMsgClicked(Context context, IMMessage message);

    /** A click on the title flag shown beside a member's name. */
    void onUserFlagClicked(Context context, TeamMember member);
}
