/*
 * Dialog base that holds its context as an Activity and wraps show and dismiss so that failures
 * are reported instead of thrown. show proceeds only when the dialog is not already showing and an
 * activity is held. dismiss acts only while the dialog is showing. onClick is empty here, and
 * subclasses override it and register themselves as the click listener.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.weldania.base.utils.LogUtils;

/**
 * 重写 show 和 dismiss，判断activity是否可用和是否显示
 */
public class BaseShowAndDissMisDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "BaseShowAndDissMisDialog";
    private int themeStyle;
    protected Activity activity;

    public BaseShowAndDissMisDialog(@NonNull Context context) {
        this(context,0);
    }

    public BaseShowAndDissMisDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.themeStyle=themeResId;
        initContext(context);
    }

    private void initContext(Context context) {
        // Casts without a check, so both public constructors require an Activity context.
        activity = (Activity) context;
    }

    /**
     * A context that is not an Activity leaves activity null, and show() then only reaches the log
     * branch, whose NullPointerException is caught.
     */
    protected BaseShowAndDissMisDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        if (context instanceof Activity) {
            initContext(context);
        }
    }

    @Override
    public void show() {
        // A second show on a dialog that is already visible goes to the log branch instead of
        // showing it again.
        if (!this.isShowing() && null != activity) {
            try {
                super.show();
            } catch (Throwable throwable) {
                // Catches Throwable, so even errors raised while showing the window are reported
                // rather than thrown.
                LogUtils.report(LogUtils.format(throwable));
            }
        } else {
            try {
                Log.e(TAG, "dialog not show: " + activity.getClass().getName());
            } catch (Exception e) {
                LogUtils.report(LogUtils.format(e));
            }
        }
     }

    @Override
    public void dismiss() {
        try {
            if (this.isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {
            LogUtils.report(e.toString());
        }
    }

    @Override
    public void onClick(View v) {

    }

}
