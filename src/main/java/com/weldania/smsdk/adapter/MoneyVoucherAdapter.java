/*
 * Renders the money-voucher list of MoneyTicketDetailActivitySDK, one MoneyVoucherBean per row,
 * with a group title above the first row of each group. bindView shows a placeholder row for
 * BlankMoneyVoucherBean items. For other items it fills the full voucher card and styles it and
 * its button by coupon_show_type. Group titles come from bindScopeTitle, which walks pileCounts
 * and couponResult together, so both setters must be called before the list binds. A click on a
 * usable voucher hands the selection back to the hosting activity.
 */
package com.weldania.smsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.MoneyTicketDetailActivitySDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.BlankMoneyVoucherBean;
import com.weldania.smsdk.bean.CouponResultBean;
import com.weldania.smsdk.bean.MoneyVoucherBean;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.SdkNavigator;

import java.util.List;

public class MoneyVoucherAdapter extends AccountListAdapterInterface<MoneyVoucherBean> {

    /**
     * Running start position of the group being checked in bindScopeTitle. It only has meaning
     * during that loop and is reset to 0 after it, so each bind starts from the first group.
     */
    private int offset = 0;
    private CouponResultBean couponResult;
    /**
     * Row count of each group, in the same order as couponResult's coupon list. Entry i is the
     * number of list rows that group i occupies.
     */
    private List<Integer> pileCounts;

    private final RelativeLayout.LayoutParams itemLayoutParams;
    private Context context;

    public MoneyVoucherAdapter(Context context, int dataLayout) {
        super(context, dataLayout);
        this.context = context;
        itemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.bottomMargin = 40;
    }

    /**
     * Initialized when the adapter is built, so the application context in AppContextHolder must
     * already be set by then.
     */
    private final String pileNumFormat = AppContextHolder.getContext().getString(R.string.x7_money_ticket_pile_num_format);

    @Override
    public void bindView(final ViewHolder mHolder, final MoneyVoucherBean data, int position) {
        final RelativeLayout ll_sdk_money_voucher = (RelativeLayout) mHolder.getView(R.id.ll_sdk_money_voucher);
        ll_sdk_money_voucher.setVisibility(View.VISIBLE);
        final LinearLayout ll_voucher_notsell = (LinearLayout) mHolder.getView(R.id.ll_voucher_notsell);
        ll_voucher_notsell.setVisibility(View.GONE);
        final TextView tv_voucher_notsell_content = (TextView) mHolder.getView(R.id.tv_voucher_notsell_content);
        final LinearLayout ll_voucher_group_title = (LinearLayout) mHolder.getView(R.id.ll_voucher_group_title);
        final TextView tv_voucher_group_title = (TextView) mHolder.getView(R.id.tv_voucher_group_title);
        final TextView tv_voucher_group_title2 = (TextView) mHolder.getView(R.id.tv_voucher_group_title2);

        final String coupon_show_type = data.coupon_show_type;

        // Blank beans skip the card. A coupon_id of "-100" leaves only the group title, and any
        // other blank shows the no_money_voucher_info message row. Both branches still call
        // bindScopeTitle because the blank item may be the first row of a group. They return
        // before the card views are looked up.
        if (data instanceof BlankMoneyVoucherBean) {
            if ("-100".equals(data.coupon_id)) {
                ll_sdk_money_voucher.setVisibility(View.GONE);
                ll_voucher_notsell.setVisibility(View.GONE);
                bindScopeTitle(ll_voucher_group_title, tv_voucher_group_title, tv_voucher_group_title2, position);
                return;
            } else {
                ll_sdk_money_voucher.setVisibility(View.GONE);
                ll_voucher_notsell.setVisibility(View.VISIBLE);
                tv_voucher_notsell_content.setText(getString(R.string.no_money_voucher_info));
                bindScopeTitle(ll_voucher_group_title, tv_voucher_group_title, tv_voucher_group_title2, position);
                return;
            }
        }

        final TextView tv_voucher_num = (TextView) mHolder.getView(R.id.tv_voucher_num);
        final TextView tv_voucher_price_ladder = (TextView) mHolder.getView(R.id.tv_voucher_price_ladder);
        final TextView tv_voucher_click = (TextView) mHolder.getView(R.id.tv_voucher_click);
        final TextView tv_voucher_y = (TextView) mHolder.getView(R.id.tv_voucher_y);
        final TextView tv_voucher_scope = (TextView) mHolder.getView(R.id.tv_voucher_scope);
        final TextView tv_voucher_rule = (TextView) mHolder.getView(R.id.tv_voucher_rule);

        final TextView pileNumView = (TextView) mHolder.getView(R.id.item_moneyticket_pile_num_tv);

        // Margins and the dotted line are applied on every bind with the same values, so a
        // recycled row looks the same whatever state it came with.
        adjustMargins(mHolder, tv_voucher_click);

        if ("1".equals(data.is_show_rule)) {
            tv_voucher_rule.setVisibility(View.VISIBLE);
        } else {
            tv_voucher_rule.setVisibility(View.GONE);
        }

        final ImageView iv_voucher_plat_money = (ImageView) mHolder.getView(R.id.iv_voucher_plat_money);
        // The two currency markers exclude each other: a valid session shows the platform-money
        // icon and hides the text sign, and an invalid one does the reverse.
        iv_voucher_plat_money.setVisibility(AppManager.getInstance().isSessionValid()?View.VISIBLE:View.GONE);
        tv_voucher_y.setVisibility(AppManager.getInstance().isSessionValid()?View.GONE:View.VISIBLE);

        tv_voucher_num.setText(data.coupon_price);
        tv_voucher_price_ladder.setText(data.price_ladder);

        bindValidity(mHolder, data);

        tv_voucher_scope.setText(data.desc_info);
        tv_voucher_scope.setTextColor(Color.parseColor("#cccccc"));
        tv_voucher_scope.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);

