/*
 * Shows a fixed list of recycle coupons, each row with a price, a price ladder and a count
 * prefixed by "x". The coupons are copied into the adapter's own list once, in the constructor. No
 * other code changes that list, so the item count is fixed at construction. The currency marker
 * follows the session: the platform-money icon when it is valid, the price icon otherwise.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.RecycleGetCouponBeans;

import java.util.ArrayList;
import java.util.List;

public class RecycleVoucherAdapter extends RecyclerView.Adapter<RecycleVoucherAdapter.RecycleVoucherViewHolder> {

    private Activity activity;

    public RecycleVoucherAdapter(
        List<RecycleGetCouponBeans.RecycleCouponBean> couponList,
        Activity activity
    ) {
        this.activity = activity;
        // The coupons field initializer runs before this constructor body even though it is
        // declared below, so the list already exists here. A null or empty input leaves zero
        // items. Otherwise the references are copied into the adapter's own list, so later changes
        // to the caller's list do not reach the adapter.
        if (couponList != null && couponList.size() > 0){
            coupons.addAll(couponList);
        }
    }

    private final List<RecycleGetCouponBeans.RecycleCouponBean> coupons =  new ArrayList<>();

    @Override
    public RecycleVoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycle_voucher, parent, false);

        return new RecycleVoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecycleVoucherViewHolder holder, int position) {

        final RecycleGetCouponBeans.RecycleCouponBean couponBean = coupons.get(position);
        holder.priceView.setText(couponBean.couponPrice);
        holder.requireView.setText(couponBean.priceLadder);
        // A couponCount of 3 shows as "x3".
        holder.numberView.setText("x" + couponBean.couponCount);
        if (AppManager.getInstance().isSessionValid()) {
            holder.platMoneyIcon.setVisibility(View.VISIBLE);
            holder.priceIconView.setVisibility(View.GONE);
        } else {
            holder.platMoneyIcon.setVisibility(View.GONE);
            holder.priceIconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    static class RecycleVoucherViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout container;
        private TextView priceIconView;
        private TextView priceView;
        private TextView requireView;
        private TextView numberView;
        private ImageView platMoneyIcon;

        public RecycleVoucherViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.item_recycle_voucher_rl);
            priceIconView = view.findViewById(R.id.item_recycle_voucher_price_icon_tv);
            priceView = view.findViewById(R.id.item_recycle_voucher_price_tv);
            requireView = view.findViewById(R.id.item_recycle_voucher_require_tv);
            numberView = view.findViewById(R.id.item_recycle_voucher_number_tv);
            platMoneyIcon = view.findViewById(R.id.item_purchase_plat_money_iv);
        }
    }
}
