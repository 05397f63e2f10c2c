/*
 * Binds small-account rows for SmallAccountManagerActivity, each with a name plus edit, switch,
 * sell and recycle controls. The action string, set through setAction, decides what
 * updateOperationVisibility shows. The sell action keeps only rows whose entry allows selling and
 * shows the sell button. The recycle action keeps only rows allowing recovery and shows the
 * recycle button. Any other value shows every row with neither button. Clicks hand off to the
 * activity's modify dialog, a shared SwitchSmallAccountDialog, or MarketJumpHelper's sell dialog;
 * sell and recycle first recheck the entry's flag and show its error message when the flag is
 * "-1".
 */
package com.weldania.smsdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.SmallAccountManagerActivity;
import com.weldania.smsdk.bean.SmallaccountBean;
import com.weldania.smsdk.myview.SwitchSmallAccountDialog;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;

/**
 * adapter
 */
public class SmallAccountAdapter extends AccountListAdapterInterface<SmallaccountBean> {

    private LinearLayout.LayoutParams layout_params;
    private SmallAccountManagerActivity activity;
    public EditText et_add_account_name;
    private int position;
    /**
     * Created on the first switch click and then reused by every row, with its data replaced
     * before each show.
     */
    private SwitchSmallAccountDialog switchSmallAccountDialog;
    private TextView tv_sell_state;
    /**
     * Selects the branch in updateOperationVisibility; null or any unmatched value falls to the
     * show-everything branch.
     */
    private String action;

    /**
     * 构造方法
     *
     * @param activity
     * @param layoutID
     */
    public SmallAccountAdapter(SmallAccountManagerActivity activity, int layoutID) {
        super(activity, layoutID);
        this.activity = activity;
        // Built once and shared by all rows: full width, weight 1 and a 10dp top margin converted
        // to pixels by AppUtils2.dp2px.
        layout_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout_params.weight = 1;
        layout_params.topMargin = AppUtils2.dp2px(10);
    }

