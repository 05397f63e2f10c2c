/*
 * Handles the dialog's confirm button. It dismisses the dialog if it is showing, then asks the
 * owning util to join the QQ group at the runnable's URL.
 */
package com.netease.nim.uikit.x7.util.http;

import android.view.View;

import com.netease.nim.uikit.x7.dialog.PlayTogetherDialog;

class EnsureClickListener implements View.OnClickListener {
    final PlayTogetherDialogRunnable runnable;
    final PlayTogetherDialog dialog;

    EnsureClickListener(PlayTogetherDialogRunnable runnable, PlayTogetherDialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        PlayTogetherDialogRunnable playTogetherDialogRunnable = this.runnable;
        // The join runs even when the dialog was already dismissed, using the runnable's activity.
        playTogetherDialogRunnable.util.userJoinQQGround(playTogetherDialogRunnable.qqUrl, this.runnable.activity);
    }
}
