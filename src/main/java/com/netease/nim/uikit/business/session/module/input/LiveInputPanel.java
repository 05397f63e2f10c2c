/*
 * Drives the text input bar of a live chat room screen: it turns the send button, the edit box and
 * emoji picks into text or sticker messages for container.proxy, and it sends audio messages when
 * a recording succeeds. A send is allowed at most once per three seconds. When muteStatue is "1",
 * the member's mute state is fetched from the chat room service before the text goes out. Showing
 * and hiding the soft keyboard are paired with showKeyBoard and hideKeyBoard. These set a bottom
 * margin on the view four levels above messageActivityLayout and restyle the edit box between two
 * states that keyboardState tracks. Keyboard visibility reported from outside through
 * notifyKeyboardShowState decides whether an optional CustomerServiceTipHolder is shown or hidden.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.NimAntiSpamBean;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.CustomNotificationConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.x7market.component_base.emoji.EmojiSelectListener;
import com.weldania.x7market.component_base.emoji.EmojiHelper;
import com.weldania.x7market.component_base.myinterface.im.textinput.TextChangeListener;
import com.weldania.x7market.component_base.utils.String.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送消息
 */
public class LiveInputPanel implements EmojiSelectListener, IAudioRecordCallback, TextChangeListener {
    private static final String TAG = "MsgSendLayout";
    /**
     * Milliseconds between asking for the text layout and running showTextRunnable;
     * hideInputMethod cancels the pending run if it comes first.
     */
    private static final int SHOW_LAYOUT_DELAY = 200;
    /**
     * The states switchEditTextState moves the input bar between: the expanded keyboard layout and
     * the collapsed one.
     */
    private final static int STATE_SHOW_KEYBOARD = 1;
    private final static int STATE_HIDE_KEYBOARD = 0;
    public final static String JPG = ".jpg";
    /**
     * Image picking limits; none of the methods here reads them.
     */
    private static final int PICK_IMAGE_COUNT = 9;
    private static final int PORTRAIT_IMAGE_WIDTH = 720;
    // container
    protected Container container;
    protected View view;
    protected Handler uiHandler;
    // views
    private LinearLayout messageActivityBottomLayout;
    /**
     * The one edit box this panel reads, clears, styles and resizes; most methods below assume
     * initViews found it.
     */
    private EditText messageEditText;    // 输入框
    private TextView sendMessageTextIv; // 发送消息文本按钮
    private View messageInputBar;  // 文字输入框区域


    private SessionCustomization customization;
    /**
     * Set by onRecordStart so that onRecordFail only shows an error toast for a recording that had
     * actually started.
     */
    private boolean started = false;
    private boolean cancelled = false;
    private boolean touched = false; // 是否按着
    /**
     * Starts true and is cleared by hideInputMethod. showInputMethod uses it to move the cursor to
     * the end only on the first show after a hide.
     */
    private boolean isKeyboardShowed = true; // 是否显示键盘，true:输入后就显示输入法

    // 底部tab
    private boolean actionPanelBottomLayoutHasSetup = false;
    private boolean isIMStyle = true;//是否IM状态

    private List<BaseAction> actions;

    // data
    private long typingTime = 0;
    private boolean isRobotSession;

    // ait
    private TextWatcher aitTextWatcher;
    /**
     * Last value passed to notifyKeyboardShowState; it picks between showing and hiding the
     * customer service tip.
     */
    private boolean mIsKeyboardShowing = false;

    // 重置客服按钮是否可见
    private boolean mCustomerServiceEnabled = true;

    private boolean mAllMemberMute = false;

    /**
     * Width of the edit box in the collapsed state, captured from its layout params the first time
     * switchEditTextState runs. Zero means it has not been captured yet.
     */
    private int normalWidth;

    private Rect rect;
    /**
     * Starts as STATE_HIDE_KEYBOARD, so the first hideKeyBoard call returns at once and only a
     * showKeyBoard call can change the layout first.
     */
    private int keyboardState = STATE_HIDE_KEYBOARD;
    // 禁言信息
    private String muteStatue;
    //禁言原因
    private String muteReason;

