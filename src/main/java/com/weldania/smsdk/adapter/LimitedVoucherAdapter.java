/*
 * Binds each coupon bean's price, name and validity text into a recycler row. Each row depends
 * only on its own bean, so the order of binding does not matter.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.weldania.base.myview.recycler.XBaseRecViewHolder;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.MoneyTicketBean;

/**
 * The limited-time coupons in the voucher tab's header: price, name and validity of each.
 */
public class LimitedVoucherAdapter extends XRecyclerAdapter<MoneyTicketBean> {
    /**
     * Kept so that getItemLayoutId returns the same layout that was passed to the superclass.
     */
    private final int layoutId;

    public LimitedVoucherAdapter(Activity activity, int layoutId) {
        super(activity, layoutId);
        this.layoutId = layoutId;
    }

    @Override
    public int getItemLayoutId() {
        return layoutId;
    }

    @Override
    public void showItemView(XBaseRecViewHolder holder, MoneyTicketBean bean, int position) {
        TextView priceView = holder.findView(R.id.tv_voucher_num);
        TextView nameView = holder.findView(R.id.tv_voucher_title);
        TextView validityView = holder.findView(R.id.tv_voucher_validity);
        // The bean's strings are shown as they are, with no formatting or currency added.
        priceView.setText(bean.getCoupon_price());
        nameView.setText(bean.getCoupon_name());
        validityView.setText(bean.getEffective_date_string());
    }
}
