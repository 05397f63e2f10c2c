/*
 * Shows a chat room. onActivityCreated reads the room id, builds a Container that the message list
 * panel and a LiveInputPanel share, and then registers incomingObserver with the chat room
 * service; onDestroy unregisters it. Incoming batches go to the list panel, which keeps only this
 * room's messages. sendMessage, the ModuleProxy entry point, turns a plain text message into a
 * room message, sends it and appends it to the list at once.
 */
package com.netease.nim.uikit.x7.chatroom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.LiveInputPanel;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.myinterface.im.ImMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat of a live chat room (argument "chat_room_id"): its messages above the input bar.
 * Messages of the room arrive through the chat room observer; what the bar writes is sent to the
 * room and shown at the bottom.
 */
public class ChatRoomMessageFragment extends TFragment implements ModuleProxy {

    protected String roomId;
    protected View rootView;
    protected ChatRoomMsgListPanel messageListPanel;
    protected LiveInputPanel inputPanel;
    protected ImMessageListener listener;
    /** Whether the room's blessing bag can be tapped; off once the live has ended. */
    protected boolean isCanClickable = true;

    /**
     * Kept in a field so that onDestroy can unregister the same instance it registered.
     */
    private final Observer<List<ChatRoomMessage>> incomingObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> messages) {
            onReceiveNewMessage(messages);
        }
    };

    public void setListener(ImMessageListener listener) {
        this.listener = listener;
    }

    public void setCanClickable(boolean canClickable) {
        this.isCanClickable = canClickable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.uikit_chat_room_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments leave roomId null rather than throwing.
        roomId = getArguments() == null ? null : getArguments().getString("chat_room_id");
        // The views are built before the observer is registered, so the first incoming batch
        // already finds messageListPanel.
        initViews(rootView);
        initData();
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingObserver, true);
    }

    public void initViews(View view) {
        Container container = new Container(getActivity(), roomId, SessionTypeEnum.ChatRoom, this);
        messageListPanel = new ChatRoomMsgListPanel(container, view);
        inputPanel = new LiveInputPanel(container, view, new ArrayList<BaseAction>(), false, roomId);
    }

    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registering with false removes the observer, so room messages stop reaching this
        // fragment once it is gone.
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingObserver, false);
    }

    public void onReceiveNewMessage(List<ChatRoomMessage> messages) {
        // Skips batches that arrive before initViews has built the panel.
        if (messages != null && messageListPanel != null) {
            messageListPanel.onIncomingMessage(messages);
        }
    }

    /** The live ended: the room's blessing bag can no longer be tapped. */
    public void setLiveFinishState() {
        // Only the flag changes and no view is refreshed here; readers see the new value the next
        // time they check isCanClickable.
        isCanClickable = false;
    }

    public void hideInputKeyboard() {
        if (inputPanel != null) {
            inputPanel.hideInputMethod();
        }
    }

    /** Texts are sent to the room (a text written for the room is made a room message). */
    @Override
    public boolean sendMessage(IMMessage msg) {
        ChatRoomMessage message;
        // A message already built for the room is sent as it is.
        if (msg instanceof ChatRoomMessage) {
            message = (ChatRoomMessage) msg;
        } else if (msg.getMsgType() == MsgTypeEnum.text) {
            message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomId, msg.getContent());
            message.setRemoteExtension(msg.getRemoteExtension());
        } else {
            // Any non-text message that is not a room message is refused with false, and nothing
            // is sent or shown.
            return false;
        }
        // The send result is ignored and the message is appended to the list straight away, so it
        // shows without waiting for the send to finish.
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
        messageListPanel.onMsgSend(message);
        return true;
    }

    @Override
    public void onInputPanelExpand() {
    }

    @Override
    public void shouldCollapseInputPanel() {
        // Collapsing here only hides the soft keyboard.
        hideInputKeyboard();
    }

    @Override
    public boolean isLongClickEnabled() {
        // Long presses give no menu on room messages.
        return false;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }
}
