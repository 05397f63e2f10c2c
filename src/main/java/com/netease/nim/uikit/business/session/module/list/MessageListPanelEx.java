package com.netease.nim.uikit.business.session.module.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.dialog.CustomAlertDialog;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.bean.TeamAitMessageBean;
import com.netease.nim.uikit.x7.bean.TeamBlessingBagMessageBean;
import com.netease.nim.uikit.x7.db.dao.TeamAitMessageDao;
import com.netease.nim.uikit.x7.util.MessageReplyUtil;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RevokeMsgNotification;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of a chat: loads the latest messages, older ones as the user scrolls up, adds
 * sent and received messages at the bottom, and opens the long-press actions (copy, reply,
 * delete, and recall for team managers).
 */
public class MessageListPanelEx {

    public final Container container;

    private final View rootView;

    private final boolean recordOnly;

    private final boolean remote;

    private RecyclerView messageListView;

    private final List<IMMessage> items = new ArrayList<>();

    private MsgAdapter adapter;

    /** The message the next text answers (set from the long-press "reply"); null for none. */
    public IMMessage repliedMessage;

    /** Whether an unread @ of me is waiting in this chat. */
    public boolean hasAitMessage;

    /** Whether a blessing bag tip is shown over the list (it hides the unread tip). */
    public boolean hasBlessingBagMessage;

    /** Unread messages counted when the chat was opened, and whether it was opened just now. */
    public int unTextCount;
    public boolean isFirstEnterGroup;

    private RecyclerView.OnScrollListener blessingBagTipsListener;