        tv_voucher_rule.setOnClickListener(v -> SdkNavigator.getInstance().openMoneyTicketScope(context,data.coupon_type_id));

        // Show type "1" is the only usable state. It gets accent colors, the x7_use label and a
        // click that submits the coupon; every other code falls to the greyed branch.
        if ("1".equals(coupon_show_type)) {
            tv_voucher_num.setTextColor(Color.parseColor("#12cdb0"));
            tv_voucher_price_ladder.setTextColor(Color.parseColor("#12cdb0"));
            tv_voucher_y.setTextColor(Color.parseColor("#12cdb0"));

            tv_voucher_click.setText(R.string.x7_use);
            tv_voucher_click.setTextColor(Color.parseColor("#cff5ee"));
            tv_voucher_click.setBackgroundResource(R.drawable.x7_green_radio_bg);
            tv_voucher_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By default the coupon's own id is sent with type "0". When
                    // is_month_card_guide_coupon is "1", "-1" is sent with the coupon_type_id,
                    // e.g. type id "12" sends ("-1", "12"). The cast below needs the context to be
                    // MoneyTicketDetailActivitySDK.
                    String move_card_params = data.coupon_id;
                    String realToUseCouponType = "0";
                    if ("1".equals(data.is_month_card_guide_coupon)) {
                        move_card_params = "-1";
                        realToUseCouponType = data.coupon_type_id;
                    }
                    ((MoneyTicketDetailActivitySDK) context).submitCouponSelection(move_card_params, realToUseCouponType);

                }
            });

            bindPileNum(pileNumView, data.foldCount, true);
        } else {
            tv_voucher_num.setTextColor(Color.parseColor("#999999"));
            tv_voucher_price_ladder.setTextColor(Color.parseColor("#999999"));
            tv_voucher_y.setTextColor(Color.parseColor("#999999"));
            tv_voucher_click.setTextColor(Color.parseColor("#999999"));
            tv_voucher_click.setBackgroundResource(R.drawable.x7_bg_grey_444444_radius_5);

            // Code "4" shows x7_out_of_date, "7" shows x7_have_used, and every other code shows
            // the generic x7_no_use text.
            if ("4".equals(coupon_show_type)) {
                tv_voucher_click.setText(AppContextHolder.getString(R.string.x7_out_of_date));
            } else if ("7".equals(coupon_show_type)) {
                tv_voucher_click.setText(AppContextHolder.getString(R.string.x7_have_used));
            } else {
                tv_voucher_click.setText(R.string.x7_no_use);
            }

            // The forbidden check runs first, and when it shows its dialog no toast follows. Codes
            // "4" to "8" each have their own toast; any other code gives no feedback.
            tv_voucher_click.setOnClickListener(v -> {
                if (checkForbidden(data)){
                    return;
                }
                if ("4".equals(coupon_show_type)) {
                    ToastUtils.show(AppContextHolder.getString(R.string.x7_current_vouchers_expired), Toast.LENGTH_SHORT);
                } else if ("5".equals(coupon_show_type)) {
                    ToastUtils.show(AppContextHolder.getString(R.string.x7_no_support_current_area), Toast.LENGTH_SHORT);
                } else if ("6".equals(coupon_show_type)) {
                    ToastUtils.show(AppContextHolder.getString(R.string.x7_no_support_current_vouchers), Toast.LENGTH_SHORT);
                } else if ("7".equals(coupon_show_type)) {
                    ToastUtils.show(AppContextHolder.getString(R.string.x7_current_vouchers_used), Toast.LENGTH_SHORT);
                } else if ("8".equals(coupon_show_type)) {
                    ToastUtils.show(AppContextHolder.getString(R.string.x7_this_accout_has_used_this_voucher), Toast.LENGTH_SHORT);
                }
            });

            bindPileNum(pileNumView, data.foldCount, false);
        }
        bindScopeTitle(ll_voucher_group_title, tv_voucher_group_title, tv_voucher_group_title2, position);

        // Tapping the card body only runs the forbidden check, so its one visible effect is the
        // prohibit dialog.
        ll_sdk_money_voucher.setOnClickListener(v -> {
            boolean forbid = checkForbidden(data);
            if (forbid){
                return;
            }
        });
    }

    /**
     * Returns true only when is_limit_prohibit is "1" and the "is_show_x7_forbid_djq" preference
     * is true, which is also its default when unset. In that case it first shows the hint dialog
     * with limit_prohibit_reason. Otherwise it returns false.
     */
    private boolean checkForbidden(MoneyVoucherBean data) {
        if ("1".equals(data.is_limit_prohibit)) {
            boolean isShow = AppUtils2.getSharedPreferences().getBoolean("is_show_x7_forbid_djq",true);
            if (isShow){
                DialogUtil2.getInstance().showNoRepeatHintDialog(context,"is_show_x7_forbid_djq",data.limit_prohibit_reason);
                return true;
            }
        }
        return false;
    }

    // 按分组累计位置：位于组首时显示分组标题，组内其余位置隐藏
    private void bindScopeTitle(LinearLayout liner, TextView tv1, TextView tv2, int position) {
        // Needs a coupon list with at least pileCounts.size() entries, since both are indexed by
        // i. Example with counts [2, 3]: position 2 passes group 0 (offset becomes 2) and matches
        // group 1's start, so group 1's title shows. Position 3 falls inside group 1 (2 < 3 < 5),
        // so the title is hidden.
        for (int i = 0; i < pileCounts.size(); i++) {
            final String title = couponResult.getCoupon_list().get(i).getTitle();
            final int size = couponResult.getCoupon_list().get(i).getSub_list().size();
            int coupon_list_size = pileCounts.get(i);
            if (position == offset) {
                // The title shows only when it is non-empty and its group has sub items. Groups at
                // index 2 and later show it even when they have no sub items.
                if ((size != 0 || (i != 0 && i != 1)) && !StringUtils.isEmpty(title)) {
                    // The title is split at the full-width opening parenthesis, so "A（B）" gives
                    // "A" and "（B）". Only the first two parts are used. A title without that
                    // parenthesis leaves the second view empty.
                    String[] split = title.split("（");
                    if (split.length > 1) {
                        liner.setVisibility(View.VISIBLE);
                        tv1.setText(split[0]);
                        tv2.setText("（" + split[1]);
                    } else {
                        liner.setVisibility(View.VISIBLE);
                        tv1.setText(split[0]);
                        tv2.setText("");
                    }
                } else {
                    liner.setVisibility(View.GONE);
                }
                break;
            } else if ((offset < position && position < offset + coupon_list_size)) {
                liner.setVisibility(View.GONE);
                break;
            }
            offset += coupon_list_size;
        }
        offset = 0;
    }

    /**
     * The casts assume that the scope row and the button both sit inside a RelativeLayout, since
     * the type of getLayoutParams follows the parent view.
     */
    private void adjustMargins(ViewHolder mHolder, TextView textView) {
        LinearLayout liner = (LinearLayout) mHolder.getView(R.id.rl_voucher_scope);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) liner.getLayoutParams();
        params.bottomMargin = AppContextHolder.dpToPx( 3);
        liner.setLayoutParams(params);
        View dotLine = mHolder.getView(R.id.dot_line);
        dotLine.setBackgroundResource(R.drawable.x7_dot_line_444444);
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) dotLine.getLayoutParams();
        params1.bottomMargin = AppContextHolder.dpToPx(3);
        dotLine.setLayoutParams(params1);
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params2.topMargin = AppContextHolder.dpToPx(14);
        textView.setLayoutParams(params2);
    }

    /**
     * Its text depends on coupon_show_type. "7" shows the used time and "6" shows the use-type
     * name. Any other code shows effective_date_string, or when that is empty the start time, the
     * x7_to text and the end time joined.
     */
    private void bindValidity(ViewHolder mHolder, MoneyVoucherBean data) {
        TextView tvTitle = (TextView) mHolder.getView(R.id.tv_voucher_title);
        TextView tvValidity = (TextView) mHolder.getView(R.id.tv_voucher_validity);
        tvTitle.setVisibility(View.GONE);
        tvValidity.setVisibility(View.VISIBLE);
        tvValidity.setTextColor(Color.parseColor("#cccccc"));
        tvValidity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvValidity.getLayoutParams();
        params.bottomMargin = 0;
        params.gravity = Gravity.CENTER_VERTICAL;
        tvValidity.setLayoutParams(params);
        if ("7".equals(data.coupon_show_type)) {
            tvValidity.setText(data.format_used_time);
        } else if ("6".equals(data.coupon_show_type)) {
            tvValidity.setText(data.coupon_use_type_show_name);
        } else {
            if (!StringUtils.isEmpty(data.effective_date_string)) {
                tvValidity.setText(data.effective_date_string);
            } else {
                tvValidity.setText(data.format_start_time + AppContextHolder.getString(R.string.x7_to) + data.format_end_time);
            }
        }
    }

    /**
     * The badge shows only for counts above 1. "3" is formatted through pileNumFormat on the live
     * or dead background that isAvailable picks, while "1" or an empty string hides it. A
     * non-numeric count makes parseInt throw NumberFormatException.
     */
    private void bindPileNum(TextView textView, String s, boolean isAvailable) {
        if (!StringUtils.isEmpty(s) && Integer.parseInt(s) > 1) {
            String content = String.format(pileNumFormat, s);
            textView.setTextColor(Color.WHITE);
            if (isAvailable) {
                textView.setBackground(AppContextHolder.getResources().getDrawable(R.drawable.icon_moneyticket_live_pile_num));
            } else {
                textView.setBackground(AppContextHolder.getResources().getDrawable(R.drawable.icon_moneyticket_dead_pile_num));
            }

            textView.setPadding(AppContextHolder.dpToPx(4), AppContextHolder.dpToPx(3), AppContextHolder.dpToPx(8), AppContextHolder.dpToPx(4));
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Must be set together with setCouponResult before the first bind. The list is kept by
     * reference.
     */
    public void setPileCounts(List<Integer> pileCounts) {
        this.pileCounts = pileCounts;
    }

    public void setCouponResult(CouponResultBean couponResult) {
        this.couponResult = couponResult;
    }

}
