/*
 * Fills one purchase-history row with the time, a price rendered from HTML and the goods text.
 */
package com.weldania.smsdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.PurchaseHistoryBean;
import com.weldania.smsdk.utils.HtmlPriceFormatter;

public class PurchaseHistoryAdapter extends AccountListAdapterInterface<PurchaseHistoryBean> {

    public PurchaseHistoryAdapter(Context context, int dataLayout) {
        super(context, dataLayout);
    }

    @Override
    public void bindView(ViewHolder mHolder, PurchaseHistoryBean data, int position) {
        final TextView purchase_tv_time = (TextView) mHolder.getView(R.id.tv_purchase_time);
        final TextView purchase_tv_price = (TextView) mHolder.getView(R.id.tv_purchase_price);
        final TextView purchase_tv_goods = (TextView) mHolder.getView(R.id.tv_purchase_goods);
        final ImageView iv_purchase_plat_money = (ImageView) mHolder.getView(R.id.iv_purchase_plat_money);
        // A null bean leaves the row's views as they were. The platform-money icon is set visible
        // when the session is valid.
        if(data != null){
            purchase_tv_time.setText(data.getFormat_time());
            if(AppManager.getInstance().isSessionValid())
            iv_purchase_plat_money.setVisibility(View.VISIBLE);
            // Recharge records, where is_recharge is "1", and other purchases differ only in the
            // color passed to HtmlPriceFormatter for the price HTML.
            if("1".equals(data.getIs_recharge())){
                purchase_tv_price.setText(Html.fromHtml(HtmlPriceFormatter.getInstance().
                        formatDecimalHtml(data.getPrice_string(), "#eaff00")));
            }else {
                purchase_tv_price.setText(Html.fromHtml(HtmlPriceFormatter.getInstance().
                        formatDecimalHtml(data.getPrice_string(), "#12cdb0")));
            }
            purchase_tv_goods.setText(data.getRecharge_string());
        }
    }
}
