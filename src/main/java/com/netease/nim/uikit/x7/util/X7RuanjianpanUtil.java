/*
 * Shows, toggles or hides the soft keyboard through the input method service of the NimUIKit
 * context. open1 toggles after 200 ms on a one-shot Timer thread. open2 waits for the EditText's
 * next layout pass before forcing the keyboard open. closeRuanJianPan hides it for the window that
 * holds the given view.
 */
package com.netease.nim.uikit.x7.util;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.netease.nim.uikit.api.NimUIKit;

import java.util.Timer;
import java.util.TimerTask;

public class X7RuanjianpanUtil {

    /**
     * Each open1 call replaces these with its latest timer and task.
     */
    private static TimerTask task;
    private static Timer time;

    /**
     * 延时200毫秒后切换软键盘
     */
    public static void open1() {
        final Timer timer = new Timer();
        time = timer;
        task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) NimUIKit.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggling shows the keyboard when hidden and hides it when shown, so the result
                // depends on the current state.
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                // Cancelling and purging after this single run ends the timer's background thread.
                timer.cancel();
                timer.purge();

                cancel();

            }
        };
        timer.schedule(task, 200);
    }

    /**
     * 输入框布局完成后弹出软键盘
     */
    public static void open2(final EditText et) {
        et.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first so that the keyboard is requested only once, on
                // the first layout after registration.
                et.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                InputMethodManager imm = (InputMethodManager) NimUIKit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public static void closeRuanJianPan(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) NimUIKit.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
