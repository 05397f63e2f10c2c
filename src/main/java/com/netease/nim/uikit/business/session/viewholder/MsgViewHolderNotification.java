package com.netease.nim.uikit.business.session.viewholder;

import android.graphics.Color;

import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

/**
 * A team notification (a member joined, left, ...) or a tip message (a recall's): a one-line tip in
 * the middle of the list, with its words, no avatar and no bubble.
 */
public class MsgViewHolderNotification extends MsgViewHolderText {

    public MsgViewHolderNotification(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

    @Override
    protected void bindContentView() {
        super.bindContentView();
        bodyTextView.setSingleLine(true);
        bodyTextView.setTextSize(12);
        bodyTextView.setTextColor(Color.GRAY);
    }

    /** A tip has no message menu. */
    @Override
    protected boolean onItemLongClick() {
        return true;
    }

    @Override
    protected String getDisplayText() {
        return message.getMsgType() == MsgTypeEnum.tip ? message.getContent() : TeamNotificationHelper.getTeamNotificationText(message);
    }
}
