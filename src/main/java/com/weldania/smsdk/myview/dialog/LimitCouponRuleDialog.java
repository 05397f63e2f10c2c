/*
 * Rule-explanation dialog that shows caller-supplied text and closes on its acknowledge button or,
 * since it is made cancelable, on the back key.
 */
package com.weldania.smsdk.myview.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.myview.BaseShowAndDissMisDialog;

/**
 * @describe 限制劵规则说明对话框
 */

public class LimitCouponRuleDialog extends BaseShowAndDissMisDialog {
    private TextView dialogLimitCouponRuleContentTv;
    private TextView dialogLimitCouponRuleKnowTv;

    public LimitCouponRuleDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        setContentView(R.layout.x7_dialog_limit_coupon_rule);
        dialogLimitCouponRuleContentTv = (TextView) findViewById(R.id.dialog_limit_coupon_rule_content_tv);
        dialogLimitCouponRuleKnowTv = (TextView) findViewById(R.id.dialog_limit_coupon_rule_know_tv);

        setCancelable(true);
        dialogLimitCouponRuleKnowTv.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * The text view is bound in the constructor, so this can be called before or after show.
     */
    public void setData(String content) {
        dialogLimitCouponRuleContentTv.setText(content);
    }
}
