/*
 * A BaseDialog pinned to the bottom of the screen at the full display width, with the window
 * animation style from resources. Both constructors make it cancel on an outside touch and
 * configure the window right away.
 */
package com.weldania.base.myview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.weldania.base.R;
import com.weldania.base.utils.AppContextHolder;

/**
 * Describetion: 底部滑出的dialog
 */

public class BaseBottomDialog extends BaseDialog {

    public BaseBottomDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        initWindow();
    }

    public BaseBottomDialog(@NonNull Context context, int style) {
        super(context, style);
        setCanceledOnTouchOutside(true);
        initWindow();
    }

    /**
     * 初始化window
     */
    public void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Uses the override below, which reads the width from application-wide resources instead
        // of the activity. The value is fixed when the dialog is built.
        lp.width = getPhoneWidth();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.Base_payDiaAnim);
        window.setAttributes(lp);
    }

    @Override
    public int getPhoneWidth() {
        DisplayMetrics dm = AppContextHolder.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
