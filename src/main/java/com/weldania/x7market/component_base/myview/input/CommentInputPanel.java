/*
 * Runs a comment input bar whose views are looked up inside the given root view: an edit box, an
 * emoji button, a send button, an emoji/sticker picker and an actions panel that is inflated on
 * demand. Touching the edit box, tapping the emoji button or receiving text through
 * TextChangeListener switches between keyboard, emoji picker and actions panel. The show methods
 * hide the other panels first and then post a delayed runnable on the shared Handler, and the hide
 * methods remove that runnable so a queued show cannot reappear after a hide. A TextWatcher
 * converts emoji codes, trims text past a display-width limit and forwards events to an optional
 * external watcher, while picker selections go into the edit box or to the ClickInputCallback and
 * recent emoji are kept in shared preferences.
 */
package com.weldania.x7market.component_base.myview.input;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.emoji.EmojiHelper;
import com.weldania.x7market.component_base.emoji.EmojiSelectListener;
import com.weldania.x7market.component_base.emoji.TopicEmoticonPickerView;
import com.weldania.x7market.component_base.myinterface.ClickInputCallback;
import com.weldania.x7market.component_base.myinterface.DoneCallback;
import com.weldania.x7market.component_base.myinterface.im.textinput.TextChangeListener;
import com.weldania.x7market.component_base.utils.MarketComponentBridge;
import com.weldania.x7market.component_base.utils.String.StringHelper;
import com.weldania.x7market.component_base.utils.emojipic.EmojiFaceManager;

/**
 * 评论发送布局
 */
public class CommentInputPanel implements TextChangeListener, EmojiSelectListener {

    // 显示延迟时间（毫秒）
    private static final int SHOW_DELAY_MS = 200;

    private static final String TAG = "CommentMsgSendLayout";

    private Activity activity;
    /**
     * Every delayed show and hide runnable is posted here, so the removeCallbacks calls in the
     * hide methods can cancel a show that is still waiting.
     */
    protected Handler handler;// 界面处理类
    protected View rootView; // 根布局
    private LinearLayout bottomLayout; // 底部布局
    private View textMessageLayout; // 文字消息布局
    private TopicEmoticonPickerView emoticonPicker; // 表情控件
    private View emojiButton; // 切换到表情按钮
    private EditText messageEdit; // 文字消息编辑框
    private View sendButton; // 发送按钮
    private View addPicButton; // 添加图片按钮
    private View customerServiceLayout; // 客服布局
    // status
    private boolean keyboardShown = false;
    private boolean pendingHide = false;

    private boolean sending = false;
    private View actionsLayout; // 更多 actions 布局

    /**
     * When false, the next showKeyboard moves the cursor to the end of the text and sets it back
     * to true; hideKeyboard clears it, so the cursor jumps to the end only on the first keyboard
     * show after a hide.
     */
    private boolean cursorRestorePending = true;
    private boolean actionsShown = false; // 显示"+"布局

    private boolean keyboardEnabled = true;

    private long lastActionTime = 0L;
    private TextWatcher externalTextWatcher;

