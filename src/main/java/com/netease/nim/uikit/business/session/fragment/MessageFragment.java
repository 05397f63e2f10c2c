/*
 * Runs one chat session. onActivityCreated reads the arguments and builds the shared Container,
 * the message list, the input bar and, in team chats, an AitManager watching the input; it then
 * runs initViews and registers the receive observer. Incoming batches go whole to
 * onReceiveNotFilterMessage, then filtered to this session to onReceiveNewMessage. sendMessage
 * adds the @ force push, sends through MsgService, shows the message at once and updates its
 * status when the SDK answers. onResume marks this chat as open to the SDK, and onPause clears
 * that.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.ait.AitManager;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.business.session.module.input.X7InputPanel;
import com.netease.nim.uikit.business.session.module.list.MessageListPanelEx;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

/**
 * A chat: the message list above the input bar. Reads the session from its arguments ("account",
 * "type", "customization"), shows the messages of that session as they arrive and sends what the
 * input bar writes.
 */
public class MessageFragment extends TFragment implements ModuleProxy {

    protected View rootView;

    protected String sessionId;

    protected SessionTypeEnum sessionType;

    protected SessionCustomization customization;

    /** The team of a team chat, once known. */
    protected Team mTeam;

    public X7InputPanel inputPanel;

    protected MessageListPanelEx messageListPanel;

    /**
     * Null outside team chats, and every use checks for null first.
     */
    protected AitManager aitManager;

    /**
     * BaseMessageActivity reads this to choose the view the fragment replaces, so it must be set
     * before the fragment is placed.
     */
    private int containerId;

    private final Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            onReceiveNotFilterMessage(messages);
            List<IMMessage> mine = new ArrayList<>();
            for (IMMessage message : messages) {
                // A message belongs here only when both session type and id match, so a team and a
                // user sharing an id stay apart.
                if (message.getSessionType() == sessionType && sessionId.equals(message.getSessionId())) {
                    mine.add(message);
                }
            }
            if (!mine.isEmpty()) {
                onReceiveNewMessage(mine);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: parseIntent builds the panels that initViews and the observer use.
        // The observer is registered last, so no message arrives before messageListPanel exists.
        parseIntent();
        initViews();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
    }

    private void parseIntent() {
        Bundle arguments = getArguments();
        sessionId = arguments.getString("account");
        sessionType = (SessionTypeEnum) arguments.getSerializable("type");
        customization = (SessionCustomization) arguments.getSerializable("customization");

        // One Container carries the activity, the session and this fragment as the ModuleProxy,
        // and both the list and the input bar share it.
        Container container = new Container(activity, sessionId, sessionType, this);
        messageListPanel = new MessageListPanelEx(container, rootView, false, false, true);
        inputPanel = new X7InputPanel(container, rootView, customization);
        if (sessionType == SessionTypeEnum.Team) {
            aitManager = new AitManager(activity, sessionId);
            // The AitManager watches the input text so that a typed "@" opens the member picker;
            // the picked name comes back through the listener below.
            inputPanel.getMessageEditText().addTextChangedListener(aitManager);
            aitManager.setTextChangeListener(new AitManager.AitTextChangeListener() {
                @Override
                public void onAitPicked(String name, boolean all) {
                    // For a single member the listener gets an account, which is turned into the
                    // member's display name. For the whole team the name is already the "所有人"
                    // text.
                    inputPanel.setTextWithAit(all ? name : TeamHelper.getTeamMemberDisplayName(sessionId, name), true);
                }
            });
        }
    }

