/*
 * Binds each row of the small-account list and wires its buttons. Each row shows the account name
 * and an OS icon, and updateActionVisibility uses methodName, set from outside, to decide whether
 * the row and its sell or recycle button appear. Modify hands the row's own edit field to the
 * SmallAccountManagerFrame, and switch opens a shared confirmation dialog for that account. Sell
 * and recycle either show the server's refusal message or open the market sell dialog.
 */
package com.weldania.smsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.SmallaccountBean;
import com.weldania.smsdk.frames.SmallAccountManagerFrame;
import com.weldania.smsdk.myview.SwitchSmallAccountDialog;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;

/**
 * 小号列表适配器
 */
public class SmallAccountAdapter2 extends AccountListAdapterInterface<SmallaccountBean> {
    private Context context;
    private int position;
    /**
     * One LayoutParams instance shared by every row: full width, wrap height, weight 1 and a top
     * margin of 10 dp converted to pixels.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    /**
     * Created on the first switch click and reused. Its title and account are set again on every
     * click, so it always shows the tapped row.
     */
    private SwitchSmallAccountDialog switchDialog;
    private SmallAccountManagerFrame presenter;
    /**
     * Reassigned on every bind, so it holds the edit field of the most recently bound row. The
     * modify listener uses the edit field of its own row, captured when bound.
     */
    public EditText accountNameEdit;
    private TextView titleView;
    /**
     * Selects the row filter in updateActionVisibility; any value other than the two names checked
     * there shows every row with neither action button.
     */
    private String methodName;

    public SmallAccountAdapter2(Context context, SmallAccountManagerFrame presenter, int resourceId) {
        super(context, resourceId);
        this.context = context;
        this.presenter = presenter;
        itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1F;
        itemLayoutParams.topMargin = AppUtils2.dp2px(10);
    }

    @Override
    public void bindView(final ViewHolder holder, final SmallaccountBean i, final int p) {
        LinearLayout ll_root = holder.getView(R.id.ll_small_account);
        TextView tv_small_account_name = holder.getView(R.id.tv_small_account_name);
        TextView tv_switch_account = holder.getView(R.id.tv_switch_account);
        ImageView iv_modify_small_account = holder.getView(R.id.iv_modify_small_account);
        TextView iv_sell_account = (TextView) holder.getView(R.id.iv_sell_account);
        TextView iv_recycle_account = (TextView) holder.getView(R.id.iv_recycle_account);
        TextView tv_sell_state = (TextView) holder.getView(R.id.tv_sell_state);
        ImageView smallAccountOsType = holder.getView(R.id.small_account_os_type_iv);
        tv_small_account_name.setText(i.smallaccount_name);
        final EditText rowNameEdit = holder.getView(R.id.et_add_account_name);
        accountNameEdit = rowNameEdit;
        ll_root.setLayoutParams(itemLayoutParams);

        // os_type 1 shows the iOS icon and 2 the Android icon. Any other value hides the icon,
        // though the Android drawable is still set.
        boolean isIosSmallAccount = "1".equals(i.os_type);
        boolean isAndroidSmallAccount = "2".equals(i.os_type);
        smallAccountOsType.setImageResource(isIosSmallAccount ? R.drawable.account_os_type_ios : R.drawable.account_os_type_andorid);
        smallAccountOsType.setVisibility((isIosSmallAccount || isAndroidSmallAccount) ? View.VISIBLE : View.GONE);
        updateActionVisibility(ll_root, iv_sell_account, iv_recycle_account, i);

        iv_modify_small_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showModifyDialog(i, rowNameEdit);
            }
        });

        tv_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchDialog == null) {
                    switchDialog = new SwitchSmallAccountDialog(context, R.style.X7WhiteDialog);
                }
                switchDialog.setTitle(AppUtils2.getString(R.string.x7_switch_account), AppUtils2.getString(R.string.x7_sure_for_switch_account));
                switchDialog.setSmallAccountData(i);
                switchDialog.show();
            }
        });

        iv_recycle_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_allow_recovery of -1 shows the bean's recovery_errormsg. Any other value,
                // null included, opens the sell dialog with type 0 for this guid and name.
                if ("-1".equals(i.is_allow_recovery)) {
                    ToastUtils.show(i.recovery_errormsg);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(context, 0, null, i.guid,
                            null, i.smallaccount_name, null, null, false, false);
                }
            }
        });

        iv_sell_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as recycle but on is_allow_sell and sell_errormsg, and the dialog
                // opens with type 1.
                if ("-1".equals(i.is_allow_sell)) {
                    ToastUtils.show(i.sell_errormsg);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(context, 1, null, i.guid,
                            null, i.smallaccount_name, null, null, false, false);

                }
            }
        });
    }

    /**
     * Every branch sets the root's visibility explicitly, so the result never depends on what the
     * row showed before. With methodName getAllowSellAccount, is_allow_sell 0 hides the whole row
     * and is_allow_sell 1 shows it with only the sell button; getAllowRecyclerAccount works the
     * same way with is_allow_recovery and the recycle button.
     */
    private void updateActionVisibility(LinearLayout root, TextView sellView, TextView recycleView, SmallaccountBean bean) {
        if ("getAllowSellAccount".equals(methodName) && StringUtils.isArrayValid(methodName)) {
            if ("1".equals(bean.is_allow_sell)) {
                sellView.setVisibility(View.VISIBLE);
                recycleView.setVisibility(View.GONE);
                root.setVisibility(View.VISIBLE);
            } else {
                root.setVisibility(View.GONE);
            }
        } else if ("getAllowRecyclerAccount".equals(methodName) && StringUtils.isArrayValid(methodName)) {
            if ("1".equals(bean.is_allow_recovery)) {
                sellView.setVisibility(View.GONE);
                recycleView.setVisibility(View.VISIBLE);
                root.setVisibility(View.VISIBLE);
            } else {
                root.setVisibility(View.GONE);
            }
        } else {
            sellView.setVisibility(View.GONE);
            recycleView.setVisibility(View.GONE);
            root.setVisibility(View.VISIBLE);
        }
    }

    public void setPosition(int p) {
        position = p;
    }

    /**
     * Applies tagVisibility to tag, hides label when the StrUtilsSDK check reports labelText empty
     * and otherwise sets its text and background, then sets the root background and requests a
     * redraw.
     */
    private void bindStatusView(LinearLayout root, TextView tag, TextView label, int tagVisibility, String labelText, int labelBg, int rootBg) {
        tag.setVisibility(tagVisibility);
        if (StrUtilsSDK.isExitEmptyParameter(labelText)) {
            label.setVisibility(View.GONE);
        } else {
            label.setVisibility(View.VISIBLE);
            label.setText(labelText);
            label.setBackgroundResource(labelBg);
        }
        root.setBackgroundResource(rootBg);
        root.invalidate();
    }

    public String getMethodName() {
        return methodName;
    }

    /**
     * Affects only rows bound after the call; rows already on screen keep their visibility until
     * they are bound again.
     */
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