    private boolean pendingSend = false;
    private boolean disabled = false;
    private ClickInputCallback actionListener;
    private DoneCallback panelListener;
    /**
     * Wraps handleClick so an exception thrown while handling a click is caught and logged instead
     * of escaping into the view's click dispatch.
     */
    private View.OnClickListener buttonClickListener = v -> {
        try {
            handleClick(v);
        } catch (Exception e) {
            LogUtils.logError(
                    "点击发送消息出错：" + LogUtils.getErrorMessage(e)
            );
            AppContextHolder.getContext().getString(R.string.x7base_X7InputPanel_sendError);
        }
    };
    /**
     * Posted with SHOW_DELAY_MS by showEmojiPicker and removed by hideEmojiPicker.
     */
    private Runnable showEmojiPickerRunnable = new Runnable() {
        @Override
        public void run() {
            emoticonPicker.setVisibility(View.VISIBLE);
        }
    };
    private Runnable showActionsRunnable = new Runnable() {
        @Override
        public void run() {
            actionsLayout.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Posted by showTextInput, onTextAdd and onTextDelete; hideKeyboard removes it, so a hide
     * cancels a keyboard show that is still queued.
     */
    private Runnable showKeyboardRunnable = new Runnable() {
        @Override
        public void run() {
            showKeyboard(messageEdit);
        }
    };
    /**
     * Built lazily on the first hideAllDelayed call and reused after that.
     */
    private Runnable hideAllRunnable;

    /**
     * The context must be an Activity, or the cast throws ClassCastException, and anchor must
     * contain every view id looked up in findViews. The no-argument Handler binds to the calling
     * thread's Looper, so construct this on the UI thread.
     */
    public CommentInputPanel(Context context, View anchor, boolean enableKeyboard) {
        activity = (Activity) context;
        this.rootView = anchor;
        this.handler = new Handler();

        this.keyboardEnabled = enableKeyboard;
        init();
    }

    public CommentInputPanel(Context context, View anchor) {
        this(context, anchor, true);
    }

    public CommentInputPanel(Context context, View anchor, ClickInputCallback actions) {
        this(context, anchor, true);
        this.actionListener = actions;
    }

    /**
     * actions receives emoji-button clicks and sticker input; panelListener.onDone runs every time
     * the text input is shown.
     */
    public CommentInputPanel(Context context,
                             View anchor,
                             ClickInputCallback actions,
                             DoneCallback panelListener) {
        this(context, anchor, true);
        this.actionListener = actions;
        this.panelListener = panelListener;
    }

    private void init() {
        // view and listener
        findViews();
        bindClickListeners();
        setupEditText();

        EmojiFaceManager.getInstance().prefetchFaces();

        // Passing false leaves the text untouched; only true empties the edit box.
        clearText(false);
    }

    private void findViews() {
        //底部布局
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.messageActivityBottomLayout);
        //文字布局
        textMessageLayout = rootView.findViewById(R.id.textMessageLayout);
        //表情控件
        emoticonPicker = (TopicEmoticonPickerView) rootView.findViewById(R.id.emoticon_picker_view);
        emoticonPicker.setActivity(activity);
        //切换表情按钮
        emojiButton = rootView.findViewById(R.id.yunXin_messageEdit_emoji_iv);
        //文字输入框
        messageEdit = (EditText) rootView.findViewById(R.id.yunXin_messageEdit_editTextMessage_et);
        //发送消息按钮
        sendButton = rootView.findViewById(R.id.yunXin_messageEdit_commit_iv);
        //添加图片按钮
        addPicButton = rootView.findViewById(R.id.yunXin_messageEdit_addPic_iv);

        messageEdit.setHint(R.string.x7base_IM_xml_saySomething);

        //客服布局
        customerServiceLayout = rootView.findViewById(R.id.yunXin_messageEdit_customerService_rl);

        // The image and customer-service entries are hidden, so this bar offers only text, emoji
        // and send.
        addPicButton.setVisibility(View.GONE);
        customerServiceLayout.setVisibility(View.GONE);

        ((ImageView) emojiButton).setImageResource(R.drawable.x7base_comment_emoji_selector);
    }

    private void bindClickListeners() {
        emojiButton.setOnClickListener(buttonClickListener);
        sendButton.setOnClickListener(buttonClickListener);
    }

    // 文字
    private void setupEditText() {
        // 设置输入模式：多行文本
        messageEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Returning false lets the EditText still handle the touch (focus, cursor placement),
        // while ACTION_DOWN switches the panel to text mode and queues the keyboard.
        messageEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    showTextInput(true);
                }
                return false;
            }
        });
        messageEdit.setOnFocusChangeListener((v, hasFocus) -> {
        });
        messageEdit.addTextChangedListener(new TextWatcher() {
            // start and count are saved in onTextChanged so afterTextChanged can pass EmojiHelper
            // only the range that was just inserted.
            private int start;
            private int count;

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start,
                                          int count,
                                          int after) {
                if (externalTextWatcher != null) {
                    externalTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start,
                                      int before,
                                      int count) {
                this.start = start;
                this.count = count;
                if (externalTextWatcher != null) {
                    externalTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                //表情转换
                EmojiHelper.replaceEmoji(activity, s, start, count);

                //限制文字输入不能超出最大长度
                int selectionEnd = messageEdit.getSelectionEnd();
                //回避 afterTextChanged的递归
                messageEdit.removeTextChangedListener(this);
                // delete chars
                while (StringHelper.displayWidth(s.toString()) > MarketComponentBridge.getInstance().getMaxInputTextLength() &&
                        selectionEnd > 0) {
                    // Characters are removed one at a time just before the cursor, so newly typed
                    // or pasted text is cut rather than the tail of the message. Example, if each
                    // removed character lowers the width by one: limit 10, width 12, cursor at 12,
                    // so positions 11 and 10 are deleted and the cursor ends at 10. The loop also
                    // stops when the cursor reaches 0.
                    s.delete(selectionEnd - 1, selectionEnd);
                    selectionEnd--;
                }

                // 恢复光标
                messageEdit.setSelection(selectionEnd);
                // 恢复监听器
                messageEdit.addTextChangedListener(this);
                // The external watcher receives the text after emoji conversion and trimming.
                if (externalTextWatcher != null) {
                    externalTextWatcher.afterTextChanged(s);
                }
            }
        });
    }

    /**
     * The send button only shows a tip when the trimmed text is empty; the emoji button toggles
     * the picker and then notifies actionListener.onClick.
     */
    private void handleClick(final View v) {
        if (v == sendButton) {
            showEmptyInputTip();
        } else if (v == emojiButton) {
            toggleEmojiPicker();
            if (actionListener != null) {
                actionListener.onClick();
            }
        }
    }

    // 刷新文本键盘状态
    private void showTextInput(boolean requestFocus) {
        // Keyboard and picker are swapped in this order: the panels are hidden now, and the
        // keyboard comes only after SHOW_DELAY_MS. panelListener.onDone runs on every call, which
        // includes every touch-down on the edit box.
        hideEmojiPicker();
        hideActions();

        // 文字消息布局

        messageEdit.setVisibility(View.VISIBLE);
        textMessageLayout.setVisibility(View.VISIBLE);

        if (panelListener != null) {
            panelListener.onDone();
        }

        // 键盘
        if (requestFocus) {
            handler.postDelayed(showKeyboardRunnable, SHOW_DELAY_MS);
        } else {
            hideKeyboard();
        }
    }

    private void showEmptyInputTip() {
        // Trimming makes a text of only whitespace count as empty.
        if (messageEdit.getText().toString().trim().equals("")) {
            ToastUtils.show(
                    AppContextHolder.getContext().getString(R.string.x7base_X7InputPanel_inputContent),
                    Toast.LENGTH_SHORT
            );
        }
    }

    /**
     * 输入面板逻辑
     * ****************** 布局切换显示逻辑 *****************
     */

    /**
     * 显示/隐藏"+"布局
     */
    private void toggleActions() {
        // A null actionsLayout means it has not been inflated yet, so it is treated as hidden and
        // showActions inflates it.
        if (actionsLayout == null || actionsLayout.getVisibility() == View.GONE) {
            showActions();
        } else {
            hideActions();
        }
    }

    /**
     * 显示/隐藏表情
     */
    private void toggleEmojiPicker() {
        // Only null or GONE count as hidden; an INVISIBLE picker takes the hide branch, which
        // brings the keyboard back at once instead of after the delay.
        if (emoticonPicker == null || emoticonPicker.getVisibility() == View.GONE) {
            showEmojiPicker();
        } else {
            hideEmojiPicker();
            // 切换到键盘
            showKeyboard(messageEdit);
        }
    }

    private void hideActions() {
        // Removing the queued show first keeps a show posted less than SHOW_DELAY_MS ago from
        // making the layout visible again after this hide.
        handler.removeCallbacks(showActionsRunnable);
        if (actionsLayout != null) {
            actionsLayout.setVisibility(View.GONE);
        }
    }

    private void hideKeyboard() {
        // Clearing this flag makes the next showKeyboard put the cursor at the end of the text.
        cursorRestorePending = false;

        handler.removeCallbacks(showKeyboardRunnable);

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The window token comes from the edit box; if the box is not attached, the token is null
        // and the call hides nothing.
        imm.hideSoftInputFromWindow(messageEdit.getWindowToken(), 0);

        messageEdit.clearFocus();
    }

    private void showEditText() {
        messageEdit.setVisibility(View.VISIBLE);
    }

    /**
     * 加载更多 actions 布局
     */
    private void ensureActionsInflated() {
        // The layout is inflated into bottomLayout only once and then looked up by id from
        // rootView; later calls reuse the same view.
        if (actionsLayout == null) {
            View.inflate(activity, R.layout.x7base_message_activity_actions_layout, bottomLayout);
            actionsLayout = rootView.findViewById(R.id.actionsLayout);
            actionsShown = false;
        }
        markActionsShown();
    }

    private void showKeyboard(EditText editText) {
        editText.requestFocus();
        // See cursorRestorePending: the cursor is moved to the end only once after each
        // hideKeyboard.
        if (!cursorRestorePending) {
            int pos = editText.getText().length();
            editText.setSelection(pos);
            cursorRestorePending = true;
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void showActions() {
        ensureActionsInflated();
        hideEmojiPicker();
        hideKeyboard();
        // The panel becomes visible only after SHOW_DELAY_MS, giving the keyboard hidden just
        // above time to close.
        handler.postDelayed(showActionsRunnable, SHOW_DELAY_MS);
    }

    /**
     * Idempotent: once true, the flag stays true.
     */
    private void markActionsShown() {
        if (actionsShown) {
            return;
        }
        actionsShown = true;
    }

    private void clearText(boolean clear) {
        if (clear) {
            messageEdit.setText("");
        }
    }

    /**
     * *****************
     * Emoji 表情逻辑
     * *****************
     */

    private void saveRecentEmoji(String sticker) {
        // The stored value lists emoji keys newest first, each followed by "#". Examples: stored
        // "a#b#" and key "b" gives "b#a#"; stored "a#b#" and key "c" gives "c#a#b#".
        String recent = AppContextHolder.getPreferences().getString("sp_lateast_emoji", "");
        if (!StringUtils.isEmpty(recent)) {
            if (recent.contains(sticker)) {
                recent = recent.replace(sticker + "#", "");
                recent = sticker + "#" + recent;
            } else {
                String[] stickerList = recent.split("#");
                // With seven stored entries the oldest is dropped, so "a#b#c#d#e#f#g#" plus "h"
                // becomes "h#a#b#c#d#e#f#", keeping seven.
                if (stickerList.length == 7) {
                    recent = sticker + "#";
                    for (int i = 0; i < stickerList.length - 1; i++) {
                        recent = recent + stickerList[i] + "#";
                    }
                } else {
                    recent = sticker + "#" + recent;
                }
            }
        } else {
            recent = sticker + "#";
        }
        // apply writes the preference asynchronously, but the in-memory value is visible to the
        // next read right away.
        AppContextHolder.getPreferences().edit().putString("sp_lateast_emoji", recent).apply();
    }

    /**
     * *****************
     * Other
     * *****************
     */

    private void hideAllDelayed(boolean immediately) {
        // One runnable is shared by all hide requests; each call posts it again with its own
        // delay.
        if (hideAllRunnable == null) {
            hideAllRunnable = new Runnable() {

                @Override
                public void run() {
                    hideKeyboard();
                    hideActions();
                    hideEmojiPicker();
                }
            };
        }

        long delay = immediately ? 0 : ViewConfiguration.getDoubleTapTimeout();
        handler.postDelayed(hideAllRunnable, delay);
    }

    /**
     * 根据当前页面设置是否显示贴图
     */
    public void updateWithSticker() {
        // Stickers are turned off only when the hosting activity's fully qualified class name
        // contains that text.
        String currentActivity = activity.getClass().getName();
        emoticonPicker.setWithSticker(!currentActivity.contains("FlowVideoCommentActivity"));
    }

    /**
     * 隐藏表情布局
     */
    public void hideEmojiPicker() {
        // Besides hiding the picker, this clears the emoji button's selected state so the button
        // no longer shows as active.
        handler.removeCallbacks(showEmojiPickerRunnable);
        emojiButton.setSelected(false);
        if (emoticonPicker != null) {
            emoticonPicker.setVisibility(View.GONE);
        }
    }

    /**
     * 显示表情布局
     */
    public void showEmojiPicker() {
        hideKeyboard();
        hideActions();
        showEditText();

        emojiButton.setSelected(true);
        // The picker is made visible at once and again by the posted runnable; bindListener runs
        // on every show so selections come back to this panel.
        handler.postDelayed(showEmojiPickerRunnable, SHOW_DELAY_MS);
        emoticonPicker.setVisibility(View.VISIBLE);
        emoticonPicker.bindListener(this);
    }

    @Override
    public void onEmojiSelected(String key) {
        Editable mEditable = messageEdit.getText();
        // "/DEL" sends a KEYCODE_DEL down event, so the EditText deletes just as the backspace key
        // would, one character or the current selection.
        if (key.equals("/DEL")) {
            messageEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = messageEdit.getSelectionStart();
            int end = messageEdit.getSelectionEnd();
            // A negative selection start or end, meaning no selection, is clamped to 0.
            start = (start < 0 ? 0 : start);
            end = (end < 0 ? 0 : end);
            // Replacing the selection triggers the TextWatcher, so the inserted key is converted
            // to an emoji image and the width limit still applies.
            mEditable.replace(start, end, key);

            // 保存表情
            if (EmojiHelper.getEmojiDrawable(activity, key) != null) {
                saveRecentEmoji(key);
            }
        }
    }

    // 贴图点击事件回调
    @Override
    public void onStickerSelected(String category, String sticker) {
        // Stickers are not put into the text: they go to actionListener.onInput, then the picker
        // is hidden and onClick is called; with no actionListener a sticker selection does
        // nothing.
        Editable mEditable = messageEdit.getText();
        if (sticker.equals("/DEL")) {
            messageEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        } else {
            int start = messageEdit.getSelectionStart();
            int end = messageEdit.getSelectionEnd();
            start = (start < 0 ? 0 : start);
            end = (start < 0 ? 0 : end);

            if (actionListener != null) {
                actionListener.onInput(sticker);
                hideEmojiPicker();
                actionListener.onClick();
            }
        }
    }

    /**
     * EditText returns -1 here when it has no selection.
     */
    public int getCursorPosition() {
        return messageEdit.getSelectionStart();
    }

    /**
     * *****************
     * 生命周期管理
     * *****************
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
    }

    public TopicEmoticonPickerView getEmoticonPicker() {
        return emoticonPicker;
    }

    public View getEmojiButton() {
        return emojiButton;
    }

    /**
     * 获取messageEdit
     */
    public EditText getMessageEdit() {
        return messageEdit;
    }

    @Override
    public void onTextAdd(String text, int start, int length) {
        // When the edit box is visible and the picker is not, only the keyboard is queued;
        // otherwise showTextInput hides the panels first. The text is inserted at once, before the
        // keyboard appears.
        if (messageEdit.getVisibility() == View.VISIBLE &&
                (emoticonPicker == null || emoticonPicker.getVisibility() != View.VISIBLE)) {
            handler.postDelayed(showKeyboardRunnable, SHOW_DELAY_MS);
        } else {
            showTextInput(true);
        }
        messageEdit.getEditableText().insert(start, text);
    }

    @Override
    public void onTextDelete(int start, int length) {
        if (messageEdit.getVisibility() != View.VISIBLE) {
            showTextInput(true);
        } else {
            handler.postDelayed(showKeyboardRunnable, SHOW_DELAY_MS);
        }
        // Removes the range [start, start + length); with length 0 nothing is removed, but the
        // keyboard is still queued.
        messageEdit.getEditableText().replace(start, start + length, "");
    }

    /**
     * 隐藏表情和更多布局，返回隐藏前是否有面板显示
     */
    public boolean hidePanels(boolean immediately) {
        // Visibility is read before hideAllDelayed, and the hide runs later on the handler, so the
        // result describes the panels as they were when this was called.
        boolean res = ((emoticonPicker != null && emoticonPicker.getVisibility() == View.VISIBLE) ||
                (actionsLayout != null && actionsLayout.getVisibility() == View.VISIBLE));

        // immediately true hides on the next loop pass; false waits for the double-tap timeout.
        hideAllDelayed(immediately);

        return res;
    }

    /**
     * 设置外部 TextWatcher 以及时获取 Edit 输入
     */
    public void setExternalTextWatcher(TextWatcher watcher) {
        // Only one watcher is kept: a new one replaces the old, and null stops forwarding.
        externalTextWatcher = watcher;
    }

    public void setCollectPicShowStyle(boolean visible) {
        // Ignored when the picker view was not found.
        if (emoticonPicker != null) {
            emoticonPicker.setCollectPicShowStyle(visible);
        }
    }

}
