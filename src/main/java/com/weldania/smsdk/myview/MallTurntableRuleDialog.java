/*
 * Shows rule text in a dialog: the constructor stores the text and runs initView, which inflates
 * the rule layout, sends the acknowledge button's clicks to this dialog and copies the text into
 * the content view; tapping that button dismisses it.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;

/**
 * 规则对话框
 */
public class MallTurntableRuleDialog extends BaseShowAndDissMisDialog {

    private StrokeTextView mRuleTitleTv;

    private TextView mRuleContentTv;

    private StrokeTextView mRuleKnowTv;

    private String mRuleContent;


    public MallTurntableRuleDialog(@NonNull Context context, int themeResId, String ruleContent) {
        super(context, themeResId);
        // Assigned before initView because initView reads it into the content view.
        this.mRuleContent = ruleContent;
        initView();
    }

    private void initView() {
        this.setContentView(R.layout.x7_mall_dialog_for_turntable_rule);

        mRuleTitleTv = this.findViewById(R.id.turntable_rule_title_tv);
        mRuleContentTv = this.findViewById(R.id.turntable_rule_content_tv);
        mRuleKnowTv = this.findViewById(R.id.turntable_rule_know_tv);
        mRuleKnowTv.setOnClickListener(this);

        mRuleContentTv.setText(mRuleContent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mRuleKnowTv) {
            dismiss();
        }
    }
}
