package com.netease.nim.uikit.common.ui.recyclerview.loadmore;

import android.content.Context;
import android.view.View;

/**
 * The row at the end of a list that loads more: it tells that more is loading, that loading
 * failed (a tap retries), or that there is no more.
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /** The row's view. */
    public abstract View createView(Context context);

    /** Shows the current status in the row's view. */
    public abstract void bind(View view);
}
