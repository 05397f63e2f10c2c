/*
 * Fires a long-click listener once a finger has stayed down for delayMillis, using the given
 * Handler as the timer. Pressing schedules the callback, and lifting or cancelling withdraws it,
 * so a press released earlier never fires.
 */
package com.weldania.smsdk.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.weldania.base.utils.LogUtils;

public class LongClickUtils {
    private static final String TAG = "LongClickUtils";

    public static void bindLongClick(final Handler handler, final View view, final long delayMillis,
                                     final View.OnLongClickListener listener) {

        view.setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private int slop = 50;//滑动距离slop
            private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onLongClick(view);
                    }
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        LogUtils.d("ACTION_DOWN  1111");
                        // Removing first keeps only one callback pending, even when a second down
                        // arrives before the earlier one has run.
                        handler.removeCallbacks(runnable);
                        handler.postDelayed(runnable, delayMillis);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(runnable);
                        break;
                }
                // Returning true consumes every event, so the view's own click and long-click
                // handling never receive them.
                return true;
            }
        });
    }
}
