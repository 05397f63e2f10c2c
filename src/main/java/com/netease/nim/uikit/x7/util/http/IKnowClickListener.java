/*
 * Handles the dialog's single acknowledge button by dismissing the dialog if it is still showing.
 */
package com.netease.nim.uikit.x7.util.http;

import android.view.View;

import com.netease.nim.uikit.x7.dialog.PlayTogetherDialog;

class IKnowClickListener implements View.OnClickListener {
    final PlayTogetherDialogRunnable runnable;
    final PlayTogetherDialog dialog;

    IKnowClickListener(PlayTogetherDialogRunnable runnable, PlayTogetherDialog dialog) {
        this.runnable = runnable;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
