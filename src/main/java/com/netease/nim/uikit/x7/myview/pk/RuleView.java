/*
 * Compound row that inflates a rule layout into itself and exposes its amount and content text
 * views for callers to fill.
 */
package com.netease.nim.uikit.x7.myview.pk;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class RuleView extends LinearLayout {

    TextView amountTv;
    TextView contentTv;

    public RuleView(Context context) {
        super(context);
        initView();
    }

    public RuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {

        // The layout is attached to this view, so the two text views are looked up inside it.
        View view = View.inflate(getContext(), R.layout.x7_im_myview_im_rule_ll, this);
        amountTv = view.findViewById(R.id.myView_im_pk_rule_count_tv);
        contentTv = view.findViewById(R.id.myView_im_pk_rule_content_tv);
    }

    /**
     * Returns the live view, and callers set its text themselves.
     */
    public TextView getAmountTv() {
        return amountTv;
    }

    public TextView getContentTv() {
        return contentTv;
    }
}
