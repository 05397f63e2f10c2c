/*
 * Binds one message to a recycled row view of a recycler adapter. Each convert call stores the
 * holder, view, context, message and position in fields. Then inflate finds the shared row views
 * and makes sure the subclass's content layout sits in the bubble. Next, refresh sets the time,
 * avatars, nick, status views, alignment, bubble background and listeners, and only then calls the
 * subclass's bindContentView. Subclasses supply the content layout and find and bind its views,
 * and they may override the hooks for clicks, avatar, bubble and middle placement. The fields are
 * overwritten on every bind, so hooks and listeners read the message the row currently shows.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.business.session.module.list.MsgAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.netease.nim.uikit.common.ui.recyclerview.holder.RecyclerViewHolder;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A message row: time, avatar on the sender's side, sender nick in teams, the bubble holding the
 * content a subclass inflates and binds, and the sending / failed state.
 */
public abstract class MsgViewHolderBase extends RecyclerViewHolder<BaseMultiItemFetchLoadAdapter, BaseViewHolder, IMMessage> {

    /**
     * Held in its general type, but getMsgAdapter casts it to MsgAdapter for the time check and
     * the event listener, so the adapter passed in must be a MsgAdapter.
     */
    protected final BaseMultiItemFetchLoadAdapter adapter;

    /**
     * Per-bind state that convert overwrites each time the row is reused; it is set before any
     * hook runs, so subclasses may read it in inflateContentView and bindContentView.
     */
    protected Context context;
    protected View view;
    protected BaseViewHolder holder;
    protected IMMessage message;
    protected int position;

    protected TextView timeTextView;
    protected TextView nameTextView;
    protected ImageView avatarLeft;
    protected ImageView avatarRight;
    protected ImageView alertButton;
    protected ProgressBar progressBar;
    protected LinearLayout bodyContainer;
    protected FrameLayout contentContainer;

    /**
     * A new listener is built in each setListeners call, before bindContentView, so subclasses can
     * attach it to their own content views, as the text binder does.
     */
    protected View.OnLongClickListener longClickListener;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    /** Layout of the content inside the bubble. */
    protected abstract int getContentResId();

    /** Finds the content views (after the content layout was inflated into the bubble). */
    protected abstract void inflateContentView();

    /** Shows the message in the content views. */
    protected abstract void bindContentView();

    /**
     * Hook for a tap on the bubble; it does nothing unless overridden.
     */
    protected void onItemClick() {
    }

    /** True when the subclass handled the long click itself. */
    protected boolean onItemLongClick() {
        // Returning false passes the long click on to the adapter's event listener.
        return false;
    }

    protected boolean isShowBubble() {
        return true;
    }

    protected boolean isShowHeadImage() {
        return true;
    }

    /** Centred rows (tips, notices) show neither avatar nor bubble side. */
    protected boolean isMiddleItem() {
        // When this is true, refresh hides both avatars, centres the body and drops the bubble
        // background, and shouldDisplayNick returns false.
        return false;
    }

    protected boolean shouldDisplayNick() {
        // Example: a team message from another account on a side row shows the sender's nick,
        // while a one-to-one message or a message sent by this user does not.
        return message.getSessionType() == SessionTypeEnum.Team && isReceivedMessage() && !isMiddleItem();
    }

    /**
     * A return of 0 makes refresh clear the background instead of setting one.
     */
    protected int leftBackground() {
        return R.drawable.uikit_message_bubble_left;
    }

    protected int rightBackground() {
        return R.drawable.uikit_message_bubble_right;
    }

    /** A message from someone else. */
    protected boolean isReceivedMessage() {
        // With no logged-in account, every message counts as received and is laid out on the left.
        String me = NimUIKit.getAccount();
        return me == null || !me.equals(message.getFromAccount());
    }

    public MsgAdapter getMsgAdapter() {
        // Throws ClassCastException if the row was built with an adapter that is not a MsgAdapter.
        return (MsgAdapter) adapter;
    }

    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(int id) {
        // The cast is unchecked, so the caller's target type must match the view's class or a
        // ClassCastException surfaces at the assignment; it searches only the current row view, so
        // it works only after convert has set view.
        return (T) view.findViewById(id);
    }

    @Override
    public void convert(BaseViewHolder holder, IMMessage data, int position, boolean isScrolling) {
        this.holder = holder;
        this.view = holder.getConvertView();
        this.context = view.getContext();
        this.message = data;
        this.position = position;
        // Order matters here: the content views must be found before refresh, whose last step
        // binds them.
        inflate();
        refresh();
    }

