/*
 * A Dialog base that records its hosting Activity and shared preferences and runs show and dismiss
 * on the Activity's UI thread. Each show also registers the dialog with AppContextHolder: a
 * one-entry map from a weak reference of the dialog to its window dim amount goes to addDialogs.
 * dismiss passes that stored map to removeDialogs. Exceptions in either path are logged instead of
 * thrown.
 */
package com.weldania.base.myview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BaseDialog extends Dialog {

    /**
     * Application-wide preferences obtained from AppContextHolder when the dialog is constructed.
     */
    public SharedPreferences sp;
    protected Activity activity;
    private Map<WeakReference<Dialog>, Float> dialogMap;

    public BaseDialog(@NonNull Context context) {
        this(context, 0);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
        initBaseDialog(context);
    }

    protected BaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setCanceledOnTouchOutside(true);
        initBaseDialog(context);
    }

    @Subscribe
    public void initBaseDialog(Context context) {
        // The context must be an Activity; any other Context makes this cast throw during
        // construction.
        this.activity = (Activity) context;
        sp = AppContextHolder.getPreferences();
    }

    @Override
    public void show() {
        try {
            // Skips the call when already showing. Called off the UI thread, the real show is
            // posted, so isShowing stays false until it runs.
            if (null != activity && !isShowing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseDialog.super.show();
                        Window window = getWindow();
                        // A new map is built on every show. dismiss removes whichever map the
                        // latest show stored, and the field is still null if dismiss runs before
                        // any show has completed.
                        dialogMap = new HashMap<>();
                        dialogMap.put(new WeakReference<Dialog>(BaseDialog.this), window != null ? window.getAttributes().dimAmount : 0);
                        AppContextHolder.addDialogs(dialogMap);
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.log(LogUtils.stackTraceToString(e));
        }
    }

    @Override
    public void dismiss() {
        try {
            if (null != activity) {
                EventBus.getDefault().unregister(this);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseDialog.super.dismiss();
                        AppContextHolder.removeDialogs(dialogMap);
                    }
                });
            }
        } catch (Exception e) {
            // If posting the dismissal fails, the dialog is dismissed directly on the calling
            // thread instead.
            super.dismiss();
            e.printStackTrace();
            LogUtils.log(LogUtils.stackTraceToString(e));
        }
    }

    /**
     * Resets the window to the full display width from getPhoneWidth; subclasses may call it after
     * changing content.
     */
    protected void requestLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getPhoneWidth();
        window.setAttributes(lp);
    }

    public int getPhoneWidth() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
