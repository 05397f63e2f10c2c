/*
 * A bottom-sheet style menu dialog that inflates a fixed layout of four option rows plus a cancel
 * row, each a LinearLayout holding a TextView. It binds no click handlers and sets no text itself,
 * so callers fetch the rows and labels through the getters and set labels, visibility and
 * listeners before or after calling show().
 */
package com.netease.nim.uikit.x7.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class X7MoreOperationDialog extends Dialog {
    private Activity activity;

    private LinearLayout first_ll;
    private LinearLayout second_ll;
    private LinearLayout third_ll;
    private LinearLayout cancel_ll;
    private LinearLayout fourth_ll;

    private TextView first_tv;
    private TextView second_tv;
    private TextView third_tv;
    private TextView cancel_tv;
    private TextView four_tv;

    /**
     * The context must be an Activity, because it is cast to one here and a ClassCastException is
     * thrown otherwise.
     */
    public X7MoreOperationDialog(@NonNull Context context) {
        super(context);
        this.activity = (Activity)context;
        initView();
    }

    /**
     * Same as the one-argument constructor but applies the given theme, so it has the same rule
     * that the context must be an Activity.
     */
    public X7MoreOperationDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.activity = (Activity)context;
        initView();
    }

    /**
     * Runs from both constructors, so every view field is bound before any getter can be called.
     * Each findViewById result stays null if the layout lacks that id.
     */
    private void initView(){
        setContentView(R.layout.x7_dialog_moreoperation_ll);

        first_ll = (LinearLayout)findViewById(R.id.moreOperation_dialog_first_ll);
        second_ll = (LinearLayout)findViewById(R.id.moreOperation_dialog_second_ll);
        third_ll = (LinearLayout)findViewById(R.id.moreOperation_dialog_third_ll);
        cancel_ll = (LinearLayout)findViewById(R.id.moreOperation_dialog_cancel_ll);

        first_tv = (TextView)findViewById(R.id.moreOperation_dialog_first_tv);
        second_tv = (TextView)findViewById(R.id.moreOperation_dialog_second_tv);
        third_tv = (TextView)findViewById(R.id.moreOperation_dialog_third_tv);
        cancel_tv = (TextView)findViewById(R.id.moreOperation_dialog_cancel_tv);
        fourth_ll = (LinearLayout)findViewById(R.id.moreOperation_dialog_fourth_ll);
        four_tv = (TextView)findViewById(R.id.moreOperation_dialog_fourth_tv);

    }


    /**
     * Every getter returns the view bound once in initView, so listeners and text set on it act
     * directly on the dialog's content.
     */
    public LinearLayout getFirst_ll() {
        return first_ll;
    }

    public LinearLayout getSecond_ll() {
        return second_ll;
    }

    public LinearLayout getCancel_ll() {
        return cancel_ll;
    }

    public TextView getFirst_tv() {
        return first_tv;
    }

    public TextView getSecond_tv() {
        return second_tv;
    }

    public TextView getCancel_tv() {
        return cancel_tv;
    }

    public LinearLayout getThird_ll() {
        return third_ll;
    }

    public TextView getThird_tv() {
        return third_tv;
    }

    public LinearLayout getFourth_ll() {
        return fourth_ll;
    }

    public TextView getFour_tv() {
        return four_tv;
    }
}