    /**
     * Minimum gap in milliseconds between two accepted send clicks, for example 3000.
     */
    private int DURATION_OF_SEND_MESSAGE = 3 * 1000;
    /**
     * Time of the last accepted send click. switchEditTextState also reads it to keep the button
     * gray while the gap has not passed.
     */
    private long lastSendMessageTime = 0;
    //聊天室id
    private String roomId;
    /**
     * Cached container whose bottom margin lifts the input area above the keyboard; it is found
     * again on each show or hide.
     */
    private ViewGroup chatRoomFrameParent;
    private ViewGroup.LayoutParams chatRoomFrameParentLayoutParams;
    private ConstraintLayout messageActivityLayout;

    private int titleId = R.string.input_panel_photo;
    private boolean multiSelect = true;
    private boolean crop = false;

    /**
     * Keeps the collaborators and the room id, then calls init right away, so the given view must
     * already hold every id that initViews looks up.
     */
    public LiveInputPanel(Container container, View view, List<BaseAction> actions, boolean isIMStyle, String roomId) {
        this.container = container;
        this.view = view;
        this.actions = actions;
        this.uiHandler = new Handler();
        this.isIMStyle = isIMStyle;
        this.roomId = roomId;
        init();
    }

    /**
     * Views must be bound before the listeners and text watcher are attached; restoreText(false)
     * leaves the text unchanged.
     */
    private void init() {
        initViews();
        initInputBarListener();
        initTextEdit();
        restoreText(false);
        // Each action learns its position in the list; onActivityResult later maps a request code
        // back to actions.get(position).
        for (int i = 0; i < actions.size(); ++i) {
            actions.get(i).setIndex(i);
            actions.get(i).setContainer(container);
        }
    }

    private void initViews() {
        messageActivityBottomLayout = (LinearLayout) view.findViewById(R.id.messageActivityBottomLayout);
        messageInputBar = view.findViewById(R.id.textMessageLayout);
        messageEditText = (EditText) view.findViewById(R.id.editTextMessage);
        sendMessageTextIv = (TextView) view.findViewById(R.id.buttonSendMessage);
        // Chat rooms get their own hint, which the focus listener and an unmute set again.
        if (container.sessionType == SessionTypeEnum.ChatRoom) {
            messageEditText.setHint(R.string.x7_live_chat_room_hint);
        }
        messageActivityLayout = (ConstraintLayout) view.findViewById(R.id.messageActivityLayout);
    }

