/*
 * Shows short toasts through one shared Toast: every show cancels the toast still on screen, so a
 * new message replaces it instead of queueing behind it. Each public method funnels into show,
 * which uses either the default position or the top center.
 */
package com.netease.nim.uikit.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toasts, each replacing the one still showing.
 */
public class ToastHelper {

    private static Toast toast;

    public static void showToast(Context context, String text) {
        show(context, text, Gravity.NO_GRAVITY);
    }

    public static void showToast(Context context, int textId) {
        show(context, context.getString(textId), Gravity.NO_GRAVITY);
    }

    /** Shown at the top of the screen. */
    public static void showTopToast(Context context, String text) {
        show(context, text, Gravity.TOP);
    }

    private static void show(Context context, String text, int gravity) {
        if (context == null) {
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        // Built on the application context so the shared static field never holds on to an
        // activity.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        if (gravity != Gravity.NO_GRAVITY) {
            toast.setGravity(gravity | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        toast.show();
    }
}
