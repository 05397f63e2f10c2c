package com.weldania.x7market.component_base.utils.limitclick;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming less than 500 ms after the one it let through,
 * so a double tap runs the action once.
 */
public class LimitClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500;

    private final OnClickAction action;
    private long lastClick;

    public LimitClickListener(OnClickAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < MIN_INTERVAL) {
            return;
        }
        lastClick = now;
        action.onClick(v);
    }
}
