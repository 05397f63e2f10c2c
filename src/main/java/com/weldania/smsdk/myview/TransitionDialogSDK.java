/*
 * Dialog shown when switching accounts, with a title, a message and two buttons. Each constructor
 * casts the context to Activity and then builds the view at once, so callers can change the texts
 * and buttons through the getters right after construction. Cancel always dismisses the dialog.
 * Ensure goes through clickForSure, which a subclass can override to add its own action.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.smsdk.R;

/**
 * 切换账号时 用的弹窗
 *
 */
public class TransitionDialogSDK extends BaseShowAndDissMisDialog implements
        View.OnClickListener {
    public View view;
  
    public TextView title;
    public TextView message;
    public Button cancel;
    public Button ensure;


    public TextView getTitile() {
        return title;
    }

    public TextView getMessage() {
        return message;
    }

    public Button getCancel() {
        return cancel;
    }

    public Button getEnsure() {
        return ensure;
    }

    private Activity activity;

    public TransitionDialogSDK(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // The cast throws ClassCastException if the context is not an Activity, so the dialog can
        // only be created from an Activity context.
        activity = (Activity) context;
        initView();
    }

    public TransitionDialogSDK(Context context, int theme) {
        super(context, theme);
        activity = (Activity) context;
        initView();
    }

    public TransitionDialogSDK(Context context) {
        super(context);
        activity = (Activity) context;
        initView();
    }

    /**
     * Sets the content view before the findViewById calls, because those lookups need the view to
     * exist. Both buttons use this dialog as their listener, and onClick tells them apart.
     */
    public void initView() {
        setContentView(R.layout.x7_small_account_dialog);
        title = (TextView) findViewById(R.id.tv_switch_account_title);
        message = (TextView) findViewById(R.id.tv_switch_account_hint);


        cancel = (Button) findViewById(R.id.btn_cancel_for_switch_account);
        ensure = (Button) findViewById(R.id.btn_sure_for_switch_account);
        cancel.setOnClickListener(this);
        ensure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Checks which button was tapped by comparing references with the fields bound in
        // initView.
        if (v == cancel) {
            dismiss();
        } else if (v == ensure) {
            clickForSure();
        }

    }


    /**
     * By default this only dismisses the dialog. An override replaces that unless it calls super.
     */
    public void clickForSure() {
        dismiss();

    }


}
