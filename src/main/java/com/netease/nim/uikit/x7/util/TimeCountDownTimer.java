package com.netease.nim.uikit.x7.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down to an end time on the main thread, reporting the days, hours, minutes and seconds
 * left at each tick, and the end.
 */
public class TimeCountDownTimer {

    public interface Callback {
        void onTick(int day, int hour, int minute, int second);

        void onFinish();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Callback callback;
    private long endTimeMillis;
    private long intervalMillis;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = endTimeMillis - System.currentTimeMillis();
            if (left <= 0) {
                callback.onFinish();
                return;
            }
            long seconds = left / 1000;
            callback.onTick((int) (seconds / 86400), (int) (seconds % 86400 / 3600),
                    (int) (seconds % 3600 / 60), (int) (seconds % 60));
            handler.postDelayed(this, Math.min(intervalMillis, left));
        }
    };

    public TimeCountDownTimer(Callback callback) {
        this.callback = callback;
    }

    /**
     * (Re)starts the count to endTimeMillis: the first tick after firstDelayMillis, then one every
     * intervalMillis.
     */
    public void start(long endTimeMillis, long intervalMillis, long firstDelayMillis) {
        cancel();
        this.endTimeMillis = endTimeMillis;
        this.intervalMillis = intervalMillis;
        handler.postDelayed(tick, firstDelayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
