/*
 * Schedules a permission declaration AlertDialog on an activity and can cancel or close it,
 * keeping a wrapped Instrumentation and an accept callback. showPermissionDeclareDialog posts the
 * show to the activity's decor view after a delay. dismissPermissionDeclareDialog removes that
 * posted task if it has not run yet and closes any dialog already showing. Both methods share the
 * dialog and pendingShow fields, so one instance tracks one dialog at a time.
 */
package com.weldania.smsdk.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;

import com.weldania.smsdk.R;

/**
 * 替换页面的 Instrumentation，在页面上弹出权限声明，同意后回调 onAccepted
 */
class PermissionDeclareInstrumentation extends Instrumentation {
    private final Instrumentation base;
    private final Runnable onAccepted;
    private AlertDialog dialog;
    /**
     * The last posted show task, kept so that dismissPermissionDeclareDialog can remove it from
     * the decor view's queue before it runs.
     */
    private Runnable pendingShow;

    PermissionDeclareInstrumentation(Instrumentation base, Runnable onAccepted) {
        this.base = base;
        this.onAccepted = onAccepted;
    }

    void showPermissionDeclareDialog(final Activity activity, boolean cancelable, long delayMillis) {
        activity.getWindow().getDecorView().postDelayed(pendingShow = () -> {
            // Checked when the task runs, not when it is posted, because the activity may start
            // finishing or another call may open a dialog during the delay; this keeps repeated
            // calls from stacking dialogs.
            if (activity.isFinishing() || (dialog != null && dialog.isShowing())) {
                return;
            }
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.x7_permission_hint)
                    .setMessage(R.string.x7_permission_tips)
                    .setCancelable(cancelable)
                    .setPositiveButton(R.string.x7_affirm, (d, which) -> onAccepted.run())
                    .setNegativeButton(R.string.x7_cancel, (d, which) -> activity.finish())
                    .create();
            dialog.show();
        }, delayMillis);
    }

    void dismissPermissionDeclareDialog(Activity activity) {
        if (pendingShow != null) {
            activity.getWindow().getDecorView().removeCallbacks(pendingShow);
            pendingShow = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show builds a new dialog on
        // the activity it is given.
        dialog = null;
    }
}
