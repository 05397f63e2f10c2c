/*
 * Feeds chat room messages into the shared multi-type adapter with a single view type. Every
 * message, whatever its kind, is therefore bound by ChatRoomMsgViewHolderText on the
 * nim_message_item layout.
 */
package com.netease.nim.uikit.x7.chatroom.viewholder;

import android.support.v7.widget.RecyclerView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

/**
 * The messages of a live chat room, each shown as text (nick and content in one line).
 */
public class ChatRoomMsgAdapter extends BaseMultiItemFetchLoadAdapter<ChatRoomMessage, BaseViewHolder> {

    private static final int TYPE_TEXT = 1;

    public ChatRoomMsgAdapter(RecyclerView recyclerView, List<ChatRoomMessage> data) {
        super(recyclerView, data);
        addItemType(TYPE_TEXT, R.layout.nim_message_item, ChatRoomMsgViewHolderText.class);
    }

    @Override
    protected int getViewType(ChatRoomMessage item) {
        return TYPE_TEXT;
    }

    @Override
    protected String getItemKey(ChatRoomMessage item) {
        // Each message is keyed by its uuid, so two entries with the same uuid share one key.
        return item.getUuid();
    }
}
