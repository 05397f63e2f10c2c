/*
 * Handles the dialog's cancel button by dismissing the dialog if it is still showing.
 */
package com.netease.nim.uikit.x7.util.http;

import android.view.View;

import com.netease.nim.uikit.x7.dialog.PlayTogetherDialog;

class CancelClickListener implements View.OnClickListener {
    final PlayTogetherDialogRunnable runnable;
    final PlayTogetherDialog dialog;

    CancelClickListener(PlayTogetherDialogRunnable runnable, PlayTogetherDialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The null and isShowing checks make a repeated click harmless.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
