package com.netease.nim.uikit.x7.chatroom.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.x7.chatroom.viewholder.ChatRoomMsgAdapter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a live chat room: messages of this room are added at the bottom, which
 * the list follows. In landscape the list takes at most a third of the screen height, so the
 * broadcast stays visible.
 */
public class ChatRoomMsgListPanel {

    private final Container container;
    private final RecyclerView messageListView;
    private final List<ChatRoomMessage> items = new ArrayList<>();
    private final ChatRoomMsgAdapter adapter;

    public ChatRoomMsgListPanel(Container container, View rootView) {
        this.container = container;
        messageListView = rootView.findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        layoutManager.setStackFromEnd(true);
        messageListView.setLayoutManager(layoutManager);
        adapter = new ChatRoomMsgAdapter(messageListView, items);
        messageListView.setAdapter(adapter);
    }

    /** Whether the message belongs to this room. */
    public boolean isMyMessage(ChatRoomMessage message) {
        return message != null && container.account != null && container.account.equals(message.getSessionId());
    }

    public void onIncomingMessage(List<ChatRoomMessage> messages) {
        List<ChatRoomMessage> added = new ArrayList<>();
        for (ChatRoomMessage message : messages) {
            if (isMyMessage(message)) {
                added.add(message);
            }
        }
        if (!added.isEmpty()) {
            adapter.appendData(added);
            messageListView.scrollToPosition(adapter.getBottomDataPosition());
        }
    }

    public void onMsgSend(ChatRoomMessage message) {
        adapter.appendData(message);
        messageListView.scrollToPosition(adapter.getBottomDataPosition());
    }

    public List<ChatRoomMessage> getItems() {
        return items;
    }

    /** Portrait: the list fills its place; landscape: at most a third of the screen height. */
    public void setChatListState(boolean portrait) {
        ViewGroup.LayoutParams params = messageListView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = portrait ? ViewGroup.LayoutParams.MATCH_PARENT
                : container.activity.getResources().getDisplayMetrics().heightPixels / 3;
        messageListView.setLayoutParams(params);
    }
}
