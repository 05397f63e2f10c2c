/*
 * A WebView that adds a check for whether its content is scrolled to the very bottom.
 */
package com.weldania.base.myview.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class XWebView extends WebView {
    public XWebView(Context context) {
        super(context);
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //判断是否已经到底部了
    public boolean isBottom() {
        // Exact equality. With range 2000 and height 800, scrollY 1200 gives true, but 1199 gives
        // false.
        return computeVerticalScrollRange() == (getHeight() + getScrollY());
    }

    /**
     * Only delegates to the parent, but declares the method public so code outside the view can
     * read the scroll range.
     */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }
}
