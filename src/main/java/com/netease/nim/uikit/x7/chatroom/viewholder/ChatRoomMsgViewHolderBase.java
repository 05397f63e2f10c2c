/*
 * Binds one chat room message into the shared message row layout. convert first stores the row
 * view, context and message in fields, inflates the subclass content layout into the content frame
 * when needed, and hides the row parts this screen does not use. Only after that does it call
 * inflateContentView and then bindContentView, so those hooks can read the fields and find views
 * inside the fresh content. The three boolean hooks default to true, and a subclass can override
 * them to hide the avatar, nick or bubble.
 */
package com.netease.nim.uikit.x7.chatroom.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

/**
 * A chat room message row: only the content a subclass inflates and binds (the message row
 * layout's time, avatars, nick and state are hidden unless the subclass asks for them).
 */
public abstract class ChatRoomMsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, ChatRoomMessage> {

    protected Context context;
    protected View view;
    protected ChatRoomMessage message;
    protected FrameLayout contentContainer;
    protected View.OnLongClickListener longClickListener;

    public ChatRoomMsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected boolean isShowBubble() {
        return true;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    protected boolean shouldDisplayNick() {
        return true;
    }

    /** The sender's nick in the room. */
    protected String getNameText() {
        return ChatRoomViewHolderHelper.getNameText(message);
    }

    /**
     * Unchecked cast to the caller's type: a wrong target type fails with ClassCastException where
     * the result is assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        return (T) view.findViewById(id);
    }

    @Override
    public void convert(BaseViewHolder holder, ChatRoomMessage data, int position, boolean isScrolling) {
        view = holder.getConvertView();
        context = view.getContext();
        message = data;
        contentContainer = findViewById(R.id.message_item_content);
        // The content frame is tagged with the layout it holds, so a recycled row that already
        // holds this layout reuses it, and only a row holding another layout is cleared and
        // inflated again.
        Object inflated = contentContainer.getTag(R.id.message_item_content);
        // The cast unboxes the tag, so it is compared with getContentResId as an int value, not as
        // an object reference.
        if (inflated == null || (Integer) inflated != getContentResId()) {
            contentContainer.removeAllViews();
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
            contentContainer.setTag(R.id.message_item_content, getContentResId());
        }
        // Time, alert, progress and the right avatar are hidden on every bind; only the left
        // avatar and the nick depend on the hooks.
        findViewById(R.id.message_item_time).setVisibility(View.GONE);
        findViewById(R.id.message_item_alert).setVisibility(View.GONE);
        findViewById(R.id.message_item_progress).setVisibility(View.GONE);
        findViewById(R.id.message_item_portrait_right).setVisibility(View.GONE);
        findViewById(R.id.message_item_portrait_left).setVisibility(isShowHeadImage() ? View.VISIBLE : View.GONE);
        android.widget.TextView nick = findViewById(R.id.message_item_nickname);
        nick.setVisibility(shouldDisplayNick() ? View.VISIBLE : View.GONE);
        if (shouldDisplayNick()) {
            nick.setText(getNameText());
        }
        if (!isShowBubble()) {
            // Drops the frame's background when the subclass shows no bubble.
            contentContainer.setBackground(null);
        }
        // A new listener that returns false, so a long press is not consumed; here it is only
        // stored in the field and attached to no view.
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        };
        inflateContentView();
        bindContentView();
    }
}
