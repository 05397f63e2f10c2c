/*
 * Renders a special notice message as a title and content pair, choosing an SDK or a regular
 * layout by environment. inflateContentView looks up the same four view ids whichever layout was
 * chosen. bindContentView fills the title and content from the attachment's SpecialNoticeBean and
 * hides the click prompt when a bean is present.
 */
package com.netease.nim.uikit.x7.session.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.SpecialNoticeBean;
import com.netease.nim.uikit.x7.session.extension.SpecialNoticeAttachment;

public class MsgViewHolderX7Notice extends MsgViewHolderBase {
    private TextView noticeTitle_tv;
    private TextView noticeContent_tv;
    private TextView clickNotice_tv;
    private LinearLayout rootView;

    public MsgViewHolderX7Notice(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        if (XIM.ENVIRONMENT.isSdk()) {
            return R.layout.x7_im_nim_message_item_notice_sdk;
        }
        return R.layout.x7_im_nim_message_item_notice;
    }

    @Override
    protected void inflateContentView() {
        // Both layout variants are searched with the same ids, so each variant must define them
        // for the binding below to reach its views.
        rootView = (LinearLayout) findViewById(R.id.x7_im_nim_message_item_notice_rootView);
        noticeTitle_tv = (TextView) findViewById(R.id.x7_im_nim_message_item_notice_noticeTitle_tv);
        noticeContent_tv = (TextView) findViewById(R.id.x7_im_nim_message_item_notice_noticeContent_tv);
        clickNotice_tv = (TextView) findViewById(R.id.x7_im_nim_message_item_notice_clickNotice_tv);
    }

    @Override
    protected void bindContentView() {
        // The cast expects a SpecialNoticeAttachment; any other non-null attachment type throws
        // ClassCastException.
        SpecialNoticeAttachment attachment = (SpecialNoticeAttachment) message.getAttachment();
        // Without an attachment or bean the title and content views stay empty.
        noticeTitle_tv.setText(null);
        noticeContent_tv.setText(null);
        if (attachment == null) return;

        SpecialNoticeBean specialNoticeBean = attachment.getSpecialNoticeBean();
        if (specialNoticeBean != null) {
            noticeTitle_tv.setText(specialNoticeBean.content_message_title);
            noticeContent_tv.setText(specialNoticeBean.description_info);
            // The prompt is hidden only when a bean is bound; otherwise its visibility is left
            // unchanged here.
            clickNotice_tv.setVisibility(View.GONE);
        }
    }
}
