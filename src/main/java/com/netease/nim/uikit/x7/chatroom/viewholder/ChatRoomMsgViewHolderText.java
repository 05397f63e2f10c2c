/*
 * Renders a chat-room text message as one TextView holding a coloured "nick：" prefix followed by
 * the emoji-parsed content, with no bubble, avatar or separate nickname view. bindContentView
 * hides both text views, then picks the welcome view when the message's local extension flags it
 * as a welcome message, and the normal body view otherwise. bindData fills the chosen view, and a
 * layout listener then sets a single-line or multi-line background once the line count is known.
 * For welcome messages the nickname prefix is dropped and the whole content takes the accent
 * colour instead.
 */
package com.netease.nim.uikit.x7.chatroom.viewholder;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.emoji.EmojiHelper;

import java.util.Map;

/**
 * 文本消息展示
 */
public class ChatRoomMsgViewHolderText extends ChatRoomMsgViewHolderBase {
    /**
     * The flag stored under WELCOME_MESSAGE_KEY in the local extension marks a welcome message. It
     * matches only the String "1", because equals is called on a String, so an Integer 1 would not
     * match.
     */
    public static final String IS_WELCOME_MESSAGE = "1";
    public static final String WELCOME_MESSAGE_KEY = "isWelcomeMessage";
    /**
     * Same value as IS_WELCOME_MESSAGE, but setWelcomeMessageStyle checks this one while
     * bindContentView checks the other, so both must stay equal or a welcome message would show in
     * welcomeTv still carrying a nickname prefix.
     */
    public static final String IS_WELCOME_MESSAGE_TYPE = "1";


    private TextView welcomeTv;
    protected TextView bodyTextView;

    public ChatRoomMsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_chatroom_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        // Both views must be found here before bindContentView runs, since it touches both without
        // null checks.
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
        welcomeTv = findViewById(R.id.nim_message_item_welcome_text_body);
    }

    /**
     * Overriding this changes the text that getMessageText passes to EmojiHelper.
     */
    protected String getDisplayText() {
        return message.getContent();
    }

    @Override
    protected boolean isShowBubble() {
        return false;
    }

    @Override
    protected boolean isShowHeadImage() {
        return false;
    }

    @Override
    protected boolean shouldDisplayNick() {
        return false;
    }

    @Override
    protected void bindContentView() {
        try {
            // Both views are hidden first so that only the one chosen below ends up visible.
            bodyTextView.setVisibility(View.GONE);
            welcomeTv.setVisibility(View.GONE);
            Map<String, Object> local_ext = message.getLocalExtension();
            //进入直播间后的欢迎语
            if ((local_ext != null) && IS_WELCOME_MESSAGE.equals(local_ext.get(WELCOME_MESSAGE_KEY))) {
                bindData(welcomeTv);
                // Runs after the current layout pass and pins the welcome view's height to the
                // value it was measured at.
                welcomeTv.post(new Runnable() {
                    @Override
                    public void run() {
                        welcomeTv.setHeight(welcomeTv.getMeasuredHeight());
                    }
                });
            } else {
                bindData(bodyTextView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeError(LogUtils.getStackTraceString(e));
        }
    }

    private void bindData(TextView bodyTv) {
        bodyTv.setVisibility(View.VISIBLE);
        bodyTv.setText(getMessageText());
        // Lets clickable spans in the text react to taps.
        bodyTv.setMovementMethod(LinkMovementMethod.getInstance());
        bodyTv.setOnLongClickListener(longClickListener);
        setMessageBackground(bodyTv);
    }

    private void setMessageBackground(final TextView bodyTv) {
        // The line count is only known once the text is laid out, so it is read in a global layout
        // listener rather than right after setText.
        bodyTv.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            int layoutId = NimUIKitImpl.getOptions().chatRoomMessageSingleLineBackground;
                            // For example, text that wraps onto two lines gets the multi-line
                            // background. If getLayout is still null, the exception is caught
                            // before removal, so the listener stays and tries again on the next
                            // layout.
                            if (bodyTv.getLayout().getLineCount() > 1) {
                                layoutId = NimUIKitImpl.getOptions().chatRoomMessageMultiLineBackground;
                            }
                            bodyTv.setBackgroundResource(layoutId);
                            // Removing the listener after a successful pass keeps the background
                            // from being reset on every later layout.
                            bodyTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.writeError(LogUtils.getStackTraceString(e));
                        }
                    }
                });
    }

    private SpannableStringBuilder getMessageText() {
        SpannableString messageStr = EmojiHelper.parseEmoji(NimUIKit.getContext(), getDisplayText(), 0.6f, 0);
        SpannableString nickNameStr = getNickNameText();
        //欢迎语取消对话：结合直播间欢迎语
        nickNameStr = setWelcomeMessageStyle(messageStr, nickNameStr);

        SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
        // For example, name "Ann" and content "hi" give "Ann：hi", with only "Ann：" coloured.
        ssBuilder.append(nickNameStr).append(messageStr);
        return ssBuilder;
    }

    /**
     * 欢迎语取消对话：结合直播间欢迎语
     */
    private SpannableString setWelcomeMessageStyle(SpannableString messageStr, SpannableString nickName) {
        Map<String, Object> local_ext = message.getLocalExtension();
        //进入直播间后的欢迎语
        if ((local_ext != null) && IS_WELCOME_MESSAGE_TYPE.equals(local_ext.get(WELCOME_MESSAGE_KEY))) {
            nickName = SpannableString.valueOf("");
            setMessageTextStyle(messageStr);
        }
        return nickName;
    }

    /**
     * 获取昵称
     */
    private SpannableString getNickNameText() {
        // Uses a full-width colon; string concatenation turns a null name into "null：".
        String nickNameColonStr = getNameText() + "：";
        SpannableString text = new SpannableString(nickNameColonStr);
        setMessageTextStyle(text);
        return text;
    }

    /**
     * 设置消息色值
     */
    private void setMessageTextStyle(SpannableString text) {
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(AppContextHolder.getColor(R.color.color_12cdb0));
        // The span covers the whole string, and INCLUSIVE_EXCLUSIVE means text inserted at its
        // start would take the colour but text appended at its end would not.
        text.setSpan(colorSpan, 0, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
}
