/*
 * Confirmation dialog warning that the current password has low complexity. It reuses the
 * small-account dialog layout, replaces its title, hint and button texts, and routes both buttons
 * to onClick on this dialog. Confirming notifies the listener set through
 * setPasswordComplexityListener and then closes; cancelling only closes.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.PasswordComplexityListener;

public class PasswordComplexityDialog extends BaseShowAndDissMisDialog {
    protected Context context;
    private String guid;
    private PasswordComplexityListener listener;
    private Button btnCancel;
    private Button btnSure;
    private TextView tvSwitchAccountTitle;
    private TextView tvSwitchAccountHint;

    public PasswordComplexityDialog(@NonNull Context context) {
        this(context, 0);
    }

    public PasswordComplexityDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Views are bound inside the constructor, so the buttons and texts are ready as soon as
        // the dialog object exists.
        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_small_account_dialog);
        tvSwitchAccountHint = (TextView) findViewById(R.id.tv_switch_account_hint);
        btnSure = (Button) findViewById(R.id.btn_sure_for_switch_account);
        btnCancel = (Button) findViewById(R.id.btn_cancel_for_switch_account);
        tvSwitchAccountTitle = (TextView) findViewById(R.id.tv_switch_account_title);
        btnSure.setText(getContext().getResources().getString(R.string.x7_sure));
        // Passing this requires the base dialog to be a View.OnClickListener. onClick below tells
        // the two buttons apart by identity.
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvSwitchAccountTitle.setText(AppContextHolder.getString(R.string.x7_password_risk));
        tvSwitchAccountHint.setText(AppContextHolder.getString(R.string.x7_password_low_complex));
        btnSure.setText(getContext().getResources().getString(R.string.x7_sure));
        btnCancel.setText(AppContextHolder.getString(R.string.x7_cancel));
    }


    private void leftClick() {
        if (listener != null) {
            // With no listener registered, confirming simply closes the dialog.
            listener.onEnsureClick();
        }
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (btnSure == v) {
            leftClick();
        } else if (btnCancel == v) {
            dismiss();
        }
    }

    /**
     * May be set any time before the user taps confirm, because the field is read only at click
     * time.
     */
    public void setPasswordComplexityListener(PasswordComplexityListener listener) {
        this.listener = listener;
    }

}
