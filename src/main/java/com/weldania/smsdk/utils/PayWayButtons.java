/*
 * Builds payment-method radio buttons for a RadioGroup, each with a background and a top icon
 * chosen from its payment type string. addPayWayButtons creates one button per PayWayBean in a
 * list. addInstalledPayWays inserts fixed buttons at set positions, depending on which payment
 * classes or assets are present. Both methods size buttons from the screen width. They then pass
 * each button through resolvePayButton, which picks the drawables, and createRadioButton, which
 * builds and styles the view.
 */
package com.weldania.smsdk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;

import java.lang.reflect.Field;
import java.util.List;

public class PayWayButtons {
    private static PayWayButtons instance;

    /**
     * Overwritten by each addPayWayButtons call with the context passed in.
     */
    private Context context;

    public static PayWayButtons getInstance() {
        if (instance == null) {
            instance = new PayWayButtons();
        }
        return instance;
    }

    /**
     * value is matched exactly and case-sensitively. Any type not listed, including null, keeps
     * the generic other drawables set first.
     */
    private RadioButton resolvePayButton(Context context, int btnWidth, int btnHeight, String title, String value) {
        int backGroundId = R.drawable.x7_radio_other_checked_back;
        int drawableLeftId = R.drawable.x7_icon_other_pay;

        if ("alipay".equals(value)) {
            backGroundId = R.drawable.x7_radio_alipay_checked_back;
            drawableLeftId = R.drawable.x7_icon_alipay;
        } else if ("wxpay".equals(value)) {
            backGroundId = R.drawable.x7_radio_weixin_checked_back;
            drawableLeftId = R.drawable.x7_icon_weixin_pay;
        } else if ("INGAME-HKD".equals(value)) {//遊戲點卡
            backGroundId = R.drawable.x7_radio_game_card_checked_back;
            drawableLeftId = R.drawable.x7_icon_game_card;
        } else if ("paypal".equals(value)) {
            backGroundId = R.drawable.x7_radio_paypal_checked_back;
            drawableLeftId = R.drawable.x7_icon_paypal;
        } else if ("mycard".equals(value)) {
            backGroundId = R.drawable.x7_radio_maycard_checked_back;
            drawableLeftId = R.drawable.x7_icon_mycard;
        } else if ("other".equals(value)) {
            backGroundId = R.drawable.x7_radio_other_checked_back;
            drawableLeftId = R.drawable.x7_icon_other_pay;
        } else if ("F2".equals(value)) {
            backGroundId = R.drawable.x7_radio_creditcard_checked_back;
            drawableLeftId = R.drawable.x7_icon_credit_card;
        } else if ("fasterpay".equals(value)) {
            backGroundId = R.drawable.x7_radio_paymentwall_checked_back;
            drawableLeftId = R.drawable.x7_icon_credit_card;
        } else if ("unionpay".equals(value)) {
            backGroundId = R.drawable.x7_radio_union_checked_back;
            drawableLeftId = R.drawable.x7_icon_union;
        } else if ("razer".equals(value)) {
            backGroundId = R.drawable.x7_radio_razi_checked_back;
            drawableLeftId = R.drawable.x7_icon_razer;
        } else if ("alipay_huabei".equals(value)) {
            // alipay_huabei and alipayglobal reuse the Alipay background; only alipay_huabei gets
            // its own icon.
            backGroundId = R.drawable.x7_radio_alipay_checked_back;
            drawableLeftId = R.drawable.x7_alipay_icon_huabei;

        } else if ("alipayglobal".equals(value)) {
            backGroundId = R.drawable.x7_radio_alipay_checked_back;
            drawableLeftId = R.drawable.x7_icon_alipay;

        }

        return createRadioButton(context, btnWidth, btnHeight, title, backGroundId, drawableLeftId);

    }

