/*
 * Runs a checkout screen that pays a game or mall order either from the account balance, with an
 * optional payment password, or by first recharging through a chosen pay channel, optionally
 * bundled with a month or week card offer. onPostInit reads the intent extras and parses the
 * server's pay JSON into payData, and initViews binds the views and renders them through
 * bindMonthCardGuide, drawWatermarks and refreshPayViews. A confirm tap or a channel pick leads to
 * startPay, which takes the canPay guard, shows a loading dialog and runs checkRealNameThenPay. If
 * that check passes, startPaying and dispatchPay route on isOnlyConsumption to a recharge order
 * (OrderPayTask or submitMallPay) or a balance payment (MonthCardPayTask or submitPwdPay). The
 * fields payData, payWay, paymentType, rechargeAmount, couponId and canPay are shared and
 * rewritten from UI, worker and HTTP callback code. Cloud-game payments use their own endpoints
 * and signing, and a StatePoller closes the screen once the order is paid.
 */
package com.weldania.smsdk.activity.pay;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.myview.WatermarkFrameLayout;
import com.weldania.base.myview.WatermarkRelativeLayout;
import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.WatermarkDrawer;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.ApiPaths;
import com.weldania.smsdk.HostConfig;
import com.weldania.smsdk.R;
import com.weldania.smsdk.abstrat.SMPayListener;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.PayInfo;
import com.weldania.smsdk.bean.SDKPayDataBean;
import com.weldania.smsdk.bean.UserBaseInfoBean;
import com.weldania.smsdk.cloudgame.StatePoller;
import com.weldania.smsdk.cloudgame.CloudGameApi;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.manager.PayManager;
import com.weldania.smsdk.manager.mall.MallPayHelper;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.myview.DialogForMonthCardGuid;
import com.weldania.smsdk.myview.DialogLoadSDK;
import com.weldania.smsdk.myview.PsdDialogSDK;
import com.weldania.smsdk.pay.widget.PayWayChooseView;
import com.weldania.smsdk.pay.widget.PayWayLinker;
import com.weldania.smsdk.pay.widget.PayWaySelectListener;
import com.weldania.smsdk.pay.widget.PayWayLinkerListener;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.PayWayUtils;
import com.weldania.smsdk.utils.ApkUpdater;
import com.weldania.smsdk.utils.AssetHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.smsdk.utils.AppUtils;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * prefs, the click dispatch in super.onClick and the init hooks this class overrides come from
 * X7BaseAct2SDK. Every path that ends a payment attempt, whether it succeeds, fails or is
 * cancelled, must set canPay back to true, or the confirm button stays dead.
 */
public class ConsumePayActivity extends X7BaseAct2SDK {
    /**
     * The mall and consume flows share this screen. Any EXTRA_PAGE_FROM_TAG value other than
     * MALL_TAG, including a missing one, is treated as CONSUME_TAG.
     */
    public static final String MALL_TAG = "mall_tag";
    public static final String CONSUME_TAG = "consume_tag";
    /**
     * Used only in landscape, where channel selection opens PayChannelChooseActivity instead of
     * choosing in place. The answer comes back through onActivityResult.
     */
    private static final int REQUEST_CHOOSE_PAY_WAY = 222;
    /**
     * onActivityResult treats request code 0 as a recharge result only when the result code also
     * equals UrlAndConstanUtils.mTD(). Any other result for code 0 falls through to the union-pay
     * handling branches.
     */
    private static final int REQUEST_RECHARGE_RESULT = 0;
    public static final String EXTRA_PAGE_FROM_TAG = "pageFromTag";
    public static final String EXTRA_CONSUME_DATA = "ConsumeData";
    public static final String EXTRA_GID = "gid";
    public static final String EXTRA_GAME_TYPE = "gameType";
    /**
     * Request code for the storage permission that installPayApk needs before it copies and
     * installs the bundled APK.
     */
    private static final int REQUEST_WRITE_STORAGE = 103;

    /**
     * "-1" means no channel is chosen. startPay and checkAppsAndPay refuse to continue with it
     * when a recharge is needed. The value is sent as pay_way, and
     * CloudGameManager.isCloudGameAllowedFor(payWay) chooses cloud-game or normal endpoints.
     */
    String payWay = "-1";
    /**
     * Copied from the selected PayWayBean. A value of "pcredit" changes payment_extends in
     * buildPayParams.
     */
    private String paymentType;
    private PayInfo payInfo;
    /**
     * Synced from payData's coupon item on every refreshPayViews. Null or empty is sent to the
     * server as "-1".
     */
    private String couponId;
    private List<PayWayBean> payChannelList;
    /**
     * The pay data before any month-card quote. Unchecking the month-card box puts it back into
     * payData. It is the same object, not a copy, but updatePayData always assigns a freshly
     * parsed bean to payData, so this field keeps the earlier one.
     */
    private SDKPayDataBean originalPayData;
    /**
     * Decides the payment route in dispatchPay and whether the channel chooser is shown. It is
     * refreshed from payData each time payData is replaced.
     */
    private String isOnlyConsumption;
    /**
     * Set only by the chooser listener, where null means the selection was cancelled.
     * fillPayParamsFromChannel dereferences it, so it must be non-null when submitPay runs.
     */
    private PayWayBean selectedPayWay;
    /**
     * Sent as "amount". It comes from the selected channel when there is one, otherwise from
     * payData.getRecharge_amount() after a month-card quote, a recharge result or a confirm tap.
     */
    private String rechargeAmount;
    /**
     * Built by buildPaymentExtends right before a recharge request, and empty when there is no
     * valid session.
     */
    private String paymentExtends;

    /**
     * Called on a pool thread from OrderPayTask.run. It merges the game's original order (payInfo)
     * with the server's current pricing (payData) and the user identity into one signed map. The
     * target URL is added under "url" after signing, so it is not part of the signature. Any
     * exception thrown here, such as missing member data, goes up to OrderPayTask.run, which logs
     * it, resets canPay and asks the user to retry.
     */
    @NonNull
    private Map<String, String> buildPayParams() {
        // Computed once, then reused to choose the endpoint, to add gid and to choose the signing
        // scheme, so these three always agree.
        boolean isCloudGame = CloudGameManager.isCloudGameAllowedFor(payWay);

        String requestUrl;
        if (isCloudGame) {
            // Cloud-game orders go to a fixed absolute endpoint, not one relative to
            // HostConfig.apiHost.
            requestUrl = "https://api.gamepay.example/v1/cloud-game-consumption/recharge-consumption";
        } else {
            requestUrl = HostConfig.apiHost + ApiPaths.RECHARGE_CONSUMPTION;
        }

        String appKey = AppManager.getInstance().getAppKey();
        // The guid stored in prefs under the key UrlAndConstanUtils.sPLG(). If it was never
        // stored, it is sent as an empty string.
        String guid = prefs.getString(UrlAndConstanUtils.sPLG(), "");
        String mid = UserSessionData.getUserBaseInfo().member_data.mid;

        Map<String, String> params = new HashMap<>();

        params.put("amount", rechargeAmount);
        params.put("appkey", appKey);
        // The coupon-adjusted price comes from payData, the server's latest quote. All the game_*
        // fields come from payInfo, the order the game submitted.
        params.put("coupon_game_price", payData.getCoupon_game_price());
        params.put("extends_info_data", payInfo.getExtends_info_data());
        params.put("game_area", payInfo.getGame_area());
        params.put("game_level", payInfo.getGame_level());
        params.put("game_orderid", payInfo.getGame_orderid());
        params.put("game_price", payInfo.getGame_price());
        params.put("game_role_id", payInfo.getGame_role_id());
        params.put("game_role_name", payInfo.getGame_role_name());
        params.put("game_sign", payInfo.getGame_sign());
        params.put("notify_id", payInfo.getNotify_id());
        params.put("game_guid", payInfo.getGame_guid());
        params.put("subject", payInfo.getSubject());
        params.put("mid", mid);
        params.put("guid", guid);
        if (isCloudGame) {
            params.put("gid", gameId);
        }
        // This value lasts only without a valid session. When isSessionValid is true, the block
        // below overwrites payment_extends with the fee string from buildPaymentExtends.
        if ("pcredit".equals(paymentType)) {
            params.put("payment_extends", "pcredit");
        }
        params.put("pay_way", payWay);
        if (AppManager.getInstance().isSessionValid) {
            // Falls back to "886" when no area_code was ever saved in prefs.
            params.put("area_code", prefs.getString("area_code", "886"));
            params.put("payment_extends", paymentExtends);
            params.put("payment_type", paymentType);
        }
        // A checked month-card box switches to the month-card endpoint, keeping the cloud-game
        // split, and adds the card price and type. coupon_type_id stays "0" unless the server
        // marked the coupon as a month-card coupon. In that case getCoupon_item() must be
        // non-null, or this throws.
        if (monthCardCheckBox != null && monthCardCheckBox.isChecked()) {
            if (isCloudGame) {
                requestUrl = "https://api.gamepay.example/v1/cloud-game-consumption/month-card-guide-recharge-consumption";
            } else {
                requestUrl = HostConfig.apiHost + ApiPaths.MONTH_CARD_RECHARGE_CONSUMPTION;
            }
            params.put("month_card_price", monthCardGuide.getCard_price());
            String coupon_type_id = "0";
            if ("1".equals(payData.is_month_card_guide_coupon)) {
                coupon_type_id = payData.getCoupon_item().getCoupon_type_id();
            }
            params.put("coupon_type_id", coupon_type_id);
            params.put("card_type", monthCardGuide.getCard_type());
        }

        // Set last so that an empty couponId is always sent as "-1".
        params.put("coupon_id", TextUtils.isEmpty(couponId) ? "-1" : couponId);

        Map<String, String> finalRequestParams;
        // The two signing helpers may add signature keys. The cloud-game helper must get the same
        // params as the cloud endpoint, or the server would reject the mismatch.
        if (isCloudGame) {
            finalRequestParams = CloudGameApi.signParams(params);
        } else {
            finalRequestParams = StrUtilsSDK.getYHParamSortSign(params);
        }
        finalRequestParams.put("url", requestUrl);

        // Prints only when payInfo.debug is set.
        logDebugInfo(appKey, mid, guid);
        return finalRequestParams;
    }

