package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;

/**
 * The UI kit's one progress dialog.
 */
public class DialogMaker {

    private static Dialog progressDialog;

    /** Closes the progress dialog when one is showing. */
    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
