/*
 * Binds payment-method rows: each row gets a 10dp top margin, an optional last-used hint, the
 * method description, and, when the method has a channel fee, an HTML-coloured total with currency
 * and a channel-fee line. Any exception is logged, and the row keeps whatever was already bound.
 */
package com.weldania.smsdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.HtmlPriceFormatter;
import com.weldania.smsdk.utils.StrUtilsSDK;

public class PayWayAdapter extends AccountListAdapterInterface<PayWayBean> {

    /**
     * A single LayoutParams instance is shared by every row, so changing it affects all rows at
     * once. The constructor sets its 10dp top margin.
     */
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    public PayWayAdapter(Context context, int itemLayout) {
        super(context, itemLayout);
        layoutParams.topMargin = AppUtils2.dp2px(10);
    }

    @Override
    public void bindView(ViewHolder holder, PayWayBean bean, int position) {
        try {
            TextView tv_last_pay_way_hint = (TextView) holder.getView(R.id.tv_last_pay_way_hint);
            TextView pay_way = (TextView) holder.getView(R.id.tv_pay_way);
            TextView pay_way_num = (TextView) holder.getView(R.id.tv_pay_way_num);//支付总价
            TextView pay_way_channel_num = (TextView) holder.getView(R.id.tv_pay_way_channel_num);//支付费用
            RelativeLayout rl_pay_way = (RelativeLayout) holder.getView(R.id.rl_pay_way); //item父容器
            rl_pay_way.setLayoutParams(layoutParams);
            // INVISIBLE rather than GONE keeps the hint's space, so rows with and without the hint
            // stay aligned. The hint is hidden only for is_last_use "-1".
            tv_last_pay_way_hint.setVisibility("-1".equals(bean.getIs_last_use()) ? View.INVISIBLE : View.VISIBLE);
            String show_all_amount = bean.getShow_all_amount();
            // When isExitEmptyParameter reports has_channel_fee as empty, the total is removed
            // while the fee line stays invisible and keeps its space.
            if (StrUtilsSDK.isExitEmptyParameter(bean.getHas_channel_fee())) { //是否含有通道费
                pay_way_num.setVisibility(View.GONE);
                pay_way_channel_num.setVisibility(View.INVISIBLE);
            } else {
                pay_way_num.setVisibility(View.VISIBLE);
                pay_way_channel_num.setVisibility(View.VISIBLE);
                if (!StrUtilsSDK.isExitEmptyParameter(show_all_amount)) {
                    //解析为带颜色html
                    String htmlText = HtmlPriceFormatter.getInstance().formatDecimalHtml(show_all_amount, "#ff0055")+"<small>"+(StrUtilsSDK.isExitEmptyParameter(bean.getCurrency_name()) ? "" : bean.getCurrency_name())+"</small>";
                    pay_way_num.setText(Html.fromHtml(htmlText));
                }
                if (!StrUtilsSDK.isExitEmptyParameter(bean.getShow_channel_fee())) {
                    // The fee is prefixed with the localized channel-fee label.
                    pay_way_channel_num.setText(getString(R.string.x7_channel_fee) + bean.getShow_channel_fee());
                }
            }
            pay_way.setText(bean.getPayment_type_desc());
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }

    }
}
