/*
 * Shows a bottom dialog with a gift's title and description, plus a single acknowledge view that
 * closes it. Both constructors store the two strings, then build the views, apply the base window
 * setup and fill the texts. They differ only in whether a theme resource is passed to the
 * superclass.
 */
package com.netease.nim.uikit.x7.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.weldania.base.myview.dialog.BaseBottomDialog;

/**
 * Desc:信用好礼查看弹出详情
 */
public class X7ImCreditGiftDetailDialog extends BaseBottomDialog {
    private TextView iKnowTv;
    private TextView giftTitleTv;
    private TextView giftContentTv;
    private String giftTitle;
    private String giftContent;

    public X7ImCreditGiftDetailDialog(@NonNull Context context, String giftTitle, String giftContent) {
        super(context);
        this.giftTitle = giftTitle;
        this.giftContent = giftContent;
        initView();
        initWindow();
        initData();
    }

    public X7ImCreditGiftDetailDialog(@NonNull Context context, int themeResId, String giftTitle, String giftContent) {
        super(context, themeResId);
        this.giftTitle = giftTitle;
        this.giftContent = giftContent;
        initView();
        initWindow();
        initData();
    }

    /**
     * Touching outside the dialog or tapping the acknowledge view both dismiss it; no other action
     * is wired in this class.
     */
    private void initView() {
        setContentView(R.layout.x7_dialog_credit_gift_detail);
        setCanceledOnTouchOutside(true);
        giftTitleTv = findViewById(R.id.x7_dialog_credit_gift_title);
        giftContentTv = findViewById(R.id.x7_dialog_credit_gift_content);
        iKnowTv = findViewById(R.id.x7_dialog_credit_gift_iknow);
        iKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The texts are set exactly as given, with no formatting or fallback, so the caller decides
     * what each view shows.
     */
    private void initData() {
        giftTitleTv.setText(giftTitle);
        giftContentTv.setText(giftContent);
    }
}
