/*
 * Renders voucher rows: amount, price ladder, scope text, rule link, claim button state, validity
 * texts and a stacked-count badge. A claim click first offers a guest-upgrade prompt. When coupons
 * may be claimed in-SDK, it then runs a two-step request: checkWelfare returns a ticket, which
 * submitCoupon passes to getCoupon before branching on the returned errorno. Otherwise the click
 * sends the user to an app market and reports the click to the tracker. A successful claim asks
 * the RefreshDataListener to reload the list so the row shows as claimed.
 */
package com.weldania.smsdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.HttpCallBackListener;
import com.weldania.smsdk.abstrat.RefreshDataListener;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.MoneyTicketBean;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.myview.PhoneBindDialog;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.sensor.SensorTracker;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class MoneyTicketAdapter extends AccountListAdapterInterface<MoneyTicketBean> {
    /**
     * Format string for the pile badge, read once from resources and filled per row with the fold
     * count.
     */
    private final String pileNumFormat;
    /**
     * Filled by casting the constructor context, so the adapter must be built with an Activity or
     * construction throws ClassCastException.
     */
    private Activity activity;
    /**
     * Created on first need and then reused, so repeated bind-phone replies show at most one
     * dialog.
     */
    private PhoneBindDialog phoneBindDialog;
    public static final String VALUE_ONE = "1";
    public static final String VALUE_TWO = "2";
    /**
     * Called after a successful claim so the host reloads the voucher data.
     */
    private RefreshDataListener refreshListener;
    public MoneyTicketAdapter(Context context, int itemLayout, RefreshDataListener refreshDataListener) {
        super(context, itemLayout);
        pileNumFormat = AppContextHolder.getContext().getString(R.string.x7_money_ticket_pile_num_format);
        activity = (Activity) context;
        refreshListener = refreshDataListener;
    }

    @Override
    public void bindView(final ViewHolder holder, final MoneyTicketBean bean, int position) {
        TextView tv_voucher_num = (TextView) holder.getView(R.id.tv_voucher_num);
        TextView tv_voucher_price_ladder = (TextView) holder.getView(R.id.tv_voucher_price_ladder);
        TextView tv_voucher_click = (TextView) holder.getView(R.id.tv_voucher_click);
        TextView tv_voucher_y = (TextView) holder.getView(R.id.tv_voucher_y);
        ImageView iv_voucher_plat_money = (ImageView) holder.getView(R.id.iv_voucher_plat_money);
        TextView tv_voucher_scope = (TextView) holder.getView(R.id.tv_voucher_scope);
        TextView tv_voucher_rule = (TextView) holder.getView(R.id.tv_voucher_rule);

        final TextView item_moneyticket_pile_num_tv = (TextView) holder.getView(R.id.item_moneyticket_pile_num_tv);
        // The rule link is visible only when is_show_rule is exactly "1".
        if("1".equals(bean.getIs_show_rule())){
            tv_voucher_rule.setVisibility(View.VISIBLE);
        }else{
            tv_voucher_rule.setVisibility(View.GONE);
        }
        // The two lines are complementary: with a valid session the platform-money icon shows and
        // the text symbol hides, and without one it is the reverse.
        iv_voucher_plat_money.setVisibility(AppManager.getInstance().isSessionValid()?View.VISIBLE:View.GONE);
        tv_voucher_y.setVisibility(AppManager.getInstance().isSessionValid()?View.GONE:View.VISIBLE);
        tv_voucher_num.setText(bean.getCoupon_price());
        tv_voucher_price_ladder.setText(bean.getPrice_ladder());
        tv_voucher_scope.setText(bean.getDesc_info());
        String is_receive = bean.getIs_receive();
        // Only "1" and "-1" change the button. Any other is_receive value leaves the text, colour
        // and enabled state as the recycled view last had them.
        if (VALUE_ONE.equals(is_receive)) {//已领取
            tv_voucher_click.setText(R.string.x7_get_voucher);
            tv_voucher_click.setTextColor(Color.parseColor("#33FFFFFF"));
            tv_voucher_click.setBackgroundResource(R.drawable.x7_black_radio_bg);
            tv_voucher_click.setEnabled(false);
        } else if ("-1".equals(is_receive)) {//未领取
            tv_voucher_click.setText(R.string.x7_get);
            tv_voucher_click.setTextColor(Color.parseColor("#FFFFFF"));
            tv_voucher_click.setBackgroundResource(R.drawable.x7_green_radio_bg);
            tv_voucher_click.setEnabled(true);
        }
        // 优惠券有效期计算
        bindDateViews(holder,bean);
        tv_voucher_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When tryShowDialog returns true the click ends here, and no claim or market jump
                // happens.
                if (GuestUpgradeManager.getInstance().tryShowDialog(activity, GuestUpgradeManager.UpgradeStrings.healthGame, String.format(
                        GuestUpgradeManager.UpgradeStrings.formatHint,
                        GuestUpgradeManager.UpgradeStrings.getVoucher), GuestUpgradeManager.UpgradeStrings.completeNow,
                        GuestUpgradeManager.UpgradeStrings.returnButton)) {
                    return;
                }

                // allowReceiveCoupon equal to "1" claims inside the SDK. Any other value redirects
                // to a market app instead.
                if (VALUE_ONE.equals(AppManager.getInstance().allowReceiveCoupon)) {
                    receiveCoupon(bean);
                } else {
                    boolean isInstalled = MarketJumpHelper.getInstance().findInstalledMarket(activity);
                    // The install prompt is queued before openMoneyTicket runs, and only when no
                    // market app was found.
                    if (!isInstalled) {
                        MarketJumpHelper.getInstance().pendingInstallPrompt = "SDK领取代金券";
                    }
                    MarketJumpHelper.getInstance().openMoneyTicket(activity);
                    SensorTracker.reportCouponClick(bean.getCoupon_type_id(), "SDK领取代金券", isInstalled);
                }
            }
        });
        tv_voucher_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkNavigator.getInstance().openMoneyTicketScope(activity, bean.getCoupon_type_id());
            }
        });
        // A badge appears only for a fold count above 1. For example, "3" is formatted into
        // pileNumFormat and shown, while "1" or an empty value hides it. A non-numeric count makes
        // parseInt throw out of bindView.
        if(!StringUtils.isEmpty(bean.getFoldCount())&&Integer.parseInt(bean.getFoldCount())>1){
            String pileNum = String.format(pileNumFormat,bean.getFoldCount());
            item_moneyticket_pile_num_tv.setTextColor(Color.WHITE);
            item_moneyticket_pile_num_tv.setBackground(AppContextHolder.getResources().getDrawable(R.drawable.icon_moneyticket_live_pile_num));
            item_moneyticket_pile_num_tv.setPadding(AppContextHolder.dpToPx(4),AppContextHolder.dpToPx(3),AppContextHolder.dpToPx(8),AppContextHolder.dpToPx(4));
            item_moneyticket_pile_num_tv.setText(pileNum);
            item_moneyticket_pile_num_tv.setVisibility(View.VISIBLE);
        }else{
            item_moneyticket_pile_num_tv.setVisibility(View.GONE);
        }
    }
    // 优惠券有效期计算
    private void bindDateViews(ViewHolder holder,MoneyTicketBean bean){
        try {
            // 优惠券信息 相关
            TextView tv_voucher_validity = (TextView) holder.getView(R.id.tv_voucher_validity);//有效期
            String TextVoucherValidityDate = ""; // 有效期时间
            TextView tv_voucher_title = (TextView) holder.getView(R.id.tv_voucher_title);//（有效期，立即使用，免费领取，限时领取）文字
            //边距相关
            ViewGroup.MarginLayoutParams tv_voucher_title_ll = (ViewGroup.MarginLayoutParams) tv_voucher_title.getLayoutParams();
            ViewGroup.MarginLayoutParams tv_voucher_validity_ll = (ViewGroup.MarginLayoutParams) tv_voucher_validity.getLayoutParams();
            // 是否领取优惠券
            boolean whetherClaimPreferential = "1".equals(bean.getIs_receive());
            // is_effective_type "2" marks a coupon that also shows a validity line while still
            // unclaimed.
            boolean flag_immediate_use = "2".equals(bean.getIs_effective_type());
            // Claimed with a use-type name: the title shows the name with a 6dp gap, and the
            // validity line shows effective_date_string with an 8dp gap.
            if(whetherClaimPreferential && StringUtils.isNotEmpty(bean.getCoupon_use_type_show_name())){
                tv_voucher_title.setVisibility(View.VISIBLE);
                tv_voucher_validity.setVisibility(View.VISIBLE);
                tv_voucher_title_ll.bottomMargin = AppUtils2.dp2px(6); // 立即使用 下边边距
                tv_voucher_validity_ll.bottomMargin = AppUtils2.dp2px(8); // 有效期 下边边距
                tv_voucher_title.setText(bean.getCoupon_use_type_show_name());// 标题 -> （有效期，立即使用，免费领取，限时领取）文字
                TextVoucherValidityDate = StringUtils.isNotEmpty(bean.getEffective_date_string())?bean.getEffective_date_string():""; // 有效期时间
            }else if(whetherClaimPreferential){
                tv_voucher_title.setVisibility(View.GONE);
                tv_voucher_validity.setVisibility(View.VISIBLE);
                tv_voucher_validity_ll.bottomMargin = AppUtils2.dp2px(12); // 有效期 下边边距
                TextVoucherValidityDate = StringUtils.isNotEmpty(bean.getEffective_date_string())?bean.getEffective_date_string():""; // 有效期时间
            }else{
                tv_voucher_title.setVisibility(View.VISIBLE);
                tv_voucher_title_ll.bottomMargin = AppUtils2.dp2px(flag_immediate_use?6:12);
                tv_voucher_validity_ll.bottomMargin =  AppUtils2.dp2px(8);
                tv_voucher_title.setText(StringUtils.isNotEmpty(bean.getEffective_date_string())?bean.getEffective_date_string():"");
                tv_voucher_validity.setVisibility(flag_immediate_use?View.VISIBLE : View.GONE);
                TextVoucherValidityDate = StringUtils.isNotEmpty(bean.getExpiry_date())?AppContextHolder.getContext().getString(R.string.x7_coupon_get_data)+bean.getExpiry_date():"";
            }
            tv_voucher_validity.setText(TextVoucherValidityDate); // 有效期
            // The margin objects were changed in place, so they are set back on the views to make
            // the new margins take effect.
            tv_voucher_title.setLayoutParams(tv_voucher_title_ll); //触发重新布局
            tv_voucher_validity.setLayoutParams(tv_voucher_validity_ll); //触发重新布局
        }catch (Exception e){
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }
    /**
     * 领取代金券
     */
    private void receiveCoupon(final MoneyTicketBean bean) {

        // Step one of a claim. It requests a ticket with the fixed arguments "4" and "2", and its
        // raw response becomes the ticket sent by submitCoupon. Failures show errormsg only when
        // it is non-empty.
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkWelfare("4", "2", bean.getCoupon_type_id(), activity, new HttpCallBackListener() {
            @Override
            public void onSuccess(Call call, String response) {
                //领取代金券
                submitCoupon(bean,response,"4");
            }

            @Override
            public void onException(Exception e, String errormsg) {
                if (StrUtilsSDK.allIsNotKong(errormsg)) {
                    ToastUtils.show(activity, errormsg);
                }
            }
        });
    }

    /**
     * 提交领取代金券请求，并处理绑定手机、升级账号等结果
     */
    private void submitCoupon(final MoneyTicketBean bean, String customerIfaTicket, String userServerType) {

        // Step two: sends the coupon type, the ticket from checkWelfare and the server type to
        // getCoupon, then acts on the normalised errorno.
        SdkApiClient.getInstance().getCoupon(activity, bean.getCoupon_type_id(), customerIfaTicket, userServerType, new RequestHelper(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, String content) {
                try {
                    JSONObject jsonData = new JSONObject(content);
                    // The raw errorno is first passed through GuestUpgradeManager.identity, and
                    // the branches below compare its result.
                    String errorno = GuestUpgradeManager.identity(jsonData.optString("errorno"));
                    // "0" means claimed: a success toast shows and the list reloads.
                    if ("0".equals(errorno)) {
                        ToastUtils.show(getString(R.string.x7_get_gift_code_succeed));
                        refreshListener.refreshData();
                    } else if ("-1".equals(errorno)){
                        String message = jsonData.optString("errormsg");
                        if (message != null && message.contains("绑定手机")) {
                            if (null == phoneBindDialog) {
                                phoneBindDialog = new PhoneBindDialog(activity, R.style.X7WhiteDialog);
                            }
                            if (!phoneBindDialog.isShowing()) {
                                phoneBindDialog.show();
                            }
                        } else {
                            ToastUtils.show(message);
                        }
                    } else if ("3".equals(errorno)) {
                        GuestUpgradeManager.getInstance().showDialog(activity, false, GuestUpgradeManager.UpgradeStrings.healthGame,
                                String.format(GuestUpgradeManager.UpgradeStrings.formatHint, GuestUpgradeManager.UpgradeStrings.getVoucher),
                                GuestUpgradeManager.UpgradeStrings.completeNow,
                                GuestUpgradeManager.UpgradeStrings.returnButton);
                    } else if ("4".equals(errorno)) {
                        GuestUpgradeManager.getInstance().showUpgradeDialog(activity);
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures always show the generic failure hint, whatever the exception.
                ToastUtils.show(activity, getString(R.string.x7_get_gift_fail_hint));
            }
        });

    }
}
