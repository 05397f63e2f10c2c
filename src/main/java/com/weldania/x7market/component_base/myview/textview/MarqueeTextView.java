package com.weldania.x7market.component_base.myview.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A one-line text that scrolls when it is too long, without needing focus.
 */
public class MarqueeTextView extends android.support.v7.widget.AppCompatTextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    /** Reported as focused, so the marquee runs. */
    @Override
    public boolean isFocused() {
        return true;
    }

    /** Starts the scroll at once, e.g. right after new text is set (public for the adapters). */
    @Override
    public void startMarquee() {
        super.startMarquee();
    }
}