    private void inflate() {
        timeTextView = findViewById(R.id.message_item_time);
        nameTextView = findViewById(R.id.message_item_nickname);
        avatarLeft = findViewById(R.id.message_item_portrait_left);
        avatarRight = findViewById(R.id.message_item_portrait_right);
        alertButton = findViewById(R.id.message_item_alert);
        progressBar = findViewById(R.id.message_item_progress);
        bodyContainer = findViewById(R.id.message_item_body);
        contentContainer = findViewById(R.id.message_item_content);
        // A row view is only reused for rows of the same view type, so its content layout is
        // inflated once.
        Object inflated = contentContainer.getTag(R.id.message_item_content);
        // The tag records which layout was inflated. A missing tag or a different layout id clears
        // the container and inflates the layout again.
        if (inflated == null || (Integer) inflated != getContentResId()) {
            contentContainer.removeAllViews();
            LayoutInflater.from(context).inflate(getContentResId(), contentContainer, true);
            contentContainer.setTag(R.id.message_item_content, getContentResId());
        }
        // Runs on every bind, even when the layout was kept, so the subclass's view fields point
        // into this row.
        inflateContentView();
    }

    private void refresh() {
        boolean received = isReceivedMessage();
        boolean middle = isMiddleItem();

        MsgAdapter msgAdapter = getMsgAdapter();
        // The adapter decides for each message whether the time header is shown.
        if (msgAdapter.needShowTime(message)) {
            timeTextView.setVisibility(View.VISIBLE);
            // Formats the message's millisecond timestamp as month-day hour:minute in the default
            // locale, for example 03-07 14:05.
            timeTextView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(message.getTime())));
        } else {
            timeTextView.setVisibility(View.GONE);
        }

        // A side row that shows a head image gets exactly one avatar: left when received, right
        // when sent. Middle rows hide both.
        boolean showHead = isShowHeadImage() && !middle;
        avatarLeft.setVisibility(showHead && received ? View.VISIBLE : View.GONE);
        avatarRight.setVisibility(showHead && !received ? View.VISIBLE : View.GONE);

        if (shouldDisplayNick()) {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(message.getFromNick());
        } else {
            nameTextView.setVisibility(View.GONE);
        }

        MsgStatusEnum status = message.getStatus();
        // Only fail shows the alert button and only sending shows the progress bar; every other
        // status hides both.
        alertButton.setVisibility(status == MsgStatusEnum.fail ? View.VISIBLE : View.GONE);
        progressBar.setVisibility(status == MsgStatusEnum.sending ? View.VISIBLE : View.GONE);

        // Received rows align to the start, sent rows to the end, and middle rows are centred.
        bodyContainer.setGravity(middle ? android.view.Gravity.CENTER_HORIZONTAL
                : (received ? android.view.Gravity.START : android.view.Gravity.END));
        // Every branch sets or clears the background, because the recycled view may still carry
        // the previous message's bubble.
        if (isShowBubble() && !middle) {
            int background = received ? leftBackground() : rightBackground();
            if (background != 0) {
                contentContainer.setBackgroundResource(background);
            } else {
                contentContainer.setBackground(null);
            }
        } else {
            contentContainer.setBackground(null);
        }

        // Listeners are set before bindContentView because subclasses reuse longClickListener.
        setListeners();
        bindContentView();
    }

    private void setListeners() {
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick();
            }
        });
        longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The subclass's own handling goes first. Next, the adapter's event listener gets
                // the bubble and the row view. With neither, the long press is left unconsumed.
                if (onItemLongClick()) {
                    return true;
                }
                if (getMsgAdapter().getEventListener() != null) {
                    getMsgAdapter().getEventListener().onViewHolderLongClick(contentContainer, view, message);
                    return true;
                }
                return false;
            }
        };
        contentContainer.setOnLongClickListener(longClickListener);
        // A tap on the failed-status alert goes to the adapter's event listener; nothing happens
        // without a listener.
        alertButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getMsgAdapter().getEventListener() != null) {
                    getMsgAdapter().getEventListener().onFailedBtnClick(message);
                }
            }
        });
        // Both avatars share one click handler and one long-click handler, which pass the current
        // message to the global session listener. A long click is consumed only when that listener
        // exists.
        View.OnClickListener avatarClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionEventListener listener = NimUIKitImpl.getSessionListener();
                if (listener != null) {
                    listener.onAvatarClicked(context, message);
                }
            }
        };
        View.OnLongClickListener avatarLongClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SessionEventListener listener = NimUIKitImpl.getSessionListener();
                if (listener != null) {
                    listener.onAvatarLongClicked(context, message);
                    return true;
                }
                return false;
            }
        };
        avatarLeft.setOnClickListener(avatarClick);
        avatarRight.setOnClickListener(avatarClick);
        avatarLeft.setOnLongClickListener(avatarLongClick);
        avatarRight.setOnLongClickListener(avatarLongClick);
    }
}