    /** Called once the list and the input bar exist; subclasses find their own views here. */
    public void initViews() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the SDK this session is on screen while the fragment is resumed; onPause resets it
        // to none.
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, sessionType);
    }

    @Override
    public void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated, so the SDK stops calling into this
        // fragment once it is destroyed.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        if (messageListPanel != null) {
            messageListPanel.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (aitManager != null) {
            // AitManager ignores all results but the picker's request code; the list panel is
            // handed every result as well.
            aitManager.onActivityResult(requestCode, resultCode, data);
        }
        if (messageListPanel != null) {
            messageListPanel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Every message received, of any chat, before the ones of this chat are picked out. */
    public void onReceiveNotFilterMessage(List<IMMessage> messages) {
    }

    /** Messages received in this chat. */
    public void onReceiveNewMessage(List<IMMessage> messages) {
        messageListPanel.onIncomingMessage(messages);
    }

    /** Whether the message may be sent in this chat. */
    public boolean isAllowSendMessage(IMMessage message) {
        // Subclasses override this to refuse a message. False makes sendMessage skip everything,
        // including the @ push and the list append.
        return true;
    }

    /**
     * Sends the message and shows it at the bottom of the list; a message that may not be sent
     * is not sent and false is returned.
     */
    @Override
    public boolean sendMessage(final IMMessage message) {
        if (!isAllowSendMessage(message)) {
            return false;
        }
        // Must run before the reset below, since it reads the names collected while the message
        // was written.
        appendTeamMemberPush(message);
        // Marked as sending, so the list shows it in progress when it is appended below, before
        // the SDK answers.
        message.setStatus(MsgStatusEnum.sending);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                message.setStatus(MsgStatusEnum.success);
                refreshSent(message);
            }

            @Override
            public void onFailed(int code) {
                // Failure and exception both end in fail, and every outcome refreshes the row
                // through refreshSent.
                message.setStatus(MsgStatusEnum.fail);
                refreshSent(message);
            }

            @Override
            public void onException(Throwable exception) {
                message.setStatus(MsgStatusEnum.fail);
                refreshSent(message);
            }
        });
        // The message is appended right after the send starts, without waiting for the result.
        messageListPanel.onMsgSend(message);
        if (aitManager != null) {
            aitManager.reset();
        }
        return true;
    }

    private void refreshSent(final IMMessage message) {
        // The list panel is updated through postRunnable, not directly inside the SDK callback.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                messageListPanel.onMessageStatusChange(message);
            }
        });
    }

    /** A team message naming members (or the whole team) forces a push to them. */
    protected void appendTeamMemberPush(IMMessage message) {
        if (aitManager == null || sessionType != SessionTypeEnum.Team) {
            return;
        }
        List<String> accounts = aitManager.getAitTeamMember();
        // Example: with members A and B named and not the whole team, the push goes to [A, B].
        // With nothing named, no option is set. With the whole team named, the list is null, which
        // TeamMemberAitHelper.isAitMessage reads as everyone.
        if (!aitManager.isAitAll() && accounts.isEmpty()) {
            return;
        }
        MemberPushOption option = new MemberPushOption();
        option.setForcePush(true);
        option.setForcePushContent(message.getContent());
        option.setForcePushList(aitManager.isAitAll() ? null : accounts);
        message.setMemberPushOption(option);
    }

    /** Names the sender of the message in the input bar ("@nick ") and remembers the @. */
    public void toAitUser(IMMessage message) {
        if (sessionType != SessionTypeEnum.Team || message == null || aitManager == null) {
            return;
        }
        String account = message.getFromAccount();
        // A null sender, or this user's own message, adds no @.
        if (account == null || account.equals(NimUIKit.getAccount())) {
            return;
        }
        aitManager.setAitTeamMember(NimUIKit.getTeamProvider().getTeamMember(sessionId, account));
        inputPanel.setTextWithAit(TeamHelper.getTeamMemberDisplayName(sessionId, account), false);
    }

    public void updateTeam(Team team) {
        // mTeam and the AitManager's team are kept in step; the manager passes that team to the
        // member picker it opens.
        this.mTeam = team;
        if (aitManager != null) {
            aitManager.setTeamInformation(team);
        }
    }

    public void refreshMessageList() {
        messageListPanel.refreshMessageList();
    }

    /** After a rotation the list shows its last message again. */
    public void scrollWhenOrientationChanged() {
        messageListPanel.scrollToBottom();
    }

    /** The storage permission was granted: the picture picker opens. */
    public void userAgreePermission() {
        inputPanel.pickUserImage();
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public void onInputPanelExpand() {
        // When the input panel expands, the list scrolls to its last message so the newest one
        // stays visible.
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
    }

    @Override
    public boolean isLongClickEnabled() {
        return true;
    }

    @Override
    public void onItemFooterClick(IMMessage message) {
    }
}
