/*
 * Empty-state view that inflates its own layout as its only child. It exposes setters for the
 * message text and for the gravity of that child inside this LinearLayout.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.smsdk.R;

public class X7NoDataView extends LinearLayout {
    private TextView moneyVoucherNotsellContentTv;
    private ImageView failNoDataIv;


    public X7NoDataView(Context context) {
        this(context, null);
    }

    public X7NoDataView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public X7NoDataView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with a null root drops the layout attributes of the XML root, so the child
        // gets the default params this LinearLayout assigns in addView.
        View contentView = View.inflate(context, R.layout.x7_no_data_view, null);
        moneyVoucherNotsellContentTv = (TextView) contentView.findViewById(R.id.money_voucher_notsell_content_tv);
        failNoDataIv = (ImageView) contentView.findViewById(R.id.fail_no_data_iv);
        addView(contentView);
    }

    /**
     * 设置显示的图片
     *
     * @param imageview 显示的icon
     */
    private void setShowDrawable(@DrawableRes int drawableRes) {
        failNoDataIv.setImageResource(drawableRes);
    }

    /**
     * 显示传递文本
     *
     * @param failText 显示的文本
     */
    public void setFailText(String failText) {
        moneyVoucherNotsellContentTv.setText(failText);
    }

    /**
     * getChildAt(0) is the inflated content as long as nothing was added before it, and the cast
     * works because addView gave it LinearLayout params. Setting the params again requests a new
     * layout so the gravity takes effect.
     */
    public void setShowGravity(int gravity) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) getChildAt(0).getLayoutParams();
        layoutParams.gravity = gravity;
        getChildAt(0).setLayoutParams(layoutParams);
    }
}
