/*
 * Tooltip-style notice view. It inflates a layout holding a text view and up and down arrow
 * images, and each setter shows text with one arrow while hiding the other. Every setter goes
 * through showNotice, which re-anchors the visible arrow to the start, end or center of the text
 * through ConstraintLayout params. setNotice decodes a packed style int so callers can choose
 * direction and position freely, while the named setters hard-code both. Tapping the notice hides
 * it.
 */
package com.weldania.x7market.component_base.myview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.R;

public class BaseNormalBlackNotice extends ConstraintLayout {
    /**
     * Low-nibble arrow positions, compared against typeStyle & 0xF in setNotice.
     */
    private static final int POSITION_CENTER = 0x1;
    private static final int POSITION_START = 0x2;
    private static final int POSITION_END = 0x3;
    /**
     * High-nibble flag for the down arrow. Any other high nibble, including the 0x10 of the UP_
     * constants, selects the up arrow.
     */
    private static final int STYLE_DOWN_FLAG = 0x20;
    // 高4位为箭头方向(0x10 上箭头, 0x20 下箭头),低4位为箭头位置
    public static final int UP_CENTER = 0x11;
    public static final int UP_START = 0x12;
    public static final int UP_END = 0x13;
    /**
     * Example: POSITION_CENTER | STYLE_DOWN_FLAG = 0x01 | 0x20 = 0x21, a down arrow centered on
     * the text.
     */
    public static final int DOWN_CENTER = POSITION_CENTER | STYLE_DOWN_FLAG;
    public static final int DOWN_START = POSITION_START | STYLE_DOWN_FLAG;
    public static final int DOWN_END = POSITION_END | STYLE_DOWN_FLAG;
    private static final int MAX_WIDTH = 240;
    private static final int TEXT_PADDING = 15;
    private static final int MARGIN = 16;
    private ImageView upIcon;
    private ImageView downIcon;
    private TextView noticeTv;
    private View rootView;

    public BaseNormalBlackNotice(Context context) {
        super(context);
        initViews();
        setListeners();
    }

    public BaseNormalBlackNotice(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        setListeners();
    }

    public BaseNormalBlackNotice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        setListeners();
    }

    private void initViews() {
        // Passing this as root attaches the layout to this view and returns the root, so rootView
        // is the notice itself.
        rootView = View.inflate(AppContextHolder.getContext(), R.layout.x7base_myview_black_notice, this);
        upIcon = rootView.findViewById(R.id.item_normal_hint_up_iv);
        downIcon = rootView.findViewById(R.id.item_normal_hint_down_iv);
        noticeTv = rootView.findViewById(R.id.item_normal_hint_tv);
    }

    private void setListeners() {
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any tap dismisses the notice by setting it GONE. None of the setters make it
                // visible again.
                rootView.setVisibility(GONE);
            }
        });
    }

    private void showNotice(ImageView checkedImage, ImageView uncheckedImage,
                            String text, int margin, int position) {
        // INVISIBLE rather than GONE keeps the hidden arrow's space reserved in the layout.
        uncheckedImage.setVisibility(INVISIBLE);
        checkedImage.setVisibility(VISIBLE);
        noticeTv.setText(text);
        // The same params object is edited in place. Switching between start and end clears the
        // opposite constraint and margin, so an earlier call cannot leave both anchors set.
        LayoutParams upLayoutParams = (LayoutParams) checkedImage.getLayoutParams();
        if (position == POSITION_START) {
            upLayoutParams.startToStart = R.id.item_normal_hint_tv;
            upLayoutParams.endToEnd = View.NO_ID;
            upLayoutParams.leftMargin = AppContextHolder.dpToPx(margin);
            upLayoutParams.rightMargin = 0;
        } else if (position == POSITION_END) {
            upLayoutParams.endToEnd = R.id.item_normal_hint_tv;
            upLayoutParams.startToStart = View.NO_ID;
            upLayoutParams.rightMargin = AppContextHolder.dpToPx(margin);
            upLayoutParams.leftMargin = 0;
        } else if (position == POSITION_CENTER) {
            upLayoutParams.endToEnd = R.id.item_normal_hint_tv;
            upLayoutParams.startToStart = R.id.item_normal_hint_tv;
            upLayoutParams.rightMargin = 0;
            upLayoutParams.leftMargin = 0;
        }
        // Setting the params back on the view is what makes the edited constraints apply on the
        // next layout.
        checkedImage.setLayoutParams(upLayoutParams);
    }

    public void setTopicNotice(String text) {
        // Each preset fixes the arrow direction, position and margin for one use. Here that is an
        // up arrow with margin 40 from the text's end, passed through dpToPx.
        showNotice(upIcon, downIcon, text, 40, POSITION_END);
    }

    public void setKeFuNotice(String text) {
        showNotice(downIcon, upIcon, text, 14, POSITION_START);
    }

    public void setCommentNotice(String text) {
        showNotice(downIcon, upIcon, text, 20, POSITION_START);
    }

    public void setShareIMNotice(String text) {
        showNotice(downIcon, upIcon, text, 15, POSITION_START);
    }

    public void setSmallAccountNotice(String text) {
        showNotice(upIcon, downIcon, text, 26, POSITION_START);
    }

    public void setPlatformMoneyNotice(String text) {
        showNotice(upIcon, downIcon, text, 9, POSITION_END);
    }

    public void setSellRuleNotice(String text) {
        showNotice(upIcon, downIcon, text, 27, POSITION_END);
    }

    public void setH5Notice(String text) {
        showNotice(upIcon, downIcon, text, 20, POSITION_START);
    }

    public void setModifyNameNotice(String text) {
        showNotice(upIcon, downIcon, text, 23, POSITION_START);
    }

    public void setRoleDetailImNotice(String text) {
        showNotice(downIcon, upIcon, text, 15, POSITION_START);
    }

    public void setBetaRuleNotice(String text) {
        showNotice(upIcon, downIcon, text, 24, POSITION_END);
    }

    public void setNotice(String text, int typeStyle, int margin) {
        // Worked example: DOWN_START is 0x22, so position = 0x22 & 0xF = 2 (start), and 0x22 &
        // 0xF0 = 0x20 selects the down arrow.
        int position = typeStyle & 0xF;
        if ((typeStyle & 0xF0) == STYLE_DOWN_FLAG)
            showNotice(downIcon, upIcon, text, margin, position);
        else
            showNotice(upIcon, downIcon, text, margin, position);
    }

    /**
     * Exposes the TextView so callers can style the notice text beyond what the setters do.
     */
    public TextView getNoticeTv() {
        return noticeTv;
    }
}
