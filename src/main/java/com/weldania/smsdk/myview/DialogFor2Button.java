/*
 * Provides a reusable confirm/cancel dialog that subclasses complete by implementing sureClick and
 * cancelClick. The constructor sets the content view from getContentViewById and then calls
 * initView, so a subclass can swap the layout by overriding both. Callers fill the title, message
 * and button labels through setDataForDialog. Either button runs its callback and then closes the
 * dialog.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.StrUtilsSDK;

/**
 * 弹出窗口确认取消按钮
 *
 */
public abstract class DialogFor2Button extends BaseShowAndDissMisDialog implements View.OnClickListener {
    protected Context context;
    private String guid;

    private Button btnSure, btnCancel;
    private TextView tvSwitchAccountHint, tvSwitchAccountTitle;


    public DialogFor2Button(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * getContentViewById and initView run inside this constructor, so subclass overrides of them
     * execute before the subclass's own field initializers have run.
     */
    public DialogFor2Button(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;

        setContentView(getContentViewById());
        initView();
    }

    /**
     * A subclass that overrides this must keep views with the ids initView looks up, or initView
     * fails on the missing buttons.
     */
    protected int getContentViewById() {
        return R.layout.x7_small_account_dialog;
    }

    /**
     * Default labels come from the string resources. setDataForDialog can override them later.
     */
    protected void initView() {
        tvSwitchAccountHint = (TextView) findViewById(R.id.tv_switch_account_hint);
        btnSure = findViewById(R.id.btn_sure_for_switch_account);
        btnCancel = findViewById(R.id.btn_cancel_for_switch_account);
        tvSwitchAccountTitle = (TextView) findViewById(R.id.tv_switch_account_title);
        btnSure.setText(AppUtils2.getContext().getResources().getString(R.string.x7_sure));
        btnCancel.setText(AppUtils2.getContext().getResources().getString(R.string.x7_cancel));
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so it still sees the dialog's views while they are
        // showing.
        if (v == btnSure) {
            sureClick();
            dismiss();
        } else if (v == btnCancel) {
            cancelClick();
            dismiss();
        }
    }

    public abstract void sureClick();

    public abstract void cancelClick();

    /**
     * The title row is hidden when the title is empty. A button keeps its default label when the
     * matching text fails the StrUtilsSDK empty check, so null keeps "sure" and "cancel".
     */
    public void setDataForDialog(@NonNull String title, @NonNull String hint, @Nullable String sureTxt,
                                 @Nullable String cancelTxt) {
        tvSwitchAccountTitle.setVisibility(StringUtils.isAllNotEmpty(title) ? View.VISIBLE : View.GONE);
        tvSwitchAccountTitle.setText(title);
        tvSwitchAccountHint.setText(hint);
        if (!StrUtilsSDK.isExitEmptyParameter(sureTxt)) btnSure.setText(sureTxt);
        if (!StrUtilsSDK.isExitEmptyParameter(cancelTxt)) btnCancel.setText(cancelTxt);
    }

    /**
     * Hides cancel, leaving only the confirm button.
     */
    public void setSingelButton() {
        btnCancel.setVisibility(View.GONE);
    }

    public Button getBtnCancel() {
        return btnCancel;
    }

    public Button getBtnSure() {
        return btnSure;
    }
}
