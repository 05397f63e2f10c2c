/*
 * Shows a small-account login explanation that stays open until its button is tapped, and when it
 * was opened from a checkbox the tap also stores false under "showAlert" in the app preferences.
 */
package com.weldania.smsdk.myview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;

/**
 * 小号切换弹窗
 */
public class SmallAccountLoginExplainDialog extends BaseShowAndDissMisDialog {
    private TextView iKnowTv;


    /**
     * Defaults to false, so nothing is saved unless a caller sets it through setFromCheckBox
     * before the tap.
     */
    private boolean isFromCheckBox = false;

    public SmallAccountLoginExplainDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
        initListener();
    }

    private void initView() {
        setContentView(R.layout.x7_dialog_small_account_login_explain);

        iKnowTv = findViewById(R.id.x7_dialog_small_account_login_iknow_tv);

        // With cancel disabled, the button is the only way to close this dialog.
        setCancelable(false);
    }

    private void initListener() {
        iKnowTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (iKnowTv == v) {
            rememberShowState();
        }
    }

    private void rememberShowState() {
        // 从勾选框进入时，记录不再显示提示
        if (isFromCheckBox) {
            AppContextHolder.getPreferences().edit().putBoolean("showAlert", false).apply();
        }
        dismiss();
    }

    public void setFromCheckBox(boolean fromCheckBox) {
        isFromCheckBox = fromCheckBox;
    }

}