    /**
     * Listeners are reattached on every bind and capture this call's model_game, so a click always
     * acts on the entry last bound to that row.
     */
    @Override
    public void bindView(ViewHolder holder, final SmallaccountBean model_game, int position) {
        // Row container whose visibility and layout params control whether and how the whole row
        // appears.
        final LinearLayout ll_small_account = (LinearLayout) holder.getView(R.id.ll_small_account);
        final TextView tv_small_account_name = (TextView) holder.getView(R.id.tv_small_account_name);
        //切换小号
        final TextView tv_switch_account = (TextView) holder.getView(R.id.tv_switch_account);
        //编辑小号
        final ImageView iv_modify_small_account = (ImageView) holder.getView(R.id.iv_modify_small_account);
        //出售
        final TextView iv_sell_account = (TextView) holder.getView(R.id.iv_sell_account);
        //回收
        final TextView iv_recycle_account = (TextView) holder.getView(R.id.iv_recycle_account);
        //出售状态
        TextView tv_sell_state = (TextView) holder.getView(R.id.tv_sell_state);
        tv_small_account_name.setText(model_game.smallaccount_name);
        // This field is overwritten on each bind, so it refers to the EditText of the most
        // recently bound row. The edit click below uses the row's own EditText instead.
        final EditText et_row_account_name = (EditText) holder.getView(R.id.et_add_account_name);
        et_add_account_name = et_row_account_name;
        ll_small_account.setLayoutParams(layout_params);

        //根据指定的操作类型，显示或者隐齿操作的按钮
        updateOperationVisibility(ll_small_account,iv_sell_account,iv_recycle_account,model_game);


        iv_modify_small_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑小号
                activity.showModifyDialog(model_game, et_row_account_name);
            }
        });

        tv_switch_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换小号
                if (switchSmallAccountDialog == null) {
                    // Created lazily on the first switch click and kept on the adapter, so every
                    // row shares one dialog instance.
                    switchSmallAccountDialog = new SwitchSmallAccountDialog(activity, R.style.X7WhiteDialog);
                }

                // Title, message and the tapped row's entry are set again before each show, so the
                // shared dialog always shows the account that was clicked.
                switchSmallAccountDialog.setTitle(AppUtils2.getString(R.string.x7_switch_account), AppUtils2.getString(R.string.x7_sure_for_switch_account));
                switchSmallAccountDialog.setSmallAccountData(model_game);
                switchSmallAccountDialog.show();
            }
        });


        //小号回收按钮，事件监听
        iv_recycle_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact value "-1" blocks recycling and shows the entry's own message.
                // Any other value, null included, opens MarketJumpHelper's dialog with 0 as the
                // second argument, where the sell button passes 1.
                if ("-1".equals(model_game.is_allow_recovery)) {
                    ToastUtils.show(model_game.recovery_errormsg);
                } else {
                    // Passes the entry's guid and smallaccount_name; every other slot is null or
                    // false, the same as in the sell path.
                    MarketJumpHelper.getInstance().showSellAccountDialog(activity, 0, null, model_game.guid, null, model_game.smallaccount_name, null, null, false, false);
                }
            }
        });

        //小号出售按钮，事件监听
        iv_sell_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "-1" blocks here, while updateOperationVisibility needs exactly "1" to show
                // this button in the sell action.
                if ("-1".equals(model_game.is_allow_sell)) {
                    ToastUtils.show(model_game.sell_errormsg);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(activity, 1, null, model_game.guid, null, model_game.smallaccount_name, null, null, false, false);
                }
            }
        });
    }

    private void bindStateText(LinearLayout ll, TextView iv_sell_account, TextView tv_sell_state, int visibility, String tips, int resID, int color) {
        iv_sell_account.setVisibility(visibility);
        if (StrUtilsSDK.isExitEmptyParameter(tips)) {
            tv_sell_state.setVisibility(View.GONE);
        } else {
            tv_sell_state.setVisibility(View.VISIBLE);
            tv_sell_state.setText(tips);
            tv_sell_state.setBackgroundResource(resID);

        }

        ll.setBackgroundResource(color);
        ll.invalidate();

    }

    /**
     * 更新账号操作按钮显示
     * @param ll_small_account
     * @param iv_sell_account
     * @param iv_recycle_account
     * @param model_game
     */
    private void updateOperationVisibility(LinearLayout ll_small_account,TextView iv_sell_account,TextView iv_recycle_account, SmallaccountBean model_game) {
        //根据指定的操作类型，显示或者隐齿操作的按钮
        if ("getAllowSellAccount".equals(action) && StringUtils.isNotEmpty(action)) {
            // With the sell action, a row stays visible only when is_allow_sell is exactly "1";
            // any other value sets the whole row to GONE, so fewer rows may appear than there are
            // entries.
            if ("1".equals(model_game.is_allow_sell)) { //是否允许出售
                iv_sell_account.setVisibility(View.VISIBLE);        //显示出售按钮
                iv_recycle_account.setVisibility(View.GONE);       //隐藏回收按钮
                ll_small_account.setVisibility(View.VISIBLE);      //显示整行
            } else {
                ll_small_account.setVisibility(View.GONE);      //隐藏整行
            }
        } else if ("getAllowRecyclerAccount".equals(action) && StringUtils.isNotEmpty(action)) {
            // The recycle action mirrors the sell case, keyed on is_allow_recovery instead.
            if ("1".equals(model_game.is_allow_recovery)) { //是否允许回收
                iv_sell_account.setVisibility(View.GONE);               //隐藏出售按钮
                iv_recycle_account.setVisibility(View.VISIBLE);         //显示回收按钮
                ll_small_account.setVisibility(View.VISIBLE);           //显示整行
            } else {
                ll_small_account.setVisibility(View.GONE);              //隐藏整行
            }
        } else {
            // Reached when action is null or matches neither string, so every entry is listed
            // without sell or recycle buttons.
            iv_sell_account.setVisibility(View.GONE);               //隐藏出售按钮
            iv_recycle_account.setVisibility(View.GONE);            //隐藏回收按钮
            ll_small_account.setVisibility(View.VISIBLE);           //显示整行
        }
    }




    public String getAction() {
        return action;
    }

    /**
     * Only read during binding, so rows already on screen keep the previous filter until they are
     * bound again.
     */
    public void setAction(String action) {
        this.action = action;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
