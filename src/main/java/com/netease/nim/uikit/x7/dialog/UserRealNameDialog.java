/*
 * A bottom dialog that inflates a fixed layout and returns its title, content text, bottom row,
 * background image and three buttons through getters. The caller fills in texts and attaches click
 * handlers. Nothing is handled inside.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.myview.dialog.BaseBottomDialog;

public class UserRealNameDialog extends BaseBottomDialog {

    /**
     * Cast from the constructor's context, so passing a non-Activity context throws
     * ClassCastException.
     */
    private Activity activity;

    private TextView cancel_btn;
    private TextView topTitle_tv;
    private TextView ensure_btn;

    private TextView iKnow_btn;

    private TextView content_tv;
    private LinearLayout botton_ll;
    private ImageView bg_iv;


    public UserRealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        activity = (Activity) context;
        initView();
    }
    public UserRealNameDialog(Context context){
        super(context);
        activity = (Activity) context;
        initView();
    }

    /**
     * initWindow runs after setContentView and before the lookups. Every view is found once and
     * cached.
     */
    private void initView() {
        setContentView(R.layout.x7_dialog_user_realname_rl);
         initWindow();
        topTitle_tv = (TextView) findViewById(R.id.dialog_user_realname_title_tv);
        content_tv = (TextView) findViewById(R.id.dialog_user_realname_content_tv);
        cancel_btn = (TextView) findViewById(R.id.dialog_user_realname_cancel_btn);
        ensure_btn = (TextView) findViewById(R.id.dialog_user_realname_ensure_btn);
        iKnow_btn = (TextView) findViewById(R.id.dialog_user_realname_ikonw_btn);
        botton_ll = (LinearLayout) findViewById(R.id.dialog_user_realname_botton_ll);
        bg_iv = (ImageView) findViewById(R.id.bg_iv);
    }

    /**
     * Each getter returns the view cached in initView. It is null if the layout has no view with
     * that id.
     */
    public TextView getCancel_btn() {
        return cancel_btn;
    }

    public TextView getEnsure_btn() {
        return ensure_btn;
    }

    public TextView getTopTitle_tv() {
        return topTitle_tv;
    }

    public TextView getContent_tv() {
        return content_tv;
    }

    public TextView getiKnow_btn() {
        return iKnow_btn;
    }

    public LinearLayout getBotton_ll() {
        return botton_ll;
    }

    /**
     * Returns the image found under R.id.bg_iv.
     */
    public ImageView getBj_iv(){
        return bg_iv;
    }
}