    private void initInputBarListener() {
        sendMessageTextIv.setOnClickListener(clickListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTextEdit() {
        // Single text class with the multi-line flag, so long input wraps instead of scrolling on
        // one line.
        messageEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        messageEditText.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // While the perfect-info dialog is shown, the touch is consumed and the keyboard
                // hidden, so the box never takes focus.
                if (XIMCCUtil.callLive().isShowUserPerfectInfoDialog(container.activity)) {
                    hideInputMethod();
                    return true;
                }
                // setInputUnClickState(false) makes the box unclickable, which skips the switch to
                // the text layout.
                if (messageEditText.isClickable()) {
                    switchToTextLayout(true);
                }
            }
            // Returning false lets the EditText handle the touch normally after the layout switch
            // is queued.
            return false;
        });
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (container.sessionType == SessionTypeEnum.ChatRoom) {
                messageEditText.setHint(R.string.x7_live_chat_room_hint);
            }
        });
        // Forwards every callback to the optional @-mention watcher. It also replaces emoji codes
        // in the new text, trims input that is too wide and sends a typing notice.
        messageEditText.addTextChangedListener(new TextWatcher() {
            // Position and length of the latest insertion from onTextChanged, kept so
            // afterTextChanged can scan just that span for emoji.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (aitTextWatcher != null) {
                    aitTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.start = start;
                this.count = count;
                if (aitTextWatcher != null) {
                    aitTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emoji replacement runs first, so the width check that follows measures the text
                // as it will be shown.
                EmojiHelper.replaceEmoji(container.activity, s, start, count);
                int editEnd = messageEditText.getSelectionEnd();
                // The watcher detaches itself so its own deletions do not call it again. The loop
                // then deletes one character before the cursor until StringHelper.displayWidth is
                // within maxInputTextLength, or the cursor reaches 0. For example, a width of 12
                // against a limit of 10, with the cursor at the end, drops trailing characters
                // until the width is 10 or less.
                messageEditText.removeTextChangedListener(this);
                // 超出最大长度时从光标处往前删除
                while (StringHelper.displayWidth(s.toString()) > NimUIKitImpl.getOptions().maxInputTextLength && editEnd > 0) {
                    s.delete(editEnd - 1, editEnd);
                    editEnd--;
                }
                // Puts the cursor where the deletions stopped, since removing characters could
                // otherwise leave it at a stale index.
                messageEditText.setSelection(editEnd);
                messageEditText.addTextChangedListener(this);
                if (aitTextWatcher != null) {
                    aitTextWatcher.afterTextChanged(s);
                }
                // Runs on every change; the rate limit lives inside sendTypingCommand.
                sendTypingCommand();
            }
        });
    }

    // 单聊时通知对方正在输入
    private void sendTypingCommand() {
        // No notice is sent when the session is with the current user's own account.
        if (container.account.equals(NimUIKit.getAccount())) {
            return;
        }
        // Team and chat room sessions are skipped, so typing notices only go to other session
        // types.
        if (container.sessionType == SessionTypeEnum.Team || container.sessionType == SessionTypeEnum.ChatRoom) {
            return;
        }
        // At most one notice per 5000 ms. For example, changes at 1000, 3000 and 7000 ms send at
        // 1000 and 7000, given that typingTime starts at 0 and the first change is more than 5000
        // ms after it.
        if (System.currentTimeMillis() - typingTime > 5000L) {
            typingTime = System.currentTimeMillis();
            CustomNotification command = new CustomNotification();
            command.setSessionId(container.account);
            command.setSessionType(container.sessionType);
            CustomNotificationConfig config = new CustomNotificationConfig();
            // The notice is a silent signal: it neither pushes nor raises the unread count, and
            // its body is the JSON object with id "1".
            config.enablePush = false;
            config.enableUnreadCount = false;
            command.setConfig(config);
            JSONObject json = new JSONObject();
            json.put("id", "1");
            command.setContent(json.toString());
            NIMClient.getService(MsgService.class).sendCustomNotification(command);
        }
    }

    /**
     * Makes the input bar visible. It then either shows the keyboard after SHOW_LAYOUT_DELAY or
     * hides it at once.
     */
    private void switchToTextLayout(boolean needShowInput) {
        messageEditText.setVisibility(View.VISIBLE);
        messageInputBar.setVisibility(View.VISIBLE);
        if (needShowInput) {
            uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
        } else {
            hideInputMethod();
        }
    }

    /**
     * Routes a result back to the action that started it. Only RESULT_OK results are passed on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Takes bits 8 to 15 of the code, sign-extended. For example, 259 shifted left by 16 gives
        // 0x01030000, and shifting right by 24 gives 1, so actions.get(0) is used. A value of 0
        // means no action slot, and the result is dropped.
        int actionIndex = (requestCode << 16) >> 24;
        if (actionIndex != 0) {
            actionIndex--;
            if (actionIndex < 0 | actionIndex >= actions.size()) {
                AbsNimLog.d(TAG, "request code out of actions' range");
                return;
            }
            BaseAction action = actions.get(actionIndex);
            if (action != null) {
                // The action gets back only the low 8 bits, such as 3 from 259, which is the code
                // it passed to makeRequestCode.
                action.onActivityResult(requestCode & 0xff, resultCode, data);
            }
        }
    }

    /**
     * Packs index plus 1 into bits 8 to 15 and the caller's code into bits 0 to 7. Codes above 255
     * are rejected because they would spill into the slot bits.
     */
    protected int makeRequestCode(int requestCode) {
        if ((requestCode & ~0xff) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // With index 0 and requestCode 3, this gives (1 << 8) + 3 = 259.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }


    public void onPause() {

    }

    public void onDestroy() {

    }

    /**
     * Hides the input now or after the double-tap timeout; it always returns false.
     */
    public boolean collapse(boolean immediately) {
        hideAllInputLayout(immediately);
        return false;
    }


    /**
     * Does nothing when the value is unchanged. Otherwise it disables or restores sending and
     * editing for all members.
     */
    public void setAllMemberMute(boolean mute) {
        if (mAllMemberMute == mute) {
            return;
        }
        mAllMemberMute = mute;
        AppContextHolder.getContext().getResources();
        if (mute) {
            sendMessageTextIv.setClickable(false);
            // The mute hint is posted with zero delay, so it is applied on a later main-loop pass
            // after the text is cleared and the box is disabled.
            AppContextHolder.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageEditText.setHint(R.string.im_X7InputPanel_beenAllMemberMute);
                }
            }, 0);
            // Any draft text is dropped when everyone is muted.
            messageEditText.setText("");
            messageEditText.setEnabled(false);
            if (XIM.ENVIRONMENT.isSdk())
                messageEditText.setBackgroundResource(0);
        } else {
            sendMessageTextIv.setClickable(true);
            messageEditText.setEnabled(true);
            messageEditText.setHint(R.string.x7_live_chat_room_hint);
            if (XIM.ENVIRONMENT.isSdk())
                hideInputMethod();
        }
    }

    public void setMuteStatue(String statue) {
        muteStatue = statue;
    }

    public void addAitTextWatcher(TextWatcher watcher) {
        this.aitTextWatcher = watcher;
    }


    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        setCustomization(customization);
    }

    /**
     * Checks one account's temporary mute state in the given room, then either shows the mute hint
     * or carries on with the click on v. The result arrives asynchronously, after the click
     * handler has returned.
     */
    public void searchMemberState(final String account, String roomId, final View v) {
        List<String> members = new ArrayList<>(1);
        members.add(account);
        NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomId, members)
                .setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    @Override
                    public void onResult(int code, List<ChatRoomMember> result, Throwable exception) {
                        boolean success = false;
                        // Only RES_SUCCESS with a non-empty list counts as success, and only the
                        // first member is checked; a failed query shows the mute hint and sends
                        // nothing.
                        if (code == ResponseCode.RES_SUCCESS && result != null && !result.isEmpty()) {
                            success = true;
                        }
                        if (success) {
                            // Only the first returned member is checked.
                            if (result.get(0).isTempMuted()) {
                                setMuteHint();
                            } else {
                                // Clearing the status to "0" lets later clicks go straight to
                                // clickAction without another query.
                                setMuteStatue("0");
                                clickAction(v);
                            }
                        } else {
                            setMuteHint();
                            AbsNimLog.e(TAG, "fetch chat room member failed, code=" + code);
                        }
                    }
                });
    }

    /**
     * Handles the send button. It ignores clicks while the perfect-info dialog shows and throttles
     * clicks by DURATION_OF_SEND_MESSAGE. Any exception becomes a log entry and a toast.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (XIMCCUtil.callLive().isShowUserPerfectInfoDialog(container.activity)) {
                    return;
                }
                long current = System.currentTimeMillis();
                boolean isCanSendMsg = false;
                // The gap must be strictly greater than the limit. With the last accepted click at
                // 8000 and a new one at 10000, the 2000 ms gap is too short, so nothing is sent.
                if ((current - lastSendMessageTime) > DURATION_OF_SEND_MESSAGE) {
                    isCanSendMsg = true;
                }
                if (isCanSendMsg) {
                    if ("1".equals(muteStatue)) {
                        // Muted status "1" defers the send until the member query returns.
                        searchMemberState(NimUIKit.getAccount(), roomId, v);
                    } else {
                        clickAction(v);
                    }
                    // The timestamp is updated even when the text turns out empty or the mute
                    // query blocks the send.
                    lastSendMessageTime = current;
                } else {
                    // A throttled click only grays the button text; switchEditTextState sets it
                    // back to white later.
                    sendMessageTextIv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.gray7));
                }
            } catch (Exception e) {
                LogUtils.error("点击发送消息出错：" + LogUtils.stackTraceOf(e));
                String errorStr = NimUIKit.getContext().getString(R.string.x7base_X7InputPanel_sendError);
                ToastHelper.showToast(container.activity, errorStr);
            }
        }
    };

    /**
     * Only the send button view leads to a send; other views are ignored.
     */
    private void clickAction(View v) {
        if (v == sendMessageTextIv) {
            onTextMessageSendButtonPressed();
        }
    }

    protected IMMessage createTextMessage(String text) {
        return MessageBuilder.createTextMessage(container.account, container.sessionType, text);
    }

    // 发送文本消息
    private void onTextMessageSendButtonPressed() {
        // Surrounding whitespace is trimmed, so a draft of only spaces counts as empty and shows
        // the prompt toast.
        String savedString = messageEditText.getText().toString().trim();
        if (!savedString.equals("")) {
            IMMessage textMessage = createTextMessage(savedString);
            X7Util.addExtraMessageData(textMessage);
            // The draft is cleared and the keyboard hidden only when the proxy accepts the
            // message, so a rejected text stays in the box.
            boolean sendFlag = container.proxy.sendMessage(textMessage);
            if (sendFlag) {
                restoreText(true);
                hideInputMethod();
            }
        } else {
            String plsInputContent = NimUIKit.getContext().getString(R.string.x7base_X7InputPanel_inputContent);
            ToastUtils.showOnMainThread(container.activity, plsInputContent, Toast.LENGTH_SHORT);
        }
    }

    // 发送贴图消息
    @Override
    public void onStickerSelected(String category, String item) {
        Log.i("InputPanel", "onStickerSelected, category =" + category + ", sticker =" + item);

        // Stickers are sent only after setCustomization or reload has supplied a customization to
        // build the attachment.
        if (customization != null) {
            MsgAttachment attachment = customization.createStickerAttachment(category, item);
            IMMessage message = MessageBuilder.createCustomMessage(container.account, container.sessionType, "贴图消息", attachment);
            NIMAntiSpamOption option = new NIMAntiSpamOption();
            option.enable = true;
            // Anti-spam content is a JSON form of NimAntiSpamBean made from type 2 and the sticker
            // item.
            option.content = JsonParser.toJson(new NimAntiSpamBean(2, item));
            message.setNIMAntiSpamOption(option);
            X7Util.addExtraMessageData(message);
            container.proxy.sendMessage(message);
        }
    }

    /**
     * Closes the keyboard and the expanded layout: it cancels any pending show, hides the soft
     * input, drops focus and then restores the collapsed layout through hideKeyBoard.
     */
    public void hideInputMethod() {
        isKeyboardShowed = false;
        // Without this, a delayed showTextRunnable could reopen the keyboard right after it was
        // hidden.
        uiHandler.removeCallbacks(showTextRunnable);
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        messageEditText.clearFocus();
        hideKeyBoard();
    }

    /**
     * Focuses the given box and asks the input method to show. It then tells the proxy that the
     * panel expanded.
     */
    private void showInputMethod(EditText editTextMessage) {
        editTextMessage.requestFocus();
        // The cursor jumps to the end only on the first show after a hide; later shows keep the
        // user's cursor position.
        if (!isKeyboardShowed) {
            editTextMessage.setSelection(editTextMessage.getText().length());
            isKeyboardShowed = true;
        }
        InputMethodManager imm = (InputMethodManager) container.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editTextMessage, 0);
        container.proxy.onInputPanelExpand();
    }

    /**
     * Restyles the send button, the bottom layout and the edit box for the expanded or collapsed
     * state. It does nothing if the state is already the requested one.
     */
    private void switchEditTextState(EditText editText, int state) {
        if (keyboardState == state) {
            return;
        }
        sendMessageTextIv.setBackgroundResource(state == STATE_SHOW_KEYBOARD ? R.drawable.bg_orange_f90_corner_45 : R.drawable.x7_im_chatroom_receive_message_single_line_bg_99000000_20);
        messageActivityBottomLayout.setBackgroundColor(
                AppContextHolder.getColor(state == STATE_SHOW_KEYBOARD ? R.color.x7_color_ff222222 : R.color.transparent)
        );
        editText.setBackgroundResource(state == STATE_SHOW_KEYBOARD ? R.drawable.bg_solid_00_corner_18 : R.drawable.x7_nim_bg_send_message);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editText.getLayoutParams();
        lp.weight = state == STATE_SHOW_KEYBOARD ? 1 : 0;
        // The first call records the collapsed width before the expanded state overwrites it with
        // WRAP_CONTENT.
        if (normalWidth == 0) {
            normalWidth = lp.width;
        }
        // When expanded, weight 1 with WRAP_CONTENT lets the box fill the row; when collapsed,
        // weight 0 brings back the recorded fixed width.
        lp.width = state == STATE_SHOW_KEYBOARD ? ViewGroup.LayoutParams.WRAP_CONTENT : normalWidth;
        lp.leftMargin = AppContextHolder.dpToPx(18);
        lp.rightMargin = state == STATE_SHOW_KEYBOARD ? AppContextHolder.dpToPx(18) : AppContextHolder.dpToPx(6);
        editText.setLayoutParams(lp);
        keyboardState = state;
        // The button text stays gray only while expanded and within 3000 ms of the last send;
        // collapsing always makes it white.
        if ((System.currentTimeMillis() - lastSendMessageTime) <= DURATION_OF_SEND_MESSAGE && state != STATE_HIDE_KEYBOARD) {
            sendMessageTextIv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.gray7));
        } else {
            sendMessageTextIv.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.base_white));
        }
    }

    // 更新文字编辑框内容
    private void restoreText(boolean clear) {
        // Only a true argument clears the box; false leaves the draft as it is.
        if (clear) {
            messageEditText.setText("");
        }
    }

    // 保存最近使用的表情
    private void saveLateastEmoji(String means) {
        // Keeps a "#"-terminated list of recent emoji in preferences, newest first. For example,
        // "a#b#" plus c gives "c#a#b#". Errors are logged and do not stop the caller.
        try {
            String meansHashs = AppContextHolder.getPreferences().getString("sp_lateast_emoji", "");
            if (!StringUtils.isEmpty(meansHashs)) {
                // An emoji that is already listed moves to the front instead of being added twice.
                if (meansHashs.contains(means)) {
                    meansHashs = meansHashs.replace(means + "#", "");
                    meansHashs = means + "#" + meansHashs;
                } else {
                    String[] hashs = meansHashs.split("#");
                    // A full list of 7 keeps the new emoji plus the first 6 old ones, so the
                    // oldest falls off and the count stays at 7.
                    if (hashs.length == 7) {
                        meansHashs = means + "#";
                        for (int i = 0; i < hashs.length - 1; i++) {
                            meansHashs = meansHashs + hashs[i] + "#";
                        }
                    } else {
                        meansHashs = means + "#" + meansHashs;
                    }
                }
            } else {
                meansHashs = means + "#";
            }
            // apply writes the preference asynchronously, so this call does not block the UI
            // thread.
            AppContextHolder.getPreferences().edit().putString("sp_lateast_emoji", meansHashs).apply();
        } catch (Exception e) {
            LogUtils.error(LogUtils.stackTraceOf(e));
        }
    }

    /**
     * Handles an emoji pick: the "/DEL" key sends a delete key press, and any other key replaces
     * the current selection.
     */
    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = messageEditText.getText();
        if (key.equals("/DEL")) {
            messageEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = messageEditText.getSelectionStart();
            int end = messageEditText.getSelectionEnd();
            // A negative selection, such as when the box has no cursor, is clamped to 0, so the
            // emoji is inserted at the start.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            // This edit goes through the text watcher, which handles emoji replacement, width
            // trimming and the typing notice.
            mEditable.replace(start, end, key);
            saveLateastEmoji(key);
        }
    }


    /**
     * Hides the keyboard and, if enabled, shows the customer service tip. This runs right away or
     * after the double-tap timeout.
     */
    private void hideAllInputLayout(boolean immediately) {
        // The runnable is made once and reused on later calls.
        if (hideAllInputLayoutRunnable == null) {
            hideAllInputLayoutRunnable = new Runnable() {
                @Override
                public void run() {
                    hideInputMethod();
                    if (mCustomerServiceEnabled) {
                        notifyShowCustomerServiceTip();
                    }
                }
            };
        }
        uiHandler.postDelayed(hideAllInputLayoutRunnable, immediately ? 0 : ViewConfiguration.getDoubleTapTimeout());
    }

    /**
     * Builds a path for a new temporary .jpg in temp storage from a compact random UUID.
     */
    private String tempFile() {
        return StorageUtil.getWritePath(StringHelper.randomUuidCompact() + JPG, StorageType.TYPE_TEMP);
    }

    /**
     * Keeps the customer service tip opposite to the keyboard: it is hidden, not immediately,
     * while the keyboard shows, and shown otherwise.
     */
    private void judgeCustomerServiceIvVisibility() {
        if (mCustomerServiceEnabled) {
            if (mIsKeyboardShowing) {
                notifyHideCustomerServiceTip(false);
            } else {
                notifyShowCustomerServiceTip();
            }
        }
    }

    /**
     * Hiding is skipped when the feature is off or no holder has been set.
     */
    private void notifyHideCustomerServiceTip(boolean immediately) {
        if (mCustomerServiceEnabled && mCustomerServiceTipHolder != null) {
            mCustomerServiceTipHolder.hide(immediately);
        }
    }

    private void notifyShowCustomerServiceTip() {
        if (mCustomerServiceEnabled && mCustomerServiceTipHolder != null) {
            mCustomerServiceTipHolder.show();
        }
    }

    /**
     * Writes bottomMargin into the cached params for each layout type checked. The caller must
     * then call setLayoutParams for the change to apply.
     */
    private void setKeyBoardBottomMargin(int margin) {
        if (chatRoomFrameParentLayoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) chatRoomFrameParentLayoutParams).bottomMargin = margin;
        }
        if (chatRoomFrameParentLayoutParams instanceof RelativeLayout.LayoutParams) {//RelativeLayout的params布局
            ((RelativeLayout.LayoutParams) chatRoomFrameParentLayoutParams).bottomMargin = margin;
        }

        if (chatRoomFrameParentLayoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) chatRoomFrameParentLayoutParams).bottomMargin = margin;
        }
        if (chatRoomFrameParentLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) chatRoomFrameParentLayoutParams).bottomMargin = margin;
        }
    }

    /**
     * Shows muteReason as a toast, or a default muted message when no reason is set or it is
     * blank.
     */
    private void setMuteHint() {
        String muteHint = muteReason;
        if (StringUtils.isAllBlank(muteHint)) {
            muteHint = NimUIKit.getContext().getString(R.string.im_X7InputPanel_youMute);
        }
        ToastHelper.showToast(container.activity, muteHint);
    }

    // deal with send event
    private transient int index;
    /**
     * Created lazily by hideAllInputLayout.
     */
    private Runnable hideAllInputLayoutRunnable;

    public EditText getMessageEditText() {
        return messageEditText;
    }

    /**
     * Posted by switchToTextLayout, onTextAdd and onTextDelete, and cancelled by hideInputMethod.
     */
    private Runnable showTextRunnable = new Runnable() {
        @Override
        public void run() {
            showInputMethod(messageEditText);
        }
    };


    // 重置客服按钮
    public void notifyKeyboardShowState(boolean showing) {
        // Keyboard visibility is reported from outside; this panel only updates the customer
        // service tip from it.
        LogUtils.debug("notifyKeyboardShowState: showing = " + showing);
        mIsKeyboardShowing = showing;
        judgeCustomerServiceIvVisibility();
    }

    /**
     * The holder may stay null; every show and hide call checks for that.
     */
    public void setCustomerServiceTipHolder(CustomerServiceTipHolder customerServiceTipHolder) {
        this.mCustomerServiceTipHolder = customerServiceTipHolder;
    }

    // 客服按钮的显示逻辑绑定
    public interface CustomerServiceTipHolder {
        /**
         * Called when the keyboard is hidden and the tip is enabled.
         */
        void show();

        void hide(boolean immediately);
    }

    /**
     * Set only through setCustomerServiceTipHolder.
     */
    private CustomerServiceTipHolder mCustomerServiceTipHolder;

    /**
     * An orientation change only hides the keyboard and restores the collapsed layout.
     */
    public void initOrientationData() {
        hideInputMethod();
    }

    /**
     * Applies a text insertion from another input source, and makes sure the text layout and
     * keyboard come up first.
     */
    @Override
    public void onTextAdd(String content, int start, int length) {
        // If the box is hidden, it is shown with a delayed keyboard; otherwise only the keyboard
        // show is queued.
        if (messageEditText.getVisibility() != View.VISIBLE) {
            switchToTextLayout(true);
        } else {
            uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
        }
        // The insertion runs through the text watcher too, so emoji replacement and width trimming
        // apply.
        messageEditText.getEditableText().insert(start, content);
    }

    /**
     * Applies a deletion from another input source, opening the text layout and keyboard first.
     */
    @Override
    public void onTextDelete(int start, int length) {
        if (messageEditText.getVisibility() != View.VISIBLE) {
            switchToTextLayout(true);
        } else {
            uiHandler.postDelayed(showTextRunnable, SHOW_LAYOUT_DELAY);
        }
        // Removes the range from start to start + length; for example, start 2 and length 3
        // removes characters 2, 3 and 4.
        messageEditText.getEditableText().replace(start, start + length, "");
    }

    public int getEditSelectionStart() {
        return messageEditText.getSelectionStart();
    }

    public void setMuteReason(String muteReason) {
        this.muteReason = muteReason;
    }

    @Override
    public void onRecordReady() {

    }

    /**
     * Marks the recording as started so that a later failure is reported.
     */
    @Override
    public void onRecordStart(File audioFile, RecordType recordType) {
        started = true;
        if (!touched) {
            return;
        }
    }

    /**
     * Each successful recording is sent at once as an audio message in the current session.
     */
    @Override
    public void onRecordSuccess(File audioFile, long audioLength, RecordType recordType) {
        IMMessage audioMessage = MessageBuilder.createAudioMessage(container.account, container.sessionType, audioFile, audioLength);
        container.proxy.sendMessage(audioMessage);
    }

    @Override
    public void onRecordFail() {
        // A failure before onRecordStart shows no toast.
        if (started) {
            ToastHelper.showToast(container.activity, R.string.recording_error);
        }
    }

    @Override
    public void onRecordCancel() {

    }

    @Override
    public void onRecordReachedMaxTime(int maxTime) {

    }


    /**
     * Passing false makes the send button, edit box clicks and focus inert, which also makes
     * showKeyBoard return early.
     */
    public void setInputUnClickState(boolean clickState) {
        sendMessageTextIv.setClickable(clickState);
        messageEditText.setClickable(clickState);
        messageEditText.setFocusable(clickState);
        messageEditText.setFocusableInTouchMode(clickState);
    }

    /**
     * Always reports that no recording is in progress.
     */
    public boolean isRecording() {
        return false;
    }

    /**
     * Expands the input above the soft keyboard by setting a bottom margin on a distant container
     * and switching to the expanded style. Any exception is logged and leaves the state unchanged.
     */
    public void showKeyBoard(int orientation, int barHeight, int mScreenWidth) {
        try {
            // Nothing is done if the panel is already expanded, or if the box cannot be clicked or
            // focused.
            if (keyboardState == STATE_SHOW_KEYBOARD) {
                return;
            }
            if (messageEditText.isClickable() == false) {
                return;
            }
            if (messageEditText.isFocusable() == false) {
                return;
            }
            // The container is the fourth ancestor of messageActivityLayout. A shorter chain or a
            // parent that is not a ViewGroup throws, and the catch below handles it.
            chatRoomFrameParent = (ViewGroup) messageActivityLayout.getParent().getParent().getParent().getParent();
            if (chatRoomFrameParent == null) {
                return;
            }
            chatRoomFrameParentLayoutParams = chatRoomFrameParent.getLayoutParams();
            if (chatRoomFrameParentLayoutParams == null) {
                return;
            }
            // When mScreenWidth equals 1, orientation is added to barHeight. For example,
            // barHeight 600 and orientation 40 give a margin of 640.
            if (mScreenWidth == 1) {
                barHeight += orientation;
            }
            setKeyBoardBottomMargin(barHeight);
            // The params must be set again for the new margin to trigger a layout pass.
            chatRoomFrameParent.setLayoutParams(chatRoomFrameParentLayoutParams);
            switchEditTextState(messageEditText, STATE_SHOW_KEYBOARD);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTraceOf(e));
        }
    }

    /**
     * Undoes showKeyBoard by setting the container's bottom margin to 0 and switching to the
     * collapsed style. It does nothing when already collapsed.
     */
    public void hideKeyBoard() {
        if (keyboardState == STATE_HIDE_KEYBOARD) {
            return;
        }
        try {
            if (messageActivityLayout == null)
                return;
            try {
                // If the lookup fails, the warning is logged and the container cached by an
                // earlier call is used instead.
                chatRoomFrameParent = (ViewGroup) messageActivityLayout.getParent().getParent().getParent().getParent();
            } catch (Exception e) {
                LogUtils.warn(e.toString());
            }
            if (chatRoomFrameParent == null) {
                return;
            }
            chatRoomFrameParentLayoutParams = chatRoomFrameParent.getLayoutParams();
            if (chatRoomFrameParentLayoutParams == null) {
                return;
            }
            //底部margin变成0
            setKeyBoardBottomMargin(0);
            //重新设置布局
            chatRoomFrameParent.setLayoutParams(chatRoomFrameParentLayoutParams);
            switchEditTextState(messageEditText, STATE_HIDE_KEYBOARD);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTraceOf(e));
        }
    }

    /**
     * Sets the edit box width for the given orientation. It does nothing before the views are
     * bound or when the box has no layout params yet.
     */
    public void setOrientationStyle(int orientation) {
        if (messageEditText == null) {
            return;
        }
        ViewGroup.LayoutParams lp = messageEditText.getLayoutParams();
        if (lp == null) return;
        // A portrait orientation gives a 175 dp box; any other value gives 200 dp.
        lp.width = (ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT == orientation || ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) ? AppContextHolder.dpToPx(175) : AppContextHolder.dpToPx(200);
        messageEditText.setLayoutParams(lp);
        // The state is marked collapsed without restyling, so the next showKeyBoard goes ahead and
        // the next hideKeyBoard returns at once.
        keyboardState = STATE_HIDE_KEYBOARD;
    }
}
