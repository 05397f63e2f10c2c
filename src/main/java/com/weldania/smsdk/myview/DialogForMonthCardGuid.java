/*
 * Displays month card coupon guidance from a MonthCardGuide bean: a main title, main text and
 * secondary text. A single "know" view closes it. The short constructor uses the X7WhiteDialog
 * theme. The data is bound once at construction.
 */
package com.weldania.smsdk.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.SDKPayDataBean;

public class DialogForMonthCardGuid extends BaseShowAndDissMisDialog implements View.OnClickListener {
    protected Context context;
    private TextView tvMainCouponTitle, tvMainCouponTxt, tvViceCouponTxt, tvKnow;
    private SDKPayDataBean.MonthCardGuide monthCardGuide;


    public DialogForMonthCardGuid(@NonNull Context context, SDKPayDataBean.MonthCardGuide monthCardGuide) {
        this(context, R.style.X7WhiteDialog, monthCardGuide);
    }

    public DialogForMonthCardGuid(@NonNull Context context, int themeResId, SDKPayDataBean.MonthCardGuide monthCardGuide) {
        super(context, themeResId);
        // The context must be an Activity, or this cast throws ClassCastException during
        // construction.
        this.context = (Activity) context;
        this.monthCardGuide = monthCardGuide;
        initView();
        initData();
    }

    private void initView() {
        this.setContentView(R.layout.x7_dialog_month_card_guid);
        tvMainCouponTitle = (TextView) findViewById(R.id.tv_main_coupon_title);
        tvMainCouponTxt = (TextView) findViewById(R.id.tv_main_coupon_txt);
        tvViceCouponTxt = (TextView) findViewById(R.id.tv_vice_coupon_txt);
        tvKnow = (TextView) findViewById(R.id.tv_know);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initData() {
        // A null guide leaves the three text views with whatever text the layout defines.
        if (null != monthCardGuide) {
            tvMainCouponTitle.setText(monthCardGuide.getMain_coupon_title());
            tvMainCouponTxt.setText(monthCardGuide.getMain_coupon_txt());
            tvViceCouponTxt.setText(monthCardGuide.getVice_coupon_txt());
        }
    }
}
