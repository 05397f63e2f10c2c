/*
 * Provides a bottom dialog with a title, a text input, a confirm label and a cancel label. Callers
 * reach the title, input and confirm view through the getters and attach their own confirm
 * handling.
 */
package com.netease.nim.uikit.x7.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.KeyboardUtil;

/**
 * 从底部弹出的对话框，包含一个顶部title，一个输入框，一个取消按钮，一个确定键
 */
public class X7UnifyDialog extends BaseBottomDialog {

    private TextView topTitle_tv;
    private TextView ensure_tv;
    private EditText input_et;

    public X7UnifyDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public X7UnifyDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.im_x7_dialog_unify_ll);
        initWindow();
        topTitle_tv = findViewById(R.id.im_x7_unify_topTitle_tv);
        ensure_tv = findViewById(R.id.im_x7_unify_ok_tv);
        input_et = findViewById(R.id.im_x7_unify_et);
        // Cancel is the only action wired here. It hides the soft keyboard for the input before
        // dismissing, so the keyboard does not stay up after the dialog closes.
        TextView cancel_tv = findViewById(R.id.im_x7_unify_cancel_tv);
        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtil.hideSoftInput(input_et);
                dismiss();
            }
        });
    }

    public TextView getTopTitle_tv() {
        return topTitle_tv;
    }

    public TextView getEnsure_tv() {
        return ensure_tv;
    }

    public EditText getInput_et() {
        return input_et;
    }
}
