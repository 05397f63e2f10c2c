/*
 * Renders a message row through the inherited text view holder, but replaces the displayed text
 * with one fixed string resource, so every message bound here shows that same text whatever its
 * content.
 */
package com.netease.nim.uikit.x7.session.viewholder;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderText;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.weldania.base.utils.AppContextHolder;

public class MsgViewHolderDefCustom extends MsgViewHolderText {
    public MsgViewHolderDefCustom(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected String getDisplayText() {
        return AppContextHolder.getString(R.string.x7_no_know_message_type);
    }
}
