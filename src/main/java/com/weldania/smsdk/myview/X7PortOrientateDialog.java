/*
 * Same shape as X7LandOrientateDialog but holding a gonggao_ll layout. The constructors store the
 * context cast to Activity and call an empty initView, and the getters hand the stored views to
 * callers.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class X7PortOrientateDialog extends Dialog {

    /**
     * Each constructor casts its context here, so any non-Activity Context throws at construction.
     */
    private Activity activity;
    private ImageView iv;
    private LinearLayout gonggao_ll;
    private TextView tv_title;
    private TextView tv_content;

    public X7PortOrientateDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
        initView();
    }

    protected X7PortOrientateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = (Activity) context;
        initView();
    }

    public X7PortOrientateDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
        initView();
    }

    private void initView() {
    }

    /**
     * The empty override swallows cancel, so the back key and outside-touch cancelling never close
     * the dialog; callers must use dismiss.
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

    public LinearLayout getGongGaoLinearLayout() {
        return gonggao_ll;
    }
}