    /**
     * Called from the balance-payment callback when errorno is 0. A missing recommend_image_data
     * is replaced with an empty object, so optString returns "" and does not throw. The listener
     * notification, toast and finish run on the UI thread because the caller is an HTTP callback.
     */
    private void handlePaySuccess(JSONObject v) {
        JSONObject recommendImageData = v.optJSONObject("recommend_image_data");
        if (recommendImageData == null) {
            recommendImageData = new JSONObject();
        }
        String recommendId = recommendImageData.optString("recommend_id");
        String recommendImage = recommendImageData.optString("recommend_image");
        String extendsData = recommendImageData.optString("extends_data");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String payText = getResources().getString(R.string.x7_pay_succeed);
                // Assumes the game registered a pay listener with AppManager. A null listener here
                // would throw inside the Runnable.
                AppManager.getInstance().getPayListener().onPaySuccess(payText);
                ToastUtils.show(ConsumePayActivity.this, payText);
                finish();
            }
        });
    }

    /**
     * Comes from EXTRA_GAME_TYPE and is only passed on to the pay-way chooser's dialog texts and
     * to PayChannelChooseActivity.
     */
    private String gameType;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_consume_pay;
    }

    /**
     * Re-entry guard for startPay. startPay sets it to false, and each success, failure or cancel
     * path sets it back to true. Otherwise a second tap before the first request finishes would
     * send a duplicate order.
     */
    boolean canPay = true;

    /**
     * Reads the launch extras into fields that initViews and refreshPayViews later use: payInfo,
     * gameId, gameType, pageFromTag and payData. A null intent closes the screen. A parse
     * exception shows a toast with the exception text but keeps the screen open.
     */
    @Override
    public void onPostInit() {
        super.onPostInit();
        Intent intent = getIntent();
        if (intent != null) {
            try {
                payInfo = AppManager.getInstance().getPayInfo();
                String data = intent.getStringExtra(EXTRA_CONSUME_DATA);
                gameId = intent.getStringExtra(EXTRA_GID);
                gameType = intent.getStringExtra(EXTRA_GAME_TYPE);
                String tag = intent.getStringExtra(EXTRA_PAGE_FROM_TAG);
                // Must be set before initPayData, because updatePayData checks pageFromTag to
                // record the mall game price.
                pageFromTag = MALL_TAG.equals(tag) ? MALL_TAG : CONSUME_TAG;
                initPayData(data);
                // A negative discount return price shows a hint and returns before productNameBase
                // is read, so refreshPayViews builds the product name without it.
                if (discountReturnPrice < 0) {
                    ToastUtils.show(this, getString(R.string.x7_voucher_price_hint));
                    return;
                }

                productNameBase = AppManager.getInstance().getPaySubject();
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
                ToastUtils.show(this, AppContextHolder.getString(R.string.x7_PrePay_not_data) + e);
            }
        } else {
            ToastUtils.show(this, AppContextHolder.getString(R.string.x7_pay_data_null));
            finish();
        }
    }

    private String productNameBase;
    private String pageFromTag;
    private boolean inited = false;

    /**
     * Parses the extra into payData and records the baseline state: month-card guide,
     * originalPayData, route, discount and channels. If parsing yields null payData, the screen
     * closes. Any other exception is only logged.
     */
    private void initPayData(String msg) {
        try {
            updatePayData(msg);
            if (payData == null) {
                finish();
                return;
            }
            // 初始化月卡引导
            if (null != payData.month_card_guide) {
                // Keeps a guide from an earlier payData when the new one has none.
                monthCardGuide = payData.month_card_guide;
            }
            originalPayData = payData;
            isOnlyConsumption = payData.getIs_only_consumption();
            parseDiscountReturnPrice();
            payChannelList = payData.getPay_channel_list();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Leaves discountReturnPrice unchanged, not reset to 0, when the string is empty according to
     * isExitEmptyParameter. For example, "12.5" becomes 12.5. A non-numeric string throws
     * NumberFormatException to the caller.
     */
    private void parseDiscountReturnPrice() {
        String rewardString = payData.getDiscount_return_price();
        if (StrUtilsSDK.isExitEmptyParameter(rewardString)) {
            return;
        }
        discountReturnPrice   = Double.parseDouble(rewardString);
    }

    /**
     * Stays 0.0 until a non-empty discount_return_price is parsed. onPostInit stops early on a
     * negative value.
     */
    private double discountReturnPrice;

    /**
     * The watermark is the props code in upper case, or the member id when there is none, each
     * followed by two spaces; both layouts get the same text with different stroke width and padding.
     */
    private void drawWatermarks() {
        try {
            // For example, props code "ab12" gives "AB12  ". Without a props code, the member id
            // with two trailing spaces is used.
            String watermarkText = TextUtils.isEmpty(payData.game_props_code) ?
                    (UserSessionData.getUserBaseInfo().member_data.mid + "  ") :
                    payData.game_props_code.toUpperCase() + "  ";

            int textSize = 50;      // 水印文字大小
            WatermarkDrawer paint = new WatermarkDrawer();
            paint.setTextSize(textSize);
            paint.setStrokeWidth(2);
            paint.setColor(2, 0, 0, 0);
            // The left and right insets are 11dp each here and 19dp and 8dp for the month-card
            // layout. Top and bottom are 0.
            Rect rect = new Rect(AppContextHolder.dpToPx(11), 0, AppContextHolder.dpToPx(11), 0);
            confirmPayLayout.setWatermark(paint, watermarkText, rect);

            WatermarkDrawer paint2 = new WatermarkDrawer();
            paint2.setTextSize(textSize);
            paint2.setStrokeWidth(1);
            paint2.setColor(2, 0, 0, 0);
            Rect rect2 = new Rect(AppContextHolder.dpToPx(19), 0, AppContextHolder.dpToPx(8), 0);
            monthCardGuideLayout.setWatermark(paint2, watermarkText, rect2);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Shown only when the server flags vmoney as prohibited for this order and the
     * "is_show_forbid_ptb" pref has not been set to false. That pref defaults to true. The dialog
     * helper gets the same pref key.
     */
    private void showGiveVmoneyProhibitedTip() {
        if ("1".equals(payData.is_give_vmoney_prohibited) && prefs.getBoolean("is_show_forbid_ptb", true)) {
            DialogUtil2.getInstance().showNoRepeatHintDialog(this, "is_show_forbid_ptb",
                    payData.give_vmoney_prohibited_reason);
        }
    }

    /**
     * No-op without a guide or while the guide dialog is already visible, so repeated taps on the
     * guide icon open only one dialog.
     */
    private void showMonthCardGuideDialog() {
        if(null==monthCardGuide)return;
        if (monthCardGuideDialog != null && monthCardGuideDialog.isShowing()) return;
        monthCardGuideDialog = new DialogForMonthCardGuid(getContext(), monthCardGuide);
        monthCardGuideDialog.show();
    }

    public DialogForMonthCardGuid monthCardGuideDialog;

    /**
     * Its checked state selects month-card endpoints and params and is reported with every
     * SensorTracker result. Many callbacks read it without a null check, so initViews must have
     * bound it before any payment starts.
     */
    CheckBox monthCardCheckBox;//引导月卡的复选框

    /**
     * Set from payData.month_card_guide in initPayData. It supplies card price and type to
     * requests and to the voucher label.
     */
    SDKPayDataBean.MonthCardGuide monthCardGuide;

    /**
     * Shows the month-card offer only when a guide exists, is_show_month_card_guide is "1", and
     * the total-price text, card price and current-price text list are all present. The
     * current-price list must have at least two entries. Checking the box asks the server for a
     * month-card quote. Unchecking it restores the pre-quote data without another request.
     */
    @SuppressLint("SetTextI18n")
    private void bindMonthCardGuide() {
        if (monthCardGuide == null || !"1".equals(payData.is_show_month_card_guide)) {
            monthCardGuideLayout.setVisibility(View.GONE);
        } else {
            monthCardGuideLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isAllNotEmpty(monthCardGuide.getCoupon_all_price_text(),
                    monthCardGuide.getCard_price()) || null == monthCardGuide.getCurrent_coupon_price_text()) {
                monthCardGuideLayout.setVisibility(View.GONE);
                return;
            }
            couponAllPriceTv.setText(Html.fromHtml(
                    "<font color='#ff9900'>" + monthCardGuide.getCoupon_all_price_text() + "</font>"));
            couponAllPriceTv.setSelected(true);
            // Renders entry 0 as plain text and entry 1 highlighted after a comma. A one-element
            // list would throw IndexOutOfBoundsException here.
            currentCouponPriceTv.setText(Html.fromHtml(
                    monthCardGuide.getCurrent_coupon_price_text().get(0) + ",<font color='#ff0055'>" + monthCardGuide.getCurrent_coupon_price_text().get(1) + "</font>"));
            currentCouponPriceTv.setSelected(true);
            // The card price uses an 11 size for the currency sign, not the default 8.
            setAmountView(monthCardGuide.getCard_price(), cardPriceTv, cardPriceUnitIv, 11);
            monthCardCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The value passed as coupon_type_id is the current coupon item's coupon
                        // id, or "0" when there is no coupon item.
                        String coupon_type_id = "0";
                        if (payData.getCoupon_item() != null) {
                            coupon_type_id = payData.getCoupon_item().getCoupon_id();
                        }
                        if (monthCardGuide != null) {
                            if (MALL_TAG.equals(pageFromTag)) {
                                requestMallMonthCardRecharge(monthCardGuide.getCard_price(),
                                        coupon_type_id, monthCardGuide.getCard_type());
                            } else {
                                requestMonthCardRecharge(monthCardGuide.getCard_price(),
                                        coupon_type_id, monthCardGuide.getCard_type());
                            }
                        }
                    } else {
                        // Unchecking reverts payData, route, discount and channels to the
                        // baseline, then re-renders. A failed quote also unchecks the box, so it
                        // goes through this path too.
                        payData = originalPayData;
                        isOnlyConsumption = payData.getIs_only_consumption();
                        parseDiscountReturnPrice();
                        payChannelList = payData.getPay_channel_list();
                        refreshPayViews();
                    }
                }
            });
            // Tapping anywhere on the offer toggles the box, which fires the change listener above
            // just like a direct tap.
            monthCardGuideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    monthCardCheckBox.setChecked(!monthCardCheckBox.isChecked());
                }
            });
        }
    }

    /**
     * Consume-flow month-card quote. A network failure unchecks the box, which triggers the
     * restore branch of the checkbox listener.
     */
    private void requestMonthCardRecharge(String cardPrice, String coupon_type_id,
            String cardType) {
        RequestHelper helper = new RequestHelper();
        SdkApiClient.getInstance().getMonthCardGuideConsumption(this, helper, cardPrice,
                coupon_type_id, cardType, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logDebugInfo("出错" + e);
                        monthCardCheckBox.setChecked(false);
                    }

                    @Override
                    public void onSuccess(Call call, String v) {
                        handleMonthCardRecharge(v);
                    }
                });
    }

    /**
     * Shared result handler for both quote requests. errorno 0 replaces payData and re-renders,
     * then takes rechargeAmount from the new quote. A nonzero errorno or unparsable JSON unchecks
     * the box, which reverts to originalPayData. A nonzero errorno also shows errormsg.
     */
    private void handleMonthCardRecharge(String v) {
        try {
            JSONObject jsonObj = new JSONObject(v);
            LogUtils.logDebugInfo("获取月卡充值消费信息:" + jsonObj.toString());
            if (jsonObj.getInt("errorno") == 0) {
                // updatePayData keeps roleQueryToken and x7syOrderId from the previous bean when
                // the quote omits them.
                updatePayData(v);
                isOnlyConsumption = payData.getIs_only_consumption();
                parseDiscountReturnPrice();
                payChannelList = payData.getPay_channel_list();
                refreshPayViews();
                rechargeAmount = payData.getRecharge_amount();
            } else {
                monthCardCheckBox.setChecked(false);
                ToastUtils.show(ConsumePayActivity.this, jsonObj.optString("errormsg"));
            }
        } catch (Exception e) {
            monthCardCheckBox.setChecked(false);
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Uses size 8 for the currency sign.
     */
    private void setAmountView(String amount, TextView amountTv, View unitView) {
        setAmountView(amount, amountTv, unitView, 8);
    }

    /**
     * With a valid session, the amount is shown as is and the unit icon is shown. Without one, the
     * icon is hidden and the amount gets a leading ￥ sized by buildPriceSpannable. For example,
     * "12.00" with sp 11 shows "￥12.00" with the sign at dpToPx(11) pixels. unitView may be null.
     */
    private void setAmountView(String amount, TextView amountTv, View unitView, int sp) {
        if (unitView!=null)unitView.setVisibility(AppManager.getInstance().isSessionValid ? View.VISIBLE : View.GONE);
        if (!AppManager.getInstance().isSessionValid) {
            amountTv.setText(buildPriceSpannable(amount, sp));
        } else {
            amountTv.setText(amount);
        }
    }

    private TextView titleCenterTv;
    private TextView goodNameTv;
    private TextView goodAmountTv;

    private TextView voucherNameAmountTv;
    private ImageView voucherNameUnitIv;
    private TextView voucherNameTv;
    private TextView voucherDeductionTv;
    private TextView discountAmountTv;
    private TextView discountDeductionTv;

    private TextView walletBalancePayAmountTv;
    private ViewGroup balanceRestLayout;
    private TextView balanceRestAmountTv;

    private TextView moreNeedToPayTextTv;
    private TextView moreNeedPayTv;

    /**
     * Shown only when a recharge is needed (isOnlyConsumption "-1"). With a valid session, picking
     * a channel in it starts the payment directly.
     */
    private PayWayChooseView payWayChooseView;
    private TextView voucherLimitedTypeExplainTv;//代金券优惠券的

    /**
     * Re-renders the whole price breakdown from payData on the UI thread. It is called after every
     * payData change: initial load, month-card quote or revert, and recharge result. It also
     * resyncs couponId and, for recharge orders, rebuilds the channel chooser through
     * setupPayWayChoose.
     */
    private void refreshPayViews() {
        runOnUiThread(new Runnable() {
            @Override
            @SuppressLint("SetTextI18n")
            public void run() {
                // For example, productNameBase "Gems" and props code "A1" give "Gems_A1". Mall
                // orders use the server's orderDetails instead.
                String suffix = ArrayUtils.isEmpty(payData.game_props_code) ? "" : ("_" +
                        payData.game_props_code);
                String orderDetails = productNameBase + suffix;
                if (MALL_TAG.equals(pageFromTag)) {
                    orderDetails = payData.orderDetails;
                }
                goodNameTv.setText(orderDetails);
                ImageView goodUnitView = findViewById(R.id.good_amount_platform_unit_tv);
                // Mall orders take the price from the server's payData. Consume orders take the
                // price the game submitted in payInfo.
                String gamePrice = MALL_TAG.equals(pageFromTag) ?
                        payData.getGame_price() :
                        payInfo.game_price;
                setAmountView(gamePrice, goodAmountTv, goodUnitView);
                voucherLimitedTypeExplainTv.setVisibility((ArrayUtils.isAllNotEmpty(payData.isLimitCouponUseType)&&"1".equals(payData.isLimitCouponUseType))?View.VISIBLE:View.GONE);
                // Every re-render resets couponId to the current coupon item, so a coupon chosen
                // earlier is kept only if the server still returns it.
                couponId = payData.getCoupon_item() != null ? payData.getCoupon_item().getCoupon_id() : null;
                // The voucher amount is shown when a real coupon is applied, meaning its id is not
                // "-1", or when the coupon comes with the month-card offer. Otherwise the row
                // shows the available coupon count.
                if (payData.getCoupon_item() != null && (!"-1".equals(payData.getCoupon_item().getCoupon_id()) || "1".equals(
                        payData.is_month_card_guide_coupon))) {
                    voucherNameAmountTv.setVisibility(View.VISIBLE);
                    String couponPrice = payData.getCoupon_item().getCoupon_price();
                    if (!AppManager.getInstance().isSessionValid) {
                        voucherNameAmountTv.setText(couponPrice + getString(R.string.x7_rmb));
                        voucherNameUnitIv.setVisibility(View.GONE);
                    }else{
                        voucherNameAmountTv.setText(couponPrice);
                        voucherNameUnitIv.setVisibility(View.VISIBLE);
                    }
                    String card_type_name = "";
                    if ("1".equals(payData.is_month_card_guide_coupon)) {
                        // A missing guide or card type "1" gives the month-card label. Any other
                        // card type gives the week-card label.
                        if (null == monthCardGuide || "1".equals(monthCardGuide.getCard_type())) {
                            card_type_name = getString(R.string.x7_month_card);
                        } else {
                            card_type_name = getString(R.string.x7_week_card);
                        }
                    }
                    if (ArrayUtils.isEmpty(card_type_name)){
                        voucherNameTv.setText(getString(R.string.x7_voucher_1));
                    }else{
                        voucherNameTv.setText(getString(R.string.x7_voucher_1) + "(" + card_type_name + ")");
                    }
                } else {
                    voucherNameTv.setText(payData.getCoupon_count() + getString(R.string.x7_voucher_hint));
                    voucherNameAmountTv.setVisibility(View.GONE);
                    voucherNameUnitIv.setVisibility(View.GONE);
                }
                ImageView voucherUnitView = findViewById(R.id.voucher_deduction_platform_unit_tv);
                setAmountView(payData.showCouponDiscount, voucherDeductionTv, voucherUnitView);

                String discount = payData.getGame_discount_item().getDiscount();
                ImageView discountUnitView = findViewById(R.id.discount_deduction_platform_unit_tv);
                // Empty, "10", "10.0" and "10.00" all show the x7_not_have text. Any other value,
                // such as "8.5", shows "8.5" followed by the x7_discount text.
                if (TextUtils.isEmpty(discount) || "10.0".equals(discount) || "10.00".equals(discount) || "10".equals(discount)) {
                    discountAmountTv.setText(getString(R.string.x7_not_have));
                } else {
                    discountAmountTv.setText(discount + getString(R.string.x7_discount));
                }
                setAmountView(payData.showGameDiscount, discountDeductionTv, discountUnitView);
                ImageView walletUnitView = findViewById(R.id.wallet_balance_platform_unit_tv);
                setAmountView(payData.showWalletPayMoney, walletBalancePayAmountTv, walletUnitView);
                // An unparsable or null wallet amount counts as 0, which selects the "need to pay
                // 0.00" layout below.
                float wallet = 0;
                try {
                    wallet = Float.valueOf(payData.showWalletPayMoney);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ImageView moreNeedUnitView = findViewById(R.id.more_need_pay_platform_unit_tv);

                // When a recharge is needed, a valid session hides the confirm button, because
                // choosing a channel in the chooser triggers payment itself. Without a session,
                // the confirm button stays and reads the chooser's selection in onClick.
                boolean isOnlyPay = "-1".equals(payData.getIs_only_consumption());
                if (isOnlyPay) {
                    payWayChooseView.setVisibility(View.VISIBLE);
                    balanceRestLayout.setVisibility(View.GONE);
                    moreNeedToPayTextTv.setText(R.string.x7_need_pay);
                    if (!AppManager.getInstance().isSessionValid) {
                        setAmountView(payData.getRecharge_amount(), moreNeedPayTv, moreNeedUnitView, 10);
                        confirmPayTv.setVisibility(View.VISIBLE);
                        confirmPayLayout.setVisibility(View.VISIBLE);
                        confirmPayTv.setText(getString(R.string.x7_confirm_pay));
                    }else{
                        setAmountView(payData.show_all_amount, moreNeedPayTv, moreNeedUnitView, 10);
                        confirmPayTv.setVisibility(View.GONE);
                        confirmPayLayout.setVisibility(View.GONE);
                    }
                    setupPayWayChoose();
                } else {
                    payWayChooseView.setVisibility(View.GONE);
                    // For a balance-only payment, a zero wallet deduction shows "need to pay
                    // 0.00". Otherwise the remaining balance is shown and the need-to-pay label
                    // and its amount are blanked.
                    if (wallet == 0) {
                        balanceRestLayout.setVisibility(View.GONE);
                        moreNeedToPayTextTv.setText(R.string.x7_need_pay);
                        setAmountView("0.00", moreNeedPayTv, moreNeedUnitView, 10);
                    } else {
                        moreNeedToPayTextTv.setVisibility(View.INVISIBLE);
                        balanceRestLayout.setVisibility(View.VISIBLE);
                        balanceRestAmountTv.setText(payData.memberBalanceLeft);
                        moreNeedPayTv.setText("");
                        moreNeedUnitView.setVisibility(View.GONE);
                    }
                    confirmPayTv.setVisibility(View.VISIBLE);
                    confirmPayLayout.setVisibility(View.VISIBLE);
                    confirmPayTv.setText(R.string.x7_confirm_pay);
                }

                TextView usernameView = findViewById(R.id.username_tv);
                // The account name is shown only when is_limit_discount is "1". A missing user
                // session hides it instead of failing.
                if ("1".equals(payData.is_limit_discount)) {
                    try {
                        usernameView.setText(getString(R.string.account_copy) + UserSessionData.userBaseInfo.member_data.username);
                        usernameView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        LogUtils.logError(LogUtils.getStackTrace(e));
                        usernameView.setVisibility(View.GONE);
                    }
                } else {
                    usernameView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing unless a recharge is needed. Without a session, the channel list loads
     * asynchronously and is applied only if the chooser is still empty, so later re-renders keep
     * the user's selection. With a session, the server's channel list is set again on every render
     * and a listener is installed that pays as soon as a channel is picked.
     */
    private void setupPayWayChoose() {
        if ("-1".equals(isOnlyConsumption)) {
            payWayChooseView.setVisibility(View.VISIBLE);
            if (!AppManager.getInstance().isSessionValid) {
                PayWayUtils.loadPayWayList(this, X7UserDataManger.getUserBean().mid, items -> {
                    if (payWayChooseView.getPayWayCount() == 0) {
                        payWayChooseView.setPayWayList(items);
                        payWayChooseView.setPriorityIndex(0);
                        payWayChooseView.getSubtitleTv().setVisibility(View.GONE);
                    }
                });
            }else{
                payWayChooseView.setPayWays(payChannelList,payData.getRecharge_amount());
                payWayChooseView.getSubtitleTv().setVisibility(View.VISIBLE);
                payWayChooseView.getSubtitleTv().setText(payData.getExchange_rate_string());
                payWayChooseView.setOnPayWaySelectedListener(new PayWayChooseView.OnPayWaySelectedListener() {
                    @Override
                    public void onPayWaySelected(PayWayBean value, boolean isFromSU) {
                        // A null selection means the user backed out. The subtitle returns to the
                        // order's exchange rate and the cancel is reported.
                        if(value==null){
                            selectedPayWay = null;
                            payWayChooseView.getSubtitleTv().setText(payData.getExchange_rate_string());
                            SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWayChooseView.selectedPayWayId,
                                    false, "支付取消", monthCardCheckBox.isChecked());
                            return;
                        }
                        selectedPayWay = value;
                        if(payWayChooseView.getSelectedPayWayLinker()!=null){
                            payWayChooseView.getSubtitleTv().setText(payWayChooseView.getSelectedPayWayLinker().getBean().getExchange_rate_string());
                        }
                        rechargeAmount = value.getRecharge_amount();
                        // When has_channel_details is "2", the channel is paid through
                        // requestChannelPay directly, without going through startPay, its loading
                        // dialog or the real-name check.
                        if("2".equals(value.getHas_channel_details())){
                            payWay = selectedPayWay.getPay_way();
                            paymentType = selectedPayWay.getPayment_type();
                            requestChannelPay();
                        }else{
                            // An over-limit channel, marked "1" or "-1", stops here and shows the
                            // limit dialog. Only "1" lets the user continue to submitPay from it.
                            if("1".equals(selectedPayWay.getIs_beyond_limit()) || "-1".equals(selectedPayWay.getIs_beyond_limit())){
                                showTwoButtonDialog(selectedPayWay.getIs_beyond_limit(),selectedPayWay.getLimit_error_data().getError_title(),selectedPayWay.getLimit_error_data().getError_content());
                                return;
                            }
                            submitPay();
                        }
                    }
                });
            }
        }
    }
    /**
     * Copies the chosen channel's amounts into the fields the order uses, then enters the guarded
     * payment flow.
     */
    private void submitPay(){
        fillPayParamsFromChannel();
        startPay();
    }

    /**
     * Requires selectedPayWay to be non-null. It also writes the channel's currency name and total
     * into payData, so the bean currently rendered is changed in place.
     */
    private void fillPayParamsFromChannel(){
        rechargeAmount = selectedPayWay.getRecharge_amount();
        payWay = selectedPayWay.getPay_way();
        paymentType = selectedPayWay.getPayment_type();
        allAmount = selectedPayWay.getAll_amount();
        currency = selectedPayWay.getCurrency();
        channelFee = selectedPayWay.getChannel_fee();
        realRechargeAmount = selectedPayWay.getReal_recharge_amount();
        hasChannelFee = selectedPayWay.getHas_channel_fee();
        payData.setCurrency_name(selectedPayWay.getCurrency_name());
        payData.show_all_amount = selectedPayWay.getAll_amount();
    }

    private void startPay(){

        // Only the first caller gets through. Later calls return silently until some result path
        // sets canPay back to true.
        if (canPay) {
            canPay = false;
        } else return;

        // Blocks only when a recharge is needed and no channel is chosen. Balance-only payments
        // ignore payWay.
        if ("-1".equals(payWay) && "-1".equals(isOnlyConsumption)) {
            ToastUtils.show(this, getString(R.string.x7_choose_pay_way_hint));
            canPay = true;
            return;
        }

        // The loading dialog stays up until dismissLoadingDialog dismisses it. Payment itself
        // starts only after the real-name check in checkRealNameThenPay succeeds.
        loadingDialog = DialogUtil2.getInstance().showLoadingDialog(this, R.style
                .X7DialogLoad);
        loadingDialog.show();
        checkRealNameThenPay();
    }

    /**
     * Pays a channel that has its own detail flow. For example, all amount "100", fee "2" and real
     * amount "98" give channelExtends "100_2_98". Non-cloud payments hand the response to
     * AppManager.handlePayData under the "CZ_OFFI" tag. Cloud-game payments read vm_id and
     * xq_order_id, forward payInfoUrl when the user is logged in, and poll for the result.
     */
    private void requestChannelPay() {
        String channelExtends = selectedPayWay.getAll_amount() + "_" + selectedPayWay.getChannel_fee() + "_"
                + selectedPayWay.getReal_recharge_amount();
        SdkApiClient.getInstance().directRecharge(this, new RequestHelper(), paymentType, channelExtends, "1",
                rechargeAmount, payWay, new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logError(LogUtils.getStackTrace(e));
                        canPay = true;
                        ToastUtils.show(ConsumePayActivity.this, AppContextHolder.getString(R.string.x7_net_abnormal));
                    }

                    @Override
                    public void onSuccess(Call call, String v) {
                        canPay = true;
                        try {
                            // The try catches failures from AppManager.handlePayData as well as
                            // from the cloud check, and in both cases only logs them.
                            if (!CloudGameManager.isCloudGameAllowedFor(payWay)) {
                                AppManager.getInstance().handlePayData(v, ConsumePayActivity.this, "CZ_OFFI");
                                return;
                            }
                        } catch (Exception e) {
                            LogUtils.logError(LogUtils.getStackTrace(e));
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(v);
                            // A missing vm_id or xq_order_id throws JSONException and goes to the
                            // catch below. There, CloudGameApi.handleApiException gets the first
                            // chance to report the server's error before the generic toast.
                            String vmId = jsonObject.getString("vm_id");
                            String xqOrderId = jsonObject.getString("xq_order_id");
                            if (CloudGameManager.isUserLoggedIn()) {
                                String payUrl = jsonObject.getString("payInfoUrl");
                                CloudGameManager.sendPaymentUrl(ConsumePayActivity.this, payUrl);
                            }
                            // Polling starts only with a non-empty vm id. The poller is created
                            // once and reused by the order flow too.
                            if (StringUtils.isAllNotEmpty(vmId)) {
                                if (orderResultQuery == null) {
                                    orderResultQuery = new StatePoller();
                                }
                                orderResultQuery.startPolling(vmId, xqOrderId, new StatePoller.PollCallback() {
                                    @Override
                                    public void onPending() {
                                        LogUtils.logError("订单结果查询超时");
                                    }

                                    @Override
                                    public void onSuccess() {
                                        LogUtils.logError("订单支付成功");
                                        finish();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            try {
                                if (!CloudGameApi.handleApiException(v)) {
                                    ToastUtils.show("支付结果查询参数异常");
                                    LogUtils.logError("支付结果查询参数异常");
                                }
                                LogUtils.logError(LogUtils.getStackTrace(e));
                            } catch (Exception e2) {
                                LogUtils.logError(LogUtils.getStackTrace(e2));
                            }
                        }
                    }
                });
    }

    /**
     * Entry point after the real-name check passes or the user skips it. A failure before routing
     * shows a toast and is logged.
     */
    final void startPaying() {
        try {
            dispatchPay();
        } catch (Exception e) {
            ToastUtils.show(this, AppContextHolder.getString(R.string.x7_abnormal) + e);
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    // -1：需要选择支付方式充值；1：仅消费余额
    private void dispatchPay() {
        try {
            if ("-1".equals(isOnlyConsumption)) {
                checkAppsAndPay();
            } else if ("1".equals(isOnlyConsumption)) {
                checkPayPassword();
            } else {
                // Any isOnlyConsumption value other than "-1" or "1" counts as a failed payment.
                // It is reported, shown with the raw value, and canPay is released.
                SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay, false, "支付异常", monthCardCheckBox.isChecked());
                ToastUtils.show(this, AppContextHolder.getString(R.string.x7_payment_failure)
                        + ": isOnlyConsumption=" + isOnlyConsumption);
                canPay = true;
            }
        } catch (Exception e) {
            ToastUtils.show(this, "PrePay" + AppContextHolder.getString(R.string.x7_abnormal) + "：" + e);
            canPay = true;
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Recharge path. It checks that a channel is chosen and, outside cloud games, that channel "2"
     * has its companion apps. It then builds payment_extends and sends the order through the mall
     * or consume endpoint. Each early return releases canPay but leaves the loading dialog as it
     * is.
     */
    private void checkAppsAndPay() {
        if ("-1".equals(payWay)) {
            ToastUtils.show(this, getString(R.string.x7_choose_pay_way_hint));
            canPay = true;
            return;
        }

        if (!CloudGameManager.isCloudGame()) {
            // Channel "2" needs the companion package installed and up to date, otherwise the APK
            // installer runs, and then a second app must be installed, otherwise the
            // x7_pay_for_last_wx text is shown. Channels "1" and "3" only get a toast.
            if ("2".equals(payWay)) {
                boolean oInstalled = AppUtils.isPackageInstalled("com.weldania.x7xjoffi");
                if (!oInstalled) {
                    canPay = true;
                    ApkUpdater.installApk(this);
                    return;
                }
                if (ApkUpdater.isUpdateAvailable()) {
                    canPay = true;
                    ApkUpdater.installApk(this);
                    return;
                }
                boolean isInstall = AppUtils.isPackageInstalled("com.tencent.mm");    // 微信
                if (!isInstall) {
                    canPay = true;
                    ToastUtils.show(this, getString(R.string.x7_pay_for_last_wx));
                    return;
                }
                ToastUtils.show(this, getString(R.string.x7_ready_for_wx_pay));
            } else if ("1".equals(payWay)) {
                ToastUtils.show(this, getString(R.string.x7_ready_pay_for_alipay));
            } else if ("3".equals(payWay)) {
                ToastUtils.show(this, getString(R.string.x7_ready_for_union_pay));
            }
        }
        buildPaymentExtends();

        if (MALL_TAG.equals(pageFromTag)) {
            submitMallPay();
        } else {
            requestOrder();
        }
    }

    /**
     * These five fields are set only by fillPayParamsFromChannel. They stay null when confirm was
     * pressed without a session-bound channel selection.
     */
    private String allAmount;
    private String hasChannelFee;
    private String channelFee;
    private String realRechargeAmount;
    private String currency;

    /**
     * With a session, joins total, fee and a third part with underscores. Pay ways "6", "7" and
     * "8" use the currency as the third part, every other way uses the real recharge amount. For
     * example, "100", "2" and way "6" with currency "USD" give "100_2_USD". Without a session it
     * is empty.
     */
    private void buildPaymentExtends() {
        if (AppManager.getInstance().isSessionValid) {
            paymentExtends =
                    allAmount +
                            "_" +
                            channelFee +
                            "_" +
                            ("6".equals(payWay) || "7".equals(payWay) || "8".equals(payWay)
                                    ? currency
                                    : realRechargeAmount);

        } else {
            paymentExtends = "";
        }
    }

    /**
     * Runs OrderPayTask on ThreadManager's main pool, so building and signing the params happens
     * off the calling thread.
     */
    private void requestOrder() {
        RequestHelper requestHelper = new RequestHelper();
        ThreadManager.getMainPool().submit(new OrderPayTask(requestHelper));
    }

    /**
     * A user with a payment password gets the password dialog, and canPay is released so a later
     * confirm can retry. A user without one pays at once with an empty password.
     */
    private void checkPayPassword() {
        String has_pay_pwd = UserSessionData.getUserBaseInfo().member_data.has_pay_pwd;
        LogUtils.logDebugInfo("has_pay_pwd:" + has_pay_pwd);
        if ("1".equals(has_pay_pwd)) {
            showPasswordDialog();
            canPay = true;
        } else {
            requestPayWithPwd("");
        }
    }

    /**
     * Mall orders use SdkApiClient.mallConsumption. Consume orders use MonthCardPayTask, which
     * handles balance payments with or without the month-card box checked.
     */
    private void requestPayWithPwd(String pwd) {
        if (MALL_TAG.equals(pageFromTag)) {
            submitPwdPay(pwd);
        } else {
            RequestHelper requestHelper = new RequestHelper();
            ThreadManager.getMainPool().submit(new MonthCardPayTask(requestHelper, pwd));
        }
    }

    /**
     * Builds the signed balance-payment request. With the month-card box checked, it targets the
     * month-card endpoint and adds card price, coupon type, card type and amount. The password is
     * included and signed, and "url" is added after signing.
     */
    private Map<String, String> buildPwdPayParams(String pwd) {
        Map<String, String> params = new HashMap<>();
        String requestUrl;
        if (monthCardCheckBox != null && monthCardCheckBox.isChecked()) {
            requestUrl = HostConfig.apiHost + ApiPaths.MONTH_CARD_CONSUMPTION;
            params.put("month_card_price", monthCardGuide.getCard_price());
            String coupon_type_id = "0";
            if ("1".equals(payData.is_month_card_guide_coupon)) {
                coupon_type_id = payData.getCoupon_item().getCoupon_type_id();
            }
            params.put("coupon_type_id", coupon_type_id);
            params.put("card_type", monthCardGuide.getCard_type());
            params.put("amount", rechargeAmount);
        } else {
            requestUrl = HostConfig.apiHost + ApiPaths.CONSUMPTION;
        }
        String guid = prefs.getString(UrlAndConstanUtils.sPLG(), "");
        String appKey = AppManager.getInstance().getAppKey();
        String mid = UserSessionData.getUserBaseInfo().member_data.mid;
        params.put("appkey", appKey);
        params.put("coupon_game_price", payData.getCoupon_game_price());
        params.put("coupon_id", TextUtils.isEmpty(couponId) ? "-1" : couponId);
        params.put("mid", mid);
        params.put("guid", guid);
        params.put("pay_pwd", pwd);

        params.put("extends_info_data", payInfo.getExtends_info_data());
        params.put("game_area", payInfo.getGame_area());
        params.put("game_level", payInfo.getGame_level());
        params.put("game_orderid", payInfo.getGame_orderid());
        params.put("game_price", payInfo.getGame_price());
        params.put("game_role_id", payInfo.getGame_role_id());
        params.put("game_role_name", payInfo.getGame_role_name());
        params.put("game_sign", payInfo.getGame_sign());
        params.put("notify_id", payInfo.getNotify_id());
        params.put("game_guid", payInfo.getGame_guid());
        params.put("subject", payInfo.getSubject());

        Map<String, String> finalRequestParams = StrUtilsSDK.getYHParamSortSign(params);
        finalRequestParams.put("url", requestUrl);

        logDebugInfo(appKey, mid, guid);
        return finalRequestParams;
    }

    /**
     * Replaces payData with a freshly parsed bean. The new bean inherits roleQueryToken and
     * x7syOrderId from the old one when it lacks them, so the first non-empty values survive
     * server responses that omit them. Mall orders also record the game price through
     * MallPayHelper.setLastTag.
     */
    private void updatePayData(String json) {
        SDKPayDataBean bean = JsonParser.fromJson(json, SDKPayDataBean.class);
        if (payData != null) {
            if (ArrayUtils.hasEmpty(bean.roleQueryToken)) {
                bean.roleQueryToken = payData.roleQueryToken;
            }
            if (ArrayUtils.hasEmpty(bean.x7syOrderId)) {
                bean.x7syOrderId = payData.x7syOrderId;
            }
        }
        payData = bean;
        if (payData != null && MALL_TAG.equals(pageFromTag)) {
            MallPayHelper.setLastTag(payData.getGame_price());
        }
    }

    /**
     * Runs on the UI thread. It records the month-card state on the PayManager before handing it
     * the response, then releases canPay, hides the loading dialog and keeps the first returned
     * order id.
     */
    private void handlePwdPayResponse(String v) {
        if (paymentRecordManager == null) {
            paymentRecordManager = new PayManager();
        }
        paymentRecordManager.setPayState(monthCardGuide, payWay, monthCardCheckBox.isChecked());
        paymentRecordManager.onOrderResponse(v);
        canPay = true;
        dismissLoadingDialog();
        updateOrderId(v);
    }

    /**
     * Fills payData.x7syOrderId only while it is still empty, so the first order id returned stays
     * fixed for this screen.
     */
    private void updateOrderId(String v) {
        try {
            JSONObject object = new JSONObject(v);
            String x7syOrderId = object.optString("x7syOrderId");
            if (ArrayUtils.hasEmpty(payData.x7syOrderId) && ArrayUtils.isAllNotEmpty(x7syOrderId)) {
                payData.x7syOrderId = x7syOrderId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Created on first use by the mall and password result handlers. onActivityResult sends mall
     * union-pay results to it, and onDestroy clears its pending month-card state.
     */
    private PayManager paymentRecordManager;

    /**
     * Mall recharge order. It passes the whole payData and month-card state to the client. A
     * network failure reports the error, hides the loading dialog and releases canPay.
     */
    private void submitMallPay() {
        SdkApiClient sdkApiClient = SdkApiClient.getInstance();
        boolean isUserMonthCard = monthCardCheckBox != null && monthCardCheckBox.isChecked();
        sdkApiClient.mallRechargeConsumption(payWay,
                couponId,
                paymentType,
                paymentExtends,
                payData,
                isUserMonthCard,
                monthCardGuide,
                new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String v) {
                        // the outcome finishes this screen and touches its views: on the UI thread
                        runOnUiThread(() -> {
                            try {
                                handleMallPayResponse(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.logError(LogUtils.getStackTrace(e));
                            }
                        });

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,"网络异常",monthCardCheckBox.isChecked());
                        dismissLoadingDialog();
                        canPay = true;
                    }
                }
                                                               );
    }

    /**
     * Same bookkeeping as handlePwdPayResponse, but the response goes to PayManager.onPayResponse,
     * the recharge path, and the loading dialog is hidden first.
     */
    private void handleMallPayResponse(String jsonObj) {
        dismissLoadingDialog();
        if (paymentRecordManager == null) paymentRecordManager = new PayManager();
        paymentRecordManager.setPayState(monthCardGuide, payWay, monthCardCheckBox.isChecked());
        paymentRecordManager.onPayResponse(jsonObj);
        canPay = true;
        updateOrderId(jsonObj);
    }

    /**
     * Mall balance payment with the entered password. The result is handled on the UI thread by
     * handlePwdPayResponse.
     */
    private void submitPwdPay(String pwd) {
        SdkApiClient sdkApiClient = SdkApiClient.getInstance();
        boolean isUserMonthCard = monthCardCheckBox != null && monthCardCheckBox.isChecked();

        sdkApiClient.mallConsumption(couponId,
                pwd,
                payData,
                isUserMonthCard,
                monthCardGuide,
                new HttpCallback() {

                    @Override
                    public void onSuccess(Call call, String v) {
                        // the outcome finishes this screen and touches its views: on the UI thread
                        runOnUiThread(() -> {
                            try {
                                handlePwdPayResponse(v);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.logError(LogUtils.getStackTrace(e));
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,"网络异常",monthCardCheckBox.isChecked());
                        dismissLoadingDialog();
                        canPay = true;
                    }
                }
                                                       );
    }

    /**
     * Mall month-card quote. It sends the roleQueryToken that updatePayData keeps across
     * responses. Failure unchecks the box, which reverts the pricing.
     */
    private void requestMallMonthCardRecharge(String cardPrice, String couponId, String cardType) {
        SdkApiClient.getInstance().mallMonthCardGuideQuery(cardPrice, couponId, cardType,
                payData.roleQueryToken, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String v) {
                        handleMonthCardRecharge(v);
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        super.onFailure(call, e);
                        monthCardCheckBox.setChecked(false);
                    }
                });
    }

    /**
     * Prints the app key, payInfo and user ids to stdout only when the game's payInfo has debug
     * set.
     */
    public void logDebugInfo(String appKey, String mid, String guid) {

        if (payInfo.debug) {
            System.out.println("appkey:" + appKey);
            System.out.println(payInfo.toString());
            System.out.println("mid:" + mid);
            System.out.println("guid:" + guid);
        }
    }

    /**
     * Installs the bundled companion APK from assets. Without storage permission it only asks for
     * it, and onRequestPermissionsResult does the install once granted.
     */
    public void installPayApk() {
        try {
            if (ContextCompat.checkSelfPermission(ConsumePayActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //不具有获取权限，需要进行权限申请
                ActivityCompat.requestPermissions(ConsumePayActivity.this, new String[]{Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
            } else {
                AssetHelper.getInstance().copyAssetAndInstall(ConsumePayActivity.this,
                        "X7XJoffi.apk", "X7XJoffi.apk");
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
            ToastUtils.show(ConsumePayActivity.this, AppContextHolder.getString(R.string.x7_abnormal) + "2：" + e
                    .toString());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An empty result array, which Android returns when the request is interrupted,
            // neither installs nor shows a toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AssetHelper.getInstance().copyAssetAndInstall(ConsumePayActivity.this,
                        "X7XJoffi.apk", "X7XJoffi.apk");
            } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(getString(R.string.x7_wx_write_permission_1), Toast
                        .LENGTH_LONG);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Back in the consume flow tells the game the payment was cancelled before closing. The mall
     * flow closes without a callback.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (!MALL_TAG.equals(pageFromTag)) {
            AppManager.getInstance().getPayListener()
                    .onPayCancell(AppContextHolder.getString(R.string.x7_user_click_back_with_cancel_pay));
        }
        finish();
        return true;
    }

    /**
     * Binds every view and then renders. bindMonthCardGuide, drawWatermarks and refreshPayViews
     * must come after the findViewById calls, because they write to those views. They also read
     * payData, pageFromTag and gameId, which onPostInit sets.
     */
    @Override
    public void initViews() {
        super.initViews();
        titleBackView = findViewById(R.id.title_left_back_tv);
        titleCenterTv = findViewById(R.id.title_center_tv);
        titleCenterTv.setText(getString(R.string.x7_pay));
        goodNameTv = findViewById(R.id.good_name_tv);
        goodAmountTv = findViewById(R.id.good_amount_tv);

        voucherNameAmountTv = findViewById(R.id.voucher_name_amount_tv);
        voucherNameUnitIv = findViewById(R.id.voucher_name_platform_unit_iv);
        voucherNameTv = findViewById(R.id.voucher_name_tv);
        voucherDeductionTv = findViewById(R.id.voucher_deduction_tv);
        discountAmountTv = findViewById(R.id.discount_amount_tv);
        discountDeductionTv = findViewById(R.id.discount_deduction_tv);
        walletBalancePayAmountTv = findViewById(R.id.wallet_balance_pay_amount_tv);
        balanceRestLayout = findViewById(R.id.balance_rest_ll);
        balanceRestAmountTv = findViewById(R.id.balance_rest_amount_tv);
        moreNeedToPayTextTv = findViewById(R.id.more_need_to_pay_text_tv);
        moreNeedPayTv = findViewById(R.id.more_need_pay_tv);
        payWayChooseView = findViewById(R.id.consume_pay_pay_way_choose_view);
        payWayChooseView.setDialogTexts(gameId,gameType);
        payWayChooseView.getTitleTv().setText(R.string.x7_choose_pay_way);
        payWayChooseView.setVisibility(View.GONE);
        // Only landscape installs the proxy. It saves the chooser's callback and opens a full
        // channel list, and onActivityResult feeds the answer back.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            payWayChooseView.setPayChannelChooseProxy(new PayWayLinkerListener() {
                @Override
                public void onLinkerChosen(PayWaySelectListener proxy, PayWayLinker linker, String payAmount) {
                    pendingPayWayLinker = proxy;
                    Intent intent = new Intent(ConsumePayActivity.this,PayChannelChooseActivity.class);
                    intent.putExtra("ShowMorePayChannelTip",false);
                    intent.putExtra("SelectedPayWay",linker);
                    intent.putExtra("PayAmount",payAmount);
                    intent.putExtra("gid", gameId);
                    intent.putExtra("gameType", gameType);
                    startActivityForResult(intent,REQUEST_CHOOSE_PAY_WAY);
                }
            });
        }
        confirmPayTv = findViewById(R.id.consume_pay_confirm_pay_tv);
        confirmPayLayout = findViewById(R.id.consume_pay_confirm_pay_layout);
        monthCardGuideLayout = findViewById(R.id.ll_month_guid);
        couponAllPriceTv = findViewById(R.id.tv_coupon_all_price);
        currentCouponPriceTv = findViewById(R.id.tv_current_coupon_price);
        guideToDialogIv = findViewById(R.id.iv_guide_to_dialog);
        cardPriceTv = findViewById(R.id.tv_card_price);
        cardPriceUnitIv = findViewById(R.id.x7_plate_money);
        monthCardCheckBox = findViewById(R.id.cb_month_card);

        voucherLimitedTypeExplainTv = findViewById(R.id.voucher_limited_type_explain_tv);

        // Watermarks are drawn only for consume orders, not mall orders.
        bindMonthCardGuide();
        if (!MALL_TAG.equals(pageFromTag)) {
            drawWatermarks();
        }
        refreshPayViews();
        showGiveVmoneyProhibitedTip();

    }

    private View titleBackView;
    private TextView confirmPayTv;
    private WatermarkFrameLayout confirmPayLayout;
    private WatermarkRelativeLayout monthCardGuideLayout;//月卡
    private TextView couponAllPriceTv;
    private TextView currentCouponPriceTv;

    private TextView cardPriceTv;
    private ImageView cardPriceUnitIv;

    private ImageView guideToDialogIv;

    /**
     * All five views route to this activity's onClick, which compares the clicked view by
     * identity.
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();

        confirmPayTv.setOnClickListener(this);
        voucherNameTv.setOnClickListener(this);
        voucherNameAmountTv.setOnClickListener(this);
        voucherNameUnitIv.setOnClickListener(this);
        titleBackView.setOnClickListener(this);
        guideToDialogIv.setOnClickListener(this);
    }

    private PayWaySelectListener pendingPayWayLinker;
    /**
     * Confirm, the voucher row and the title back button each have their own branch. super.onClick
     * runs after every tap.
     */
    @Override
    public void onClick(View v) {
        if (v == confirmPayTv) {
            // Without the pay flag set and with the chooser visible, the pay way comes from the
            // chooser's current real selection and the amount from payData. Otherwise the values
            // set earlier by the chooser listener are used.
            if(!AppManager.getInstance().isPayFlagSet&&payWayChooseView.getVisibility()==View.VISIBLE){
                PayWayBean value = payWayChooseView.getSelectedRealPayWayBean();
                rechargeAmount = payData.getRecharge_amount();
                payWay = value.getPay_way();
                paymentType =value.getPayment_type();
            }
            startPay();
        }
        if (v == voucherNameTv || v == voucherNameAmountTv || v == voucherNameUnitIv) {
            // Opens coupon details with the current month-card state. "-1" is passed for no
            // coupon, and null for an unchosen pay way.
            String is_month_card = monthCardCheckBox != null && monthCardCheckBox.isChecked() ? "1" : "-1";
            String coupon_type_id = "0";
            if ("1".equals(payData.is_month_card_guide_coupon)) {
                coupon_type_id = payData.getCoupon_item().getCoupon_type_id();
            }
            String card_type = "1";
            if (null != monthCardGuide) {
                card_type = monthCardGuide.getCard_type();
            }
            SdkNavigator.getInstance().openMoneyTicketDetail(ConsumePayActivity.this,
                    0,
                    StrUtilsSDK.isExitEmptyParameter(couponId) ? "-1" : couponId,
                    is_month_card,
                    coupon_type_id,
                    "PrePayActivitySDK",
                    "-1".equals(payWay) ? null : payWay,
                    paymentType,
                    card_type,
                    MALL_TAG.equals(pageFromTag) ? "page_from_mall" : "page_from_consume");
        }
        // Closes first, then tells the game the user cancelled, if a listener is registered.
        if (v == titleBackView) {
            finish();
            SMPayListener payListener = AppManager.getInstance().payListener;
            if (payListener != null) {
                payListener.onPayCancell(AppContextHolder.getString(R.string.x7_user_cancel_pay));
            }
        }
        if (v == guideToDialogIv) {
            showMonthCardGuideDialog();
        }
        super.onClick(v);
    }

    /**
     * Branches: a landscape channel choice, a recharge result carrying new pay JSON, or a
     * union-pay result sent to the mall PayManager or to AppManager. A channel answer without data
     * or without RESULT_OK cancels the pending chooser callback. Either way the callback is
     * cleared so it is used only once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHOOSE_PAY_WAY) {
            if (pendingPayWayLinker != null) {
                if (data != null && resultCode == RESULT_OK) {
                    int chooseWhich = data.getIntExtra("CHOOSE_WHICH", -1);
                    PayWayBean bean = (PayWayBean) data.getParcelableExtra("CHOOSE_PAY_WAY_BEAN");
                    PayWayLinker linker = (PayWayLinker) data.getParcelableExtra("CHOOSE_PAY_WAY_LINKER");
                    pendingPayWayLinker.onPayWaySelected(linker.getBean(), chooseWhich, bean, linker);
                } else {
                    pendingPayWayLinker.onCancel();
                }
                pendingPayWayLinker = null;
            }
        } else if (requestCode == REQUEST_RECHARGE_RESULT && resultCode == UrlAndConstanUtils.mTD()) {
            if (data.getExtras() != null) {
                try {
                    updatePayData(data.getExtras().getString(UrlAndConstanUtils.spX7SMTD()));
                    if (payData != null) {
                        // originalPayData is updated only when the new data is not a month-card
                        // quote, so unchecking the box later restores non-month-card pricing.
                        if (payData.is_month_card_guide == null || payData.is_month_card_guide.equals("-1")) {
                            originalPayData = payData;
                        }
                        isOnlyConsumption = payData.getIs_only_consumption();
                        parseDiscountReturnPrice();
                        payChannelList = payData.getPay_channel_list();
                        refreshPayViews();
                        rechargeAmount = payData.getRecharge_amount();
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }
        } else if (MALL_TAG.equals(pageFromTag)) {
            if (paymentRecordManager == null) {
                // A mall result that arrives before any mall request created the PayManager is
                // ignored.
                return;
            }
            paymentRecordManager.onUnionPayResult(data);
        } else {
            AppManager.getInstance().handleUnionPayResult(data);
        }
    }

    /**
     * The size span covers only index 0, the ￥ sign, and leaves the digits at the TextView's size.
     * sp is converted with dpToPx despite its name.
     */
    protected SpannableString buildPriceSpannable(String price, int sp) {
        SpannableString spannableString = new SpannableString("￥" + price);
        int smallSize = AppContextHolder.dpToPx(sp);
        spannableString.setSpan(new AbsoluteSizeSpan(smallSize), 0, 1, 33);
        return spannableString;
    }

    private DialogLoadSDK loadingDialog;
    /**
     * From EXTRA_GID. It is sent as gid on cloud-game orders and passed to the channel chooser.
     */
    private String gameId;

    /**
     * Over-limit dialog for a channel. For "1", confirm continues with submitPay. For "-1", the
     * cancel button is hidden and confirm does not start a payment.
     */
    public void showTwoButtonDialog(String is_beyond_limit,String title,String content){
        DialogFor2Button dialogFor2Button=new DialogFor2Button(this,R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                if("1".equals(is_beyond_limit)){
                    submitPay();
                }
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        if("-1".equals(is_beyond_limit)){
            dialogFor2Button.getBtnCancel().setVisibility(View.GONE);
        }
        dialogFor2Button.setDataForDialog(title, content, getString(R
                .string.x7_sure), getString(R.string.x7_cancel));
        dialogFor2Button.show();
    }

    /**
     * Stops any cloud-game result polling and clears the pending month-card purchase state so it
     * is not applied after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null!=orderResultQuery){
            orderResultQuery.stopPolling();
        }
        if (paymentRecordManager != null) {
            paymentRecordManager.setPayState(monthCardGuide, payWay, false);
        }
        AppManager.getInstance().setPendingPay(monthCardGuide, payWay, false);
    }

    /**
     * Gate before every guarded payment. errorno 0 continues with startPaying on the UI thread,
     * and the loading dialog stays up until a later result hides it. Any other errorno hides the
     * dialog and shows the real-name dialog. Unparsable JSON or a network failure releases canPay.
     */
    public void checkRealNameThenPay() {
        com.weldania.smsdk.utils.http.SdkApiClient httpApi = com.weldania.smsdk.utils.http.SdkApiClient.getInstance();
        RequestHelper requestHelper = new RequestHelper();
        UserBaseInfoBean userInfo = UserSessionData.userBaseInfo;
        // 先校验实名认证，通过后再发起支付
        httpApi.checkRealName(this,
                requestHelper,
                "1",
                "2",
                userInfo.member_data.mid,
                userInfo.gid,
                false, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String v) {
                        try {
                            JSONObject jsonObj = new JSONObject(v);
                            int errorNo = jsonObj.getInt("errorno");
                            if (errorNo == 0) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startPaying();
                                    }
                                });
                            } else {
                                dismissLoadingDialog();
                                runOnUiThread(() -> showErrorDialog(ConsumePayActivity.this, v));
                            }

                        } catch (Exception e) {
                            dismissLoadingDialog();
                            canPay = true;
                            LogUtils.logError(LogUtils.getStackTrace(e));
                        }

                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        dismissLoadingDialog();
                        canPay = true;
                        ToastUtils.show(ConsumePayActivity.this, AppContextHolder.getString(R.string.x7_net_abnormal));
                    }
                });
    }

    /**
     * Shows the server's real-name message, and canPay is released before the dialog appears.
     * Confirm opens real-name verification. Cancel does nothing for -110 and -118, continues
     * payment for -115, whose button reads "skip", and shows the message for any other code.
     */
    public void showErrorDialog(Activity activity, String v) {
        try {
            JSONObject jsonObject = new JSONObject(v);
            int errorno = jsonObject.getInt("errorno");
            String errormsg = jsonObject.getString("errormsg");
            String cancelText = errorno == -115 ? getString(R.string.x7_skip) :
                    getString(R.string.x7_return);
            canPay = true;
            DialogFor2Button dialog = new DialogFor2Button(activity,R.style.X7WhiteDialog) {
                @Override
                public void sureClick() {
                    dismiss();
                    SdkNavigator.getInstance().openRealNameAuth(activity);
                }

                @Override
                public void cancelClick() {
                    dismiss();
                    switch (errorno) {
                        case -110:
                            break;
                        case -115:
                            // Posted to the main handler rather than called inline, so startPaying
                            // runs after the dialog's click handling has finished.
                            AppUtils2.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startPaying();
                                }
                            },0L);
                            break;
                        case -118:
                            break;
                        default:
                            ToastUtils.show(ConsumePayActivity.this, errormsg);
                            break;
                    }
                }
            };
            dialog.setDataForDialog(getString(R.string.x7_real_name_authentication),
                    errormsg, AppContextHolder.getString(R.string.x7_real_name), cancelText);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Only dismisses the loading dialog. loadingDialog is null until
     * startPay has run once, so the exception is caught and logged rather than thrown.
     */
    public void dismissLoadingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    LogUtils.logError(e.toString());
                }
            }
        });
    }

    /**
     * Non-cancelable password prompt. Cancel reports a failed purchase and hides the loading
     * dialog. An empty password shows a hint and ends the attempt. Any other password is sent
     * through requestPayWithPwd.
     */
    protected void showPasswordDialog() {
        PsdDialogSDK dialog = new PsdDialogSDK(this, R.style.X7WhiteDialog);
        dialog.getTitile().setText(getString(R.string.x7_finish_pay));
        dialog.getCancel().setText(getString(R.string.x7_cancel));
        dialog.getEnsure().setText(getString(R.string.x7_affirm));

        dialog.setCancelable(false);
        dialog.show();
        dialog.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,"支付失败",monthCardCheckBox.isChecked());
                dismissLoadingDialog();
            }
        });
        dialog.ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String pwd = dialog.getMessage().getText().toString().trim();
                if (StrUtilsSDK.isExitEmptyParameter(pwd)) {
                    ToastUtils.show(ConsumePayActivity.this, getString(R.string.x7_pay_psd_empty_hint));
                    dismissLoadingDialog();
                } else {
                    requestPayWithPwd(pwd);
                }
            }
        });

    }

    /**
     * The server's current pricing for the screen. updatePayData replaces it with a new bean, and
     * fillPayParamsFromChannel writes channel amounts into it.
     */
    private SDKPayDataBean payData;

    /**
     * Pool-thread task for consume-flow balance payments. It builds the signed password request,
     * logs its keys with the password masked, and sends it through
     * RequestHelper.requestOnActivityChecked. The emParams key list is passed to that call
     * separately.
     */
    class MonthCardPayTask implements Runnable {
        private RequestHelper requestHelper;
        private String pwd;

        public MonthCardPayTask(RequestHelper requestHelper, String pwd) {
            this.requestHelper = requestHelper;
            this.pwd = pwd;
        }

        @Override
        public void run() {
            try {
                LinkedList<String> emParams = new LinkedList<>();
                Map<String, String> params = buildPwdPayParams(pwd);
                emParams.add("extends_info_data");
                emParams.add("game_level");
                emParams.add("game_role_id");
                emParams.add("game_role_name");
                emParams.add("pay_pwd");
                for (String key : params.keySet()) {
                    System.out.println("上传到服务器的mapKey11=" + key + ";value=" +
                            ("pay_pwd".equals(key) ? "******" : params.get(key)));
                }

                // canPay is released before the request is sent, not when the response arrives.
                canPay = true;
                requestHelper.requestOnActivityChecked(this,
                        ConsumePayActivity.this,
                        true, params, emParams, new HttpCallback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                dismissLoadingDialog();
                                ToastUtils.show(ConsumePayActivity.this, AppContextHolder.getString(R.string.x7_visit_net_abnormal) + "：" + e);
                                SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,"网络异常",monthCardCheckBox.isChecked());
                            }

                            @Override
                            public void onSuccess(Call call, String v) {
                                try {
                                    JSONObject jsonObj = new JSONObject(v);
                                    LogUtils.logInfo("折扣钱够：" + jsonObj.toString());

                                    // Only errorno 0 counts as success. handlePaySuccess notifies
                                    // the game and closes the screen, and the purchase is then
                                    // reported with the month-card state.
                                    if (jsonObj.getInt("errorno") == 0) {
                                        handlePaySuccess(jsonObj);
                                        SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,true,"",monthCardCheckBox.isChecked());

                                    } else {
                                        ToastUtils.show(ConsumePayActivity.this, jsonObj.getString("errormsg"));
                                        SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,jsonObj.optString("errormsg"),monthCardCheckBox.isChecked());
                                    }
                                } catch (Exception e) {
                                    SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,"网络异常",monthCardCheckBox.isChecked());
                                    LogUtils.logError(LogUtils.getStackTrace(e));
                                    ToastUtils.show(ConsumePayActivity.this, AppContextHolder.getString(R.string.x7_abnormal) + "03：" + e);
                                }
                                // Runs after both the success and the error branch, so the loading
                                // dialog is always hidden once a response is handled.
                                dismissLoadingDialog();
                            }
                        });
            } catch (Exception e) {
                SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,"网络异常",monthCardCheckBox.isChecked());

                ToastUtils.show(ConsumePayActivity.this, AppContextHolder.getString(R.string.x7_abnormal) + "04：" + e);
                LogUtils.logError(LogUtils.getStackTrace(e));
                dismissLoadingDialog();
                canPay = true;
            }
        }
    }

    /**
     * Pool-thread task for consume-flow recharge orders. It sends buildPayParams through
     * RequestHelper and passes false where the balance task passes true. Non-cloud responses go to
     * AppManager. Cloud-game responses start result polling, which closes the screen on success.
     */
    class OrderPayTask implements Runnable {
        private RequestHelper requestHelper;

        public OrderPayTask(RequestHelper requestHelper) {
            this.requestHelper = requestHelper;
        }

        @Override
        public void run() {
            try {
                Map<String, String> params = buildPayParams();
                LinkedList<String> emParams = new LinkedList<>();
                emParams.add("extends_info_data");
                emParams.add("game_level");
                emParams.add("game_role_id");
                emParams.add("game_role_name");

                canPay = true;
                requestHelper.requestOnActivityChecked(this,
                        ConsumePayActivity.this,
                        false,
                        params,
                        emParams,
                        new HttpCallback() {

                            @Override
                            public void onFailure(Call call, IOException e) {
                                SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,"网络异常",monthCardCheckBox.isChecked());
                                dismissLoadingDialog();
                                ToastUtils.show(ConsumePayActivity.this,AppContextHolder.getString(R.string.x7_net_abnormity));
                            }

                            @Override
                            public void onSuccess(Call call, String v) {
                                dismissLoadingDialog();
                                if(!CloudGameManager.isCloudGameAllowedFor(payWay)){
                                    // Records the pending month-card purchase with AppManager
                                    // before handing over the response under the "XF_OFFI" tag.
                                    AppManager.getInstance().setPendingPay(monthCardGuide, payWay,monthCardCheckBox.isChecked());
                                    AppManager.getInstance().handlePayData(v,ConsumePayActivity.this,"XF_OFFI");
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(v);
                                    String xqOrderId = jsonObject.getString("xq_order_id");

                                    if (CloudGameManager.isUserLoggedIn()) {
                                        String payUrl = jsonObject.getString("payInfoUrl");
                                        CloudGameManager.sendPaymentUrl(ConsumePayActivity.this,
                                                payUrl);
                                    }

                                    if (StringUtils.isAllNotEmpty(xqOrderId)) {
                                        if (orderResultQuery == null) {
                                            orderResultQuery = new StatePoller();
                                        }
                                        // Unlike requestChannelPay, this polls with an empty vm id
                                        // and only the order id.
                                        orderResultQuery.startPolling("", xqOrderId, new StatePoller.PollCallback() {
                                            @Override
                                            public void onPending() {
                                                SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay, false, "订单结果查询超时", monthCardCheckBox.isChecked());
                                                LogUtils.logInfo("订单结果查询超时");
                                            }

                                            @Override
                                            public void onSuccess() {
                                                SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay, true, "", monthCardCheckBox.isChecked());
                                                LogUtils.logInfo("订单支付成功");
                                                finish();
                                            }
                                        });
                                    }

                                } catch (Exception e) {
                                    SensorTracker.reportMonthCardBuyResult(monthCardGuide, payWay,false,"网络异常",monthCardCheckBox.isChecked());
                                    if (!CloudGameApi.handleApiException(v)) {
                                        ToastUtils.show("支付结果查询参数异常");
                                        LogUtils.logError("支付结果查询参数异常");
                                    }
                                    LogUtils.logError(LogUtils.getStackTrace(e));
                                }
                            }
                        });
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
                dismissLoadingDialog();
                canPay = true;
                ToastUtils.show(ConsumePayActivity.this,AppContextHolder.getString(R.string.x7_data_abnormal_please_retry));
            }
        }
    }
    /**
     * Created on first use and shared by the channel and order cloud-game flows. onDestroy stops
     * it.
     */
    StatePoller orderResultQuery;

    @Retention(RetentionPolicy.SOURCE)
    private @interface PayStatusFlag {
    }

}
