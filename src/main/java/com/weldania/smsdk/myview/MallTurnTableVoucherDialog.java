/*
 * Turntable voucher dialog that sets no content view: initView is empty, and every click goes
 * straight to the base dialog's handler.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 大转盘的券弹窗
 */
public class MallTurnTableVoucherDialog extends BaseShowAndDissMisDialog implements View.OnClickListener {


    public MallTurnTableVoucherDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }


    private void initView() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
