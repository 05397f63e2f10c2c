/*
 * Builds a bottom dialog from the blessing-bag rule layout and hands its views to the caller
 * through getters. The caller sets the title, content, buttons and click handlers from outside.
 * The constructor inflates the layout and applies the base window setup inside initView. No text,
 * listener or visibility is set in this class.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.myview.dialog.BaseBottomDialog;

public class X7ImReceiveBlessingBagRuleDialog extends BaseBottomDialog {
    private Activity activity;
    private TextView topTitle_tv;
    private TextView content_tv;
    private TextView cancel_btn;
    private TextView ensure_btn;
    private TextView iKnow_btn;
    private LinearLayout botton_ll;
    private ScrollView contentScrollView;

    private ImageView bg_iv;

    public X7ImReceiveBlessingBagRuleDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The context is cast to Activity, so passing any other Context type throws
        // ClassCastException at construction.
        this.activity = (Activity) context;
        initView();
    }

    public X7ImReceiveBlessingBagRuleDialog(Context context) {
        super(context);
        this.activity = (Activity) context;

        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_dialog_blessing_bag_receive_rule);
        // Window setup runs after the layout is set and before the views are looked up.
        initWindow();
        topTitle_tv = findViewById(R.id.dialog_user_realname_title_tv);
        content_tv = findViewById(R.id.dialog_user_realname_content_tv);
        cancel_btn = findViewById(R.id.dialog_user_realname_cancel_btn);
        ensure_btn = findViewById(R.id.dialog_user_realname_ensure_btn);
        iKnow_btn = findViewById(R.id.dialog_user_realname_ikonw_btn);
        botton_ll = findViewById(R.id.dialog_user_realname_botton_ll);
        bg_iv = findViewById(R.id.bg_iv);
        contentScrollView = findViewById(R.id.dialog_user_real_name_sv);

    }

    /**
     * Cancel, ensure and acknowledge views get no listeners in this class; callers attach their
     * own through these getters.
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
     * Returns the background image view looked up by the bg_iv id.
     */
    public ImageView getBj_iv() {
        return bg_iv;
    }

    public ScrollView getContentScrollView() {
        return contentScrollView;
    }
}
