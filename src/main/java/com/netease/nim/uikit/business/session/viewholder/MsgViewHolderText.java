/*
 * Shows the message's text in a single text view, with emoji converted by EmojiHelper. Subclasses
 * change the text through getDisplayText and restyle the view after calling bindContentView.
 */
package com.netease.nim.uikit.business.session.viewholder;

import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.weldania.x7market.component_base.emoji.EmojiHelper;

/**
 * A text message, with its emoji shown as pictures.
 */
public class MsgViewHolderText extends MsgViewHolderBase {

    protected TextView bodyTextView;

    public MsgViewHolderText(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.uikit_message_item_text;
    }

    @Override
    protected void inflateContentView() {
        bodyTextView = findViewById(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindContentView() {
        bodyTextView.setText(EmojiHelper.parseEmoji(context, getDisplayText(), 1f, 0));
        // Gives the text view the same long-click handling as the bubble. It is set on every bind
        // because the base class creates a new listener each time.
        bodyTextView.setOnLongClickListener(longClickListener);
    }

    protected String getDisplayText() {
        return message.getContent();
    }
}
