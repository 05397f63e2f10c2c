/*
 * Shows a tappable banner over the chat room message list when a new incoming message arrives. The
 * banner layout is inflated into the list's container on the first show call and reused after
 * that. Each show loads the sender's avatar, or clears it when there is no sender account, and
 * renders the message's preview text with emoji. Tapping the banner scrolls to the adapter's
 * bottom data position and hides it. setCannotShow(true) hides the banner, and show then returns
 * early until the flag is cleared.
 */
package com.netease.nim.uikit.business.session.module.list;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.helper.TeamNotificationHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.x7market.component_base.emoji.EmojiHelper;

public class ChatRoomIncomingMsgPrompt {

    private Context context;
    private View view;
    private RecyclerView messageListView;
    private BaseFetchLoadAdapter adapter;
    private View newMessageTipLayout;
    private TextView newMessageTipTextView;
    private HeadImageView newMessageTipHeadImageView;
    private Handler uiHandler;


    public ChatRoomIncomingMsgPrompt(Context context, View view, RecyclerView messageListView, BaseFetchLoadAdapter adapter, Handler uiHandler) {
        this.context = context;
        this.view = view;
        this.messageListView = messageListView;
        this.adapter = adapter;
        this.uiHandler = uiHandler;
    }

    /**
     * Creates the banner views once. show runs it only while newMessageTipLayout is null. The
     * layout is inflated straight into the container, so the tip views are looked up through the
     * container afterwards.
     */
    private void init() {
        ViewGroup container = (ViewGroup) view.findViewById(R.id.message_activity_list_view_container);
        // 新消息提示
        View.inflate(context, R.layout.nim_chat_room_new_message_tip_layout, container);

        newMessageTipLayout = container.findViewById(R.id.new_message_tip_layout);
        newMessageTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the adapter's bottom data position and hides the banner, since the
                // newest message is now in view.
                messageListView.scrollToPosition(adapter.getBottomDataPosition());
                newMessageTipLayout.setVisibility(View.GONE);
            }
        });

        newMessageTipTextView = (TextView) newMessageTipLayout.findViewById(R.id.new_message_tip_text_view);
        newMessageTipHeadImageView = (HeadImageView) newMessageTipLayout.findViewById(R.id.new_message_tip_head_image_view);
    }


    /**
     * Hides the banner when run. removeHandlerCallback takes any pending post of it off uiHandler.
     */
    private Runnable showNewMessageTipLayoutRunnable = new Runnable() {
        @Override
        public void run() {
            newMessageTipLayout.setVisibility(View.GONE);
        }
    };

    private void removeHandlerCallback() {
        if (showNewMessageTipLayoutRunnable != null) {
            uiHandler.removeCallbacks(showNewMessageTipLayoutRunnable);
        }
    }

    public void show(IMMessage newMsg) {
        if (cannotShow) {
            return;
        }

        if (newMessageTipLayout == null) {
            init();
        }

        // A null or empty sender account resets the reused avatar view, so the previous message's
        // avatar is not left in place.
        if (!TextUtils.isEmpty(newMsg.getFromAccount())) {
            newMessageTipHeadImageView.loadBuddyAvatar(newMsg.getFromAccount());
        } else {
            newMessageTipHeadImageView.resetImageView();
        }

        EmojiHelper.setEmojiText(context, newMessageTipTextView, TeamNotificationHelper.getMsgShowText(newMsg), 0);

        newMessageTipLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Cancels any pending hide runnable on uiHandler when the screen is left.
     */
    public void onBackPressed() {
        removeHandlerCallback();
    }

    private boolean cannotShow = false;
    /**
     * The flag is assigned before the layout is touched. If show never ran, the layout is still
     * null, and the exception is caught and printed, but the flag stays set.
     */
    public void setCannotShow(boolean b) {
        try {
            this.cannotShow = b;

            if (b) {
                newMessageTipLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }






}