    /** History cleared in another screen: this chat's list empties. */
    private final MessageListPanelHelper.LocalMessageObserver clearObserver = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            if (container.account != null && container.account.equals(account)) {
                items.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /** A message of this chat recalled (by anyone; the IM client's observer adds the tip): its row goes. */
    private final Observer<RevokeMsgNotification> revokeObserver = new Observer<RevokeMsgNotification>() {
        @Override
        public void onEvent(RevokeMsgNotification notification) {
            if (notification.getMessage() != null && isMyMessage(notification.getMessage())) {
                deleteItem(notification.getMessage(), false);
            }
        }
    };

    /**
     * @param recordOnly a history view: no long-press actions
     * @param remote     load from the server history instead of the local one
     * @param scrollToBottom whether the first page is shown from its last message
     */
    public MessageListPanelEx(Container container, View rootView, boolean recordOnly, boolean remote, boolean scrollToBottom) {
        this.container = container;
        this.rootView = rootView;
        this.recordOnly = recordOnly;
        this.remote = remote;
        init(scrollToBottom);
    }

    private void init(final boolean scrollToBottom) {
        messageListView = rootView.findViewById(R.id.messageListView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(container.activity);
        layoutManager.setStackFromEnd(scrollToBottom || !recordOnly);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    container.proxy.shouldCollapseInputPanel();
                }
                return false;
            }
        });
        adapter = new MsgAdapter(messageListView, items, container);
        adapter.setEventListener(new MsgItemEventListener());
        adapter.setOnFetchMoreListener(new MessageLoader());
        messageListView.setAdapter(adapter);
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, true);
        loadFirstPage();
    }

    private int pageSize() {
        return NimUIKitImpl.getOptions().messageCountLoadOnce;
    }

    private void loadFirstPage() {
        IMMessage anchor = MessageBuilder.createEmptyMessage(container.account, container.sessionType, 0);
        query(anchor, new Loaded() {
            @Override
            public void onLoaded(List<IMMessage> messages) {
                if (messages == null) {
                    return;
                }
                adapter.updateShowTimeItem(messages, true, true);
                items.addAll(messages);
                adapter.notifyDataSetChanged();
                if (((LinearLayoutManager) messageListView.getLayoutManager()).getStackFromEnd()) {
                    scrollToBottom();
                }
            }
        });
    }

    private interface Loaded {
        void onLoaded(List<IMMessage> messages);
    }

    /** Up to one page of messages older than the anchor, oldest first; null when the query failed. */
    private void query(IMMessage anchor, final Loaded loaded) {
        RequestCallbackWrapper<List<IMMessage>> callback = new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable exception) {
                if (code != ResponseCode.RES_SUCCESS) {
                    loaded.onLoaded(null);
                    return;
                }
                List<IMMessage> messages = new ArrayList<>();
                if (result != null) {
                    messages.addAll(result);
                }
                loaded.onLoaded(messages);
            }
        };
        if (remote) {
            NIMClient.getService(MsgService.class)
                    .pullMessageHistoryExType(anchor, 0, pageSize(), QueryDirectionEnum.QUERY_OLD, new MsgTypeEnum[]{MsgTypeEnum.text, MsgTypeEnum.image, MsgTypeEnum.custom})
                    .setCallback(callback);
        } else {
            NIMClient.getService(MsgService.class)
                    .queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, pageSize(), true)
                    .setCallback(callback);
        }
    }

    /** Loads the page before the first message shown when the list reaches its top. */
    private class MessageLoader implements com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseFetchLoadAdapter.RequestFetchMoreListener {
        @Override
        public void onFetchMoreRequested() {
            if (items.isEmpty()) {
                return;
            }
            query(items.get(0), new Loaded() {
                @Override
                public void onLoaded(List<IMMessage> messages) {
                    if (messages == null) {
                        adapter.fetchMoreComplete(new ArrayList<IMMessage>());
                        return;
                    }
                    adapter.updateShowTimeItem(messages, true, false);
                    if (messages.size() < pageSize()) {
                        adapter.fetchMoreEnd(messages);
                    } else {
                        adapter.fetchMoreComplete(messages);
                    }
                }
            });
        }
    }

    private boolean isMyMessage(IMMessage message) {
        return message.getSessionType() == container.sessionType
                && message.getSessionId() != null && message.getSessionId().equals(container.account);
    }

    /**
     * Received messages of this chat go in by their time (new ones at the bottom, a recall's tip where
     * the recalled message was); the list follows when it was at the bottom.
     */
    public void onIncomingMessage(List<IMMessage> messages) {
        boolean atBottom = isLastMessageVisible();
        List<IMMessage> added = new ArrayList<>();
        for (IMMessage message : messages) {
            if (isMyMessage(message) && indexOf(message.getUuid()) < 0) {
                added.add(message);
            }
        }
        if (added.isEmpty()) {
            return;
        }
        adapter.updateShowTimeItem(added, false, true);
        for (IMMessage message : added) {
            int at = items.size();
            while (at > 0 && items.get(at - 1).getTime() > message.getTime()) {
                at--;
            }
            items.add(at, message);
            adapter.notifyItemInserted(adapter.getHeaderLayoutCount() + at);
        }
        if (atBottom) {
            scrollToBottom();
        }
    }

    /** A message this user sent (or a local tip) goes to the bottom. */
    public void onMsgSend(IMMessage message) {
        if (indexOf(message.getUuid()) >= 0) {
            refreshMessageList();
            return;
        }
        List<IMMessage> added = new ArrayList<>();
        added.add(message);
        adapter.updateShowTimeItem(added, false, true);
        adapter.appendData(message);
        scrollToBottom();
    }

    /** The message's row is redrawn, e.g. after its status changed. */
    public void onMessageStatusChange(IMMessage message) {
        int index = indexOf(message.getUuid());
        if (index >= 0) {
            items.set(index, message);
            adapter.notifyItemChanged(adapter.getHeaderLayoutCount() + index);
        }
    }

    public void deleteItem(IMMessage message, boolean relocateTime) {
        adapter.deleteItem(message, relocateTime);
    }

    public void refreshMessageList() {
        adapter.notifyDataSetChanged();
    }

    /** Blessing bag rows show their new open state. */
    public void setRefreshMessageState() {
        refreshMessageList();
    }

    public List<IMMessage> getItems() {
        return items;
    }

    /** Adapter position of the last fully visible row, or -1. */
    public int lastItem() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) messageListView.getLayoutManager();
        return layoutManager.findLastCompletelyVisibleItemPosition();
    }

    /** Whether the list, as last laid out, can't scroll further down (rows inserted since are not laid out yet). */
    private boolean isLastMessageVisible() {
        return !messageListView.canScrollVertically(1);
    }

    public void scrollToBottom() {
        if (!items.isEmpty()) {
            messageListView.scrollToPosition(adapter.getBottomDataPosition());
        }
    }

    public void smoothMoveToPosition(int position) {
        messageListView.smoothScrollToPosition(adapter.getHeaderLayoutCount() + Math.max(0, Math.min(position, items.size() - 1)));
    }

    private int indexOf(String uuid) {
        if (uuid == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (uuid.equals(items.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the "@ you" tip for the newest @ of me that is in the list; a tap scrolls to it, hides
     * the tip and forgets the @s of this team.
     */
    public void locateRecentMessagePosition(List<TeamAitMessageBean> aitMessages, final TextView aitTip,
                                            final String teamId, final TeamAitMessageDao dao) {
        hasAitMessage = false;
        for (final TeamAitMessageBean bean : aitMessages) {
            final int index = indexOf(bean.messageUuid);
            if (index < 0) {
                continue;
            }
            hasAitMessage = true;
            aitTip.setVisibility(View.VISIBLE);
            aitTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = indexOf(bean.messageUuid);
                    if (current >= 0) {
                        smoothMoveToPosition(current);
                    }
                    aitTip.setVisibility(View.GONE);
                    hasAitMessage = false;
                    synchronized (dao) {
                        dao.deleteAitMessageByTeamId(teamId);
                    }
                }
            });
            return;
        }
    }

    /** Scrolls to the row of the command blessing bag, when it is in the list. */
    public void queryCommandBlessBagPosition(TeamBlessingBagMessageBean bag) {
        int index = indexOf(bag.messageUuid);
        if (index >= 0) {
            smoothMoveToPosition(index);
        }
    }

    /**
     * From now on, scrolling the list redraws the visible blessing bag rows once the list stops,
     * so their open state follows the tips shown above the list.
     */
    public void setRvScrollToJudgeBlessingBagTipsGone() {
        if (blessingBagTipsListener != null) {
            return;
        }
        blessingBagTipsListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    refreshMessageList();
                }
            }
        };
        messageListView.addOnScrollListener(blessingBagTipsListener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        refreshMessageList();
    }

    public void onDestroy() {
        MessageListPanelHelper.getInstance().registerObserver(clearObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeRevokeMessage(revokeObserver, false);
        if (blessingBagTipsListener != null) {
            messageListView.removeOnScrollListener(blessingBagTipsListener);
        }
    }

    /** Long press on a message: asks the server whether it is blocked, then offers the actions. */
    public class MsgItemEventListener implements MsgAdapter.ViewHolderEventListener {

        @Override
        public void onFooterClick(IMMessage message) {
            container.proxy.onItemFooterClick(message);
        }

        @Override
        public void onFailedBtnClick(IMMessage message) {
            message.setStatus(MsgStatusEnum.sending);
            onMessageStatusChange(message);
            container.proxy.sendMessage(message);
        }

        @Override
        public boolean onViewHolderLongClick(View clickView, View viewHolderView, IMMessage item) {
            if (recordOnly || !container.proxy.isLongClickEnabled()) {
                return true;
            }
            CustomAlertDialog dialog = new CustomAlertDialog(container.activity);
            YunXinHttpUtil.getInstance().getMessageStatus(item.getUuid(), new GroupMsgStatusCallback(this, item, dialog));
            return true;
        }

        /** Copy (text), reply (unless blocked), delete, and recall for team managers. */
        void prepareDialogItems(final IMMessage item, CustomAlertDialog dialog, boolean isBlock) {
            final Context context = container.activity;
            dialog.clearData();
            if (item.getMsgType() == MsgTypeEnum.text) {
                dialog.addItem(context.getString(R.string.x7_copy), new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, item.getContent()));
                        ToastHelper.showToast(context, context.getString(R.string.x7_copy_successed));
                    }
                });
            }
            if (!isBlock && item.getMsgType() != MsgTypeEnum.tip && item.getMsgType() != MsgTypeEnum.notification) {
                dialog.addItem(context.getString(R.string.uikit_reply), new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        repliedMessage = item;
                        MessageReplyUtil.setReplayView(MessageListPanelEx.this, context, item, item.getMsgType(), rootView);
                    }
                });
            }
            dialog.addItem(context.getString(R.string.uikit_delete), new CustomAlertDialog.onSeparateItemClickListener() {
                @Override
                public void onClick() {
                    NIMClient.getService(MsgService.class).deleteChattingHistory(item);
                    deleteItem(item, true);
                }
            });
            if (container.sessionType == SessionTypeEnum.Team && isTeamManager()) {
                dialog.addItem(context.getString(R.string.uikit_recall), new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        YunXinHttpUtil.getInstance().x7AssistantRecall(container.activity, container.account, item.getUuid(),
                                new RevokeMessageCallback(MessageListPanelEx.this, item));
                    }
                });
            }
        }

        private boolean isTeamManager() {
            TeamMember me = NIMClient.getService(TeamService.class).queryTeamMemberBlock(container.account, NimUIKit.getAccount());
            return me != null && (me.getType() == TeamMemberType.Owner || me.getType() == TeamMemberType.Manager);
        }
    }
}
