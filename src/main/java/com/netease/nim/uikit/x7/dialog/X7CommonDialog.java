/*
 * A bottom dialog with a title and two buttons. Each constructor inflates the common layout,
 * applies the base class's window setup and caches the three text views. Callers then get the
 * views through the getters to set their text and click handlers.
 */
package com.netease.nim.uikit.x7.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.myview.dialog.BaseBottomDialog;

/**
 *         通用弹框类
 */
public class X7CommonDialog extends BaseBottomDialog {

    private TextView title_tv;
    private TextView cancel_tv;
    private TextView ensure_tv;

    public X7CommonDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public X7CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    /**
     * setContentView must come first, since the findViewById lookups search the layout it
     * inflates.
     */
    private void initView(){
        setContentView(R.layout.x7_dialog_common_ll);
        initWindow();
        title_tv = (TextView) findViewById(R.id.dialog_common_title_tv);
        cancel_tv = (TextView) findViewById(R.id.dialog_common_cancel_tv);
        ensure_tv = (TextView) findViewById(R.id.dialog_common_ensure_tv);
    }

    public TextView getTitle_tv() {
        return title_tv;
    }

    public TextView getCancel_tv() {
        return cancel_tv;
    }

    public TextView getEnsure_tv() {
        return ensure_tv;
    }
}