    private RadioButton createRadioButton(Context context, int btnWidth, int btnHeight, String title, @DrawableRes int backgroundId, @DrawableRes int drawableLeftId) {
        RadioButton newButton = new RadioButton(context);
        newButton.setWidth(btnWidth);
        newButton.setHeight(btnHeight);
        newButton.setText(title);

        // The round radio indicator is removed. On API 19 and below this clears the private
        // mButtonDrawable field of the superclass by reflection, and a failure there only prints
        // the stack trace.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            try {
                Field field = newButton.getClass().getSuperclass().getDeclaredField("mButtonDrawable");
                field.setAccessible(true);
                field.set(newButton, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            newButton.setButtonDrawable(null);
            newButton.setButtonDrawable(0);
        }
        newButton.setTextColor(Color.parseColor("#ffffff"));

        // setTextSize(float) takes sp units.
        newButton.setTextSize(10);
        // BOTTOM gravity below keeps the text at the bottom, with a top padding of one sixth of
        // the width and 20 pixels beneath. For example, a 246-pixel button gets 41 pixels on top.
        newButton.setPadding(0, btnWidth / 6, 0, 20);

        newButton.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // setCompoundDrawablesRelative needs API 17, so below that the buttons show text only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Drawable drawable = context.getResources().getDrawable(drawableLeftId);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            newButton.setCompoundDrawablesRelative(null, drawable, null, null);
        }
        newButton.setBackgroundResource(backgroundId);

        return newButton;
    }

    /**
     * Does nothing if the group is GONE. Buttons are inserted at indices 0 to n-1 in list order,
     * ahead of any children the group already had.
     */
    public void addPayWayButtons(Context context, List<PayWayBean> lstPayWay, RadioGroup radioGroup, int screenWidth) {
        this.context = context;
        if (radioGroup.getVisibility() == View.GONE) {
            return;
        }
        // One params object with weight 1 is shared by every button, so the buttons share space
        // equally along the group's orientation.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        int margin = AppUtils2.dp2px(32);
        int maxBtnWidth = AppUtils2.dp2px(90);
        // Four buttons fit across the width less a 32dp margin, capped at 90dp. If 32dp is 96
        // pixels and 90dp is 270, screenWidth 1080 gives (1080 - 96) / 4 = 246. That is under the
        // cap, and btnHeight becomes 246 * 15 / 16 = 230.
        int btnWidth = (screenWidth - margin) / 4;
        btnWidth = btnWidth > maxBtnWidth ? maxBtnWidth : btnWidth;

        int btnHeight = btnWidth * 15 / 16;

        int size = lstPayWay.size();
        for (int i = 0; i < size; i++) {
            PayWayBean payWay = lstPayWay.get(i);
            String title = payWay.getPayment_type_desc();
            String value = payWay.getPayment_type();
            RadioButton radioButton = resolvePayButton(context, btnWidth, btnHeight, title, value);
            radioGroup.addView(radioButton, i, params);
        }
    }

    /**
     * 检查第三方支付工具
     */
    public void addInstalledPayWays(Context context, RadioGroup radioGroup, int screenWidth) {

        // Same sizing as addPayWayButtons, but with a 75dp cap and AppContextHolder's conversion.
        int margin = AppContextHolder.dpToPx(32);
        int maxBtnWidth = AppContextHolder.dpToPx(75);
        int btnWidth = (screenWidth - margin) / 4;
        btnWidth = btnWidth > maxBtnWidth ? maxBtnWidth : btnWidth;
        int btnHeight = btnWidth * 15 / 16;

        //检查加入支付宝
        try {
            // The Alipay button is added only when this class can be loaded. Otherwise the
            // exception is logged and the button is skipped.
            Class.forName("com.alipay.sdk.app.PayTask");
            RadioButton alipayButton = resolvePayButton(context, btnWidth, btnHeight, context.getString(R.string.x7_alipay), "alipay");
            alipayButton.setTag("1");
            radioGroup.addView(alipayButton, 0);

        } catch (Exception e) {
            LogUtils.logError(LogUtils.getErrorMessage(e));
        }
        //检查加入微信支付
        try {
            // The WeChat button depends only on this asset opening; the stream is closed at once.
            context.getAssets().open("X7XJoffi.apk").close();
            RadioButton wxpayButton = resolvePayButton(context, btnWidth, btnHeight, context.getString(R.string.x7_wx_pay), "wxpay");
            wxpayButton.setTag("2");
            // Index 1 needs at least one child already in the group. If there is none, addView
            // throws and this catch skips the button too.
            radioGroup.addView(wxpayButton, 1);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getErrorMessage(e));
        }
        try {
            // This check only logs when the class is missing; no button is added either way.
            Class.forName("com.unionpay.UPPayAssistEx");
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getErrorMessage(e));
        }

        // The Huabei button is always added, at index 3, so the group must already hold at least
        // three children here.
        RadioButton huabeiButton = resolvePayButton(context, btnWidth, btnHeight, context.getString(R.string.x7_huabei), "alipay_huabei");
        // Only these fixed buttons get tags; buttons built by addPayWayButtons have none.
        huabeiButton.setTag("101");
        radioGroup.addView(huabeiButton, 3);
    }
}
