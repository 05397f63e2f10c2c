/*
 * Shows short or timed toasts in the center of the screen from any thread. A null Context falls
 * back to AppContextHolder's Context. Calls from a thread named "main" show the toast at once.
 * Calls from any other thread are posted to a Handler bound to the main Looper.
 */
package com.weldania.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

/***********************************
 * Package  com.weldania.base.utils
 * 土司工具类
 ***********************************/

public class ToastUtils {
    /**
     * Bound to the main Looper when the class loads, so posting through it works from any calling
     * thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void show(String message) {
        show(AppContextHolder.getContext(), message);
    }

    public static void show(Context context, String message) {
        showOnMainThread(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(String message, int duration) {
        showOnMainThread(AppContextHolder.getContext(), message, duration);
    }

    /**
     * 在主线程里面加载Toast
     */
    public static void showOnMainThread(Context context, final String message, final int duration) {
        // Falls back to the app Context; if that is also null, the toast is dropped.
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        if (context == null) {
            return;
        }

        // The anonymous Runnable can capture only an effectively final local, and context may have
        // been reassigned above.
        final Context finalContext = context;
        // Decides the thread by its name, not by comparing Loopers, so a background thread named
        // "main" also shows the toast directly.
        if ("main".equalsIgnoreCase(Thread.currentThread().getName())) {
            makeToast(context, message, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    makeToast(finalContext, message, duration);
                }
            });
        }
    }

    private static void makeToast(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
