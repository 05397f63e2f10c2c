/*
 * Dialog bound to an Activity that keeps an image, a title, a content text and a linear layout for
 * callers to reach through getters. Its initView is empty, so the constructors only store the
 * Activity.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class X7LandOrientateDialog extends Dialog {

    private Activity activity;
    private ImageView iv;
    private TextView tv_title;
    private LinearLayout gonggao_landori_ll;
    private TextView tv_content;

    public X7LandOrientateDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
        initView();
    }

    protected X7LandOrientateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = (Activity) context;
        initView();
    }

    public X7LandOrientateDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
        initView();
    }

    private void initView() {
    }

    /**
     * With an empty body, cancel does nothing, so the back key and any other cancel call leave
     * this dialog showing; only dismiss closes it.
     */
    @Override
    public void cancel() {
    }

    public ImageView getCancellImageView() {
        return iv;
    }

    public TextView getTiTleView() {
        return tv_title;
    }

    public TextView getContentView() {
        return tv_content;
    }

    public LinearLayout getGongGaoLandoriLinearLayout() {
        return gonggao_landori_ll;
    }
}
