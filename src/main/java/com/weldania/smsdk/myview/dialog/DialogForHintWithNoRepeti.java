/*
 * Hint dialog with a content text, a do-not-remind checkbox and an acknowledge button. Both
 * constructors build the views and attach the button listener; callers then set the text with
 * setContent and the preferences key with setForbidTag. Tapping the button stores false under that
 * key when the box is ticked and closes the dialog either way.
 */
package com.weldania.smsdk.myview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;
import com.weldania.smsdk.utils.AppUtils2;

/**
 * @describe 带不再提示勾选框的提示对话框
 */

public class DialogForHintWithNoRepeti extends BaseShowAndDissMisDialog {
    private CheckBox ckNoHint;
    private TextView tvContent;
    private TextView tvKnowForHint;
    /**
     * Shared-preferences key used when the box is ticked; it is read at click time, so
     * setForbidTag has to run before the user taps.
     */
    private String forbidTag = "";

    public DialogForHintWithNoRepeti(@NonNull Context context) {
        super(context);
        initView(context);
        initListener();
    }

    /**
     * This constructor also builds the views and the listener.
     */
    public DialogForHintWithNoRepeti(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
        initListener();
    }

    private void initView(Context context) {
        setContentView(R.layout.x7_dialog_for_no_pepeti_hint);
        ckNoHint = (CheckBox) findViewById(R.id.ck_no_hint);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvKnowForHint = (TextView) findViewById(R.id.tv_know_for_hint);
    }

    private void initListener() {
        tvKnowForHint.setOnClickListener(this);
    }

    public void setForbidTag(String forbidTag) {
        this.forbidTag = forbidTag;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == tvKnowForHint) {
            // 点击了知道了
            if (ckNoHint.isChecked()) {
                // 勾选了不再提示 存入本地
                AppUtils2.getSharedPreferences().edit().putBoolean(forbidTag, false).apply();
            }
            // Dismisses whether or not the box is ticked; an unticked box writes nothing, so any
            // value already stored under the key is kept.
            dismiss();
        }
    }

    /**
     * Views are bound in the constructor, so this works any time after construction.
     */
    public void setContent(String content) {
        tvContent.setText(content);
    }
}
