/*
 * Team row of the recent chats list: it reuses the common row's binding and changes only the name
 * and avatar hooks.
 */
package com.netease.nim.uikit.business.recent.holder;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemQuickAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * A recent team chat: the team's name and the default avatar.
 */
public class TeamRecentViewHolder extends CommonRecentViewHolder {

    public TeamRecentViewHolder(BaseMultiItemQuickAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getName(RecentContact recent) {
        // The contact id is looked up as the title of a team session, not as a user name.
        return UserInfoHelper.getUserTitleName(recent.getContactId(), SessionTypeEnum.Team);
    }

    @Override
    protected void loadAvatar(HeadImageView head, RecentContact recent) {
        // No per-team picture is loaded; the view is reset to its default image.
        head.resetImageView();
    }
}
