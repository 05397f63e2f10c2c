/*
 * Notice dialog for an account signed in on another device, which inflates its layout in every
 * constructor and exposes the title, message and confirm button through getters. It sets no text
 * or click handling itself, so the caller fills the views and decides what the button does.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.smsdk.R;

/**
 * 账号异地登录弹框
 */
public class X7sdkOffLineDialog extends Dialog {
    private TextView title_tv;
    private TextView title_message;
    private Button ensure_btn;
    private Activity activity;

    public X7sdkOffLineDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // Every constructor casts the context to Activity, so passing any other Context throws
        // before the layout is set.
        this.activity = (Activity) context;
        initView();
    }

    public X7sdkOffLineDialog(Context context, int theme) {
        super(context, theme);
        this.activity = (Activity) context;
        initView();
    }

    public X7sdkOffLineDialog(Context context) {
        super(context);
        this.activity = (Activity) context;
        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_sdk_dialog_offline_rl);
        title_tv = (TextView) findViewById(R.id.x7sdk_dialog_offline_title_tv);
        title_message = (TextView) findViewById(R.id.x7sdk_dialog_offline_message_tv);
        ensure_btn = (Button) findViewById(R.id.x7sdk_dialog_offline_ensure_btn);
    }

    public TextView getTitle_tv() {
        return title_tv;
    }

    public TextView getTitle_message() {
        return title_message;
    }

    public Button getEnsure_btn() { return ensure_btn; }
}
