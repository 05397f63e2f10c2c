/*
 * Builds a dialog with a title, a message and one confirm button. Clicking the button runs
 * sureClick and then closes the dialog. sureClick does nothing by default, so subclasses or
 * anonymous instances override it to act on confirmation. Callers set the texts through
 * setDataForDialog, or style the views directly through the getters.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 只有一个确定按钮的
 *
 */
public class DialogForOneButton extends BaseShowAndDissMisDialog implements View.OnClickListener {
    protected Context context;

    private Button btnSure;
    public EditText edAddAccount;
    private TextView x7_dialog_content;

    private String content;

    private TextView tvSwitchAccountTitle, tvSwitchAccountHint;

    public DialogForOneButton(@NonNull Context context) {
        this(context, 0);
    }

    public DialogForOneButton(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        // The context must be an Activity, or this cast throws ClassCastException.
        this.context = (Activity) context;
        initView();

    }

    private void initView() {
        setContentView(R.layout.x7_dialog_one_button);
        tvSwitchAccountTitle = (TextView) findViewById(R.id.tv_switch_account_title);
        tvSwitchAccountHint = (TextView) findViewById(R.id.tv_switch_account_hint);
        btnSure = findViewById(R.id.btn_add_account);

        // The default confirm label comes from the string resource. setDataForDialog replaces it
        // only when a non-empty label is passed.
        btnSure.setText(context.getString(R.string.x7_sure));
        btnSure.setOnClickListener(this);

    }

    private void showSoftKeyboard() {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) edAddAccount.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(edAddAccount, 0);
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        // sureClick runs before dismiss, so an override still sees the dialog showing.
        if (v == btnSure) {
            sureClick();
            dismiss();
        }
    }

    public void sureClick() {

    }

    /**
     * The hint accepts a CharSequence, so styled spans can be passed and kept. A null or empty
     * sureTxt keeps the current button label.
     */
    public void setDataForDialog(@NonNull String title, @NonNull CharSequence hint, @Nullable String sureTxt) {
        tvSwitchAccountTitle.setText(title);
        tvSwitchAccountHint.setText(hint);
        if (!StrUtilsSDK.isExitEmptyParameter(sureTxt)) btnSure.setText(sureTxt);
        if (!StrUtilsSDK.isExitEmptyParameter(sureTxt)) tvSwitchAccountHint.setText(hint);
    }

    public void setGoneSmallAccountNote() {
    }

    /**
     * The getters let callers restyle or rewire the views after construction.
     */
    public Button getBtnSure() {
        return btnSure;
    }

    public TextView getTvSwitchAccountTitle() {
        return tvSwitchAccountTitle;
    }

    public TextView getTvSwitchAccountHint() {
        return tvSwitchAccountHint;
    }
}
