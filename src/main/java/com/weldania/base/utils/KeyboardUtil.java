/*
 * Static helpers that show or hide the soft keyboard through the InputMethodManager from
 * AppContextHolder's application context, or from the top activity in one case. Two helpers defer
 * their work: one waits 200 ms on a fresh Timer and one waits for the next global layout of the
 * field. The static timer and hideTask fields are replaced on each delayed call, and the task
 * reads them. The quiet variants log any exception through LogUtils and also print it instead of
 * throwing.
 */
package com.weldania.base.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

public class KeyboardUtil {
    private static Timer timer;
    private static TimerTask hideTask;

    public static void hideSoftInputDelayed() {
        // Each call makes a new Timer, so its thread runs the task off the UI thread. The local
        // copy lets the task cancel the timer it was scheduled on, even after a later call has
        // replaced the static field.
        final Timer taskTimer = timer = new Timer();
        hideTask = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // After one run the task stops its own timer thread and then cancels itself, so
                // each delayed hide fires once.
                if (timer != null) {
                    taskTimer.cancel();
                    taskTimer.purge();
                }

                if (hideTask != null) {
                    cancel();
                }
            }
        };
        // delay to hide the softkey
        timer.schedule(hideTask, 200);
    }

    public static void showSoftInputOnLayout(final EditText editText) {
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override

            public void onGlobalLayout() {
                // The listener removes itself before anything else, so the forced show happens
                // only on the first layout pass after registration.
                editText.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public static void hideSoftInput(View view) {
        // The service is looked up before the null check, so a null view is accepted and simply
        // does nothing.
        InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    public static void showSoftInput2(final EditText editText) {
        if (null == editText) return;
        try {
            // Focus is requested first so this field is the focused view the input method serves
            // when showSoftInput is called.
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        } catch (Exception e) {
            LogUtils.error(LogUtils.stackTraceOf(e));
            e.printStackTrace();
        }
    }


    public static void hideSoftInputQuietly(View view) {
        if (null == view) return;
        try {
            InputMethodManager imm = (InputMethodManager) AppContextHolder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 隐藏键盘
        } catch (Exception e) {
            LogUtils.error(LogUtils.stackTraceOf(e));
            e.printStackTrace();
        }
    }


    @SuppressWarnings("unused")
    public static void hideSoftInputOfTopActivity() {
        try {
            // Takes the last entry of AppContextHolder's activity list as the top activity. An
            // empty list returns without doing anything, and the window token comes from that
            // activity's decor view.
            if (AppContextHolder.getActivities().size() < 1) return;
            Activity topActivity = AppContextHolder.getActivities().get(AppContextHolder.getActivities().size() - 1);
            InputMethodManager imm = (InputMethodManager) topActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(topActivity.getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
            LogUtils.error(LogUtils.stackTraceOf(e));
            e.printStackTrace();
        }
    }
}
