/*
 * Shows a purse recharge screen with the balance and a radio group of payment channels built from
 * the recharge config the server returns. initData seeds a default amount and calls loadPurseData,
 * whose success path stores payWayList and purseData and then moves to the UI thread to build the
 * buttons. Checking a button routes through onChannelChecked to one of four outcomes: a dialog for
 * a disabled channel, a sub-account screen answered in onActivityResult, a direct recharge, or the
 * amount-choice screen. The payWay string, selectedIndex and each button's selected and checked
 * state are shared across these steps, with "-1" and -1 meaning no channel.
 */
package com.weldania.smsdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.PurseData;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.PayWayButtons;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.HtmlPriceFormatter;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class PurseIntlFragment extends BaseFragmentSDK implements View.OnClickListener {
    /**
     * Empty until a channel is chosen and set to "-1" when the selection is cleared or a reload
     * starts. It is sent to both server calls.
     */
    private String payWay = "";//支付渠道
    /**
     * Held as a string: initData seeds "100", and the value is sent unchanged to getRechargeConfig
     * and directRecharge.
     */
    private String amount; //充值金额
    private String paymentType;//支付方案
    private boolean isLandscape = false;
    private TextView payHintView;
    private List<PayWayBean> payWayList; //支付渠道列表
    /**
     * Child position of the checked button, where -1 means nothing is checked, as computed by
     * updateSelectedIndex.
     */
    private int selectedIndex; //选择的第几个渠道
    private PurseData purseData;
    /**
     * Overwritten from the channel returned by the sub-account screen, and reset to "-1" on the
     * request 22 / result 23 reload.
     */
    private String rechargeExtendsStatus = "-1";//是否打开了充值赠送
    private RadioButton selectedButton; //当前选中的渠道
    private PayWayBean selectedChannel; //选中的渠道信息
    private PayWayBean currentPayWay;
    private List<Integer> pendingIds;
    private RadioGroup channelGroup;
    /**
     * Gates validateAmount: while this is false, every amount passes.
     */
    private boolean hasAmountInput = false;//金额输入框是否正在输入中
    /**
     * Set to false just before onSubmit, and back to true when validation rejects or
     * directRecharge answers.
     */
    private boolean canSubmit = true;
    private boolean amountValid;
    /**
     * Request code passed to openSmallAccountForResult and matched in onActivityResult.
     */
    private final static int CHANNEL_REQUEST_CODE = 3;


    //获取充值配置
    private void loadPurseData() {
        // Sends the current payWay, paymentType and amount. A non-zero errorno shows errormsg and
        // leaves payWayList and purseData unchanged.
        SdkApiClient.getInstance().getRechargeConfig(activity, new RequestHelper(), payWay, paymentType, amount, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jb = new JSONObject(response);
                    if (jb.optInt("errorno") != 0) {
                        ToastUtils.show(activity, jb.optString("errormsg"));
                        return;
                    }

                    String channelStr = jb.optString("pay_channel_list");
                    // payWayList is parsed only from the first response that carries a channel
                    // list, so later reloads keep that first list, while purseData is replaced on
                    // every successful response.
                    if (!StrUtilsSDK.isExitEmptyParameter(channelStr)) {
                        //若服务端给了支付渠道列表信息
                        if (payWayList == null) {
                            //将服务端给得json字符串转换为支付渠道列表
                            payWayList = JsonParser.fromJsonType(channelStr, new TypeToken<List<PayWayBean>>() {
                            }.getType());
                        }
                    }
                    //将返回结果转化为充值界面信息实体
                    purseData = JsonParser.fromJson(response, PurseData.class);
                    // 网络回调处理
                    postShowChannels();
                } catch (Exception e) {
                    // A parse failure is only logged, so no buttons are built for that response.
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure shows a generic toast and changes no state.
                LogUtils.logError(LogUtils.getStackTrace(e));
                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_net_abnormal));
            }
        });
    }

    private void postShowChannels() {
        try {
            // showChannelList touches views, so runOnUiThread lets this run from the HTTP callback
            // whatever thread that callback arrives on.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChannelList();
                }
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    //添加充值渠道按钮到按钮组 channelGroup
    private void showChannelList() {
        // Existing children mean the buttons are already built; hideChannelViews empties the group
        // so that the next load rebuilds them.
        if (channelGroup.getChildCount() > 0) return;
        //最大是屏幕的90%
        double maxHeight = activity.getWindowManager().getDefaultDisplay().getHeight() * 0.9;
        //按钮的宽度
        int width = 0;
        //如果是横屏时，宽度就是屏幕的二分之一
        if (isLandscape) {
            // Two buttons share a row in landscape, so each gets half the screen width minus a
            // margin.
            width = DisplayUtil.getScreenWidth() / 2 - AppUtils2.dp2px(32);
        } else {
            width = DisplayUtil.getScreenWidth() - AppUtils2.dp2px(67);
        }
        //判断按钮的宽度是否超出maxHeight，若超出就用maxHeight当宽度，否则用width当宽度
        width = (width > maxHeight) ? (int) maxHeight : width;
        PayWayButtons.getInstance().addPayWayButtons(activity, payWayList, channelGroup, width);
    }

    private void setupChannelListener() {
        //支付渠道选择回调
        channelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // clearCheck fires this listener with -1; ignoring that value stops the clearCheck
                // calls in onChannelChecked from re-entering it.
                if (checkedId == -1) {
                    return;
                }
                onChannelChecked(group, checkedId);
            }
        });
    }



    //清空渠道按钮并隐藏选择渠道的标题
    public void hideChannelViews() {
        try {
            // Also hides the channel title; showChannelList refills the group on the next load.
            channelGroup.removeAllViews();
            rootView.findViewById(R.id.tv_choose_pay_way).setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    //选中渠道 执行 openChoosePayNum 跳转到渠道选择充值额度界面
    private void onChannelChecked(RadioGroup group, int checkedId) {
        if (checkedId == -1) {
            return;
        }
        try {

            // An empty amount blocks any channel choice.
            if (StrUtilsSDK.isExitEmptyParameter(amount)) {
                ToastUtils.show(activity, getString(R.string.x7_pay_wrong_num_hint));
                return;
            }
            RadioButton button = group.findViewById(checkedId);
            //如果已选择了其它渠道
            if (selectedButton != null && selectedButton != button) {
                selectedButton.setSelected(false);
            }
            selectedButton = button;
            //标记当前确认了的渠道
            updateSelectedPayWay();
            //如果渠道未开通
            if ("-1".equals(currentPayWay.getIs_effect())) {
                // Unchecking lets the user tap the same disabled channel again and see the dialog
                // once more.
                channelGroup.clearCheck();
                DialogUtil2.getInstance().showOneButtonDialog(activity, currentPayWay.getNo_effect_title(), currentPayWay.getNo_effect_tips());
                return;
            }
            //如果渠道是需要打开小账号的单独渠道
            if ("1".equals(currentPayWay.getHas_channel_details())) {
                // The result returns to onActivityResult under CHANNEL_REQUEST_CODE, which picks
                // the concrete channel.
                SdkNavigator.getInstance().openSmallAccountForResult(activity, "0", currentPayWay.getPay_way(), currentPayWay.getPayment_type(), CHANNEL_REQUEST_CODE);
                //打开小账号时渠道暂时不能选中
                selectedIndex = -1;
                selectedButton.setChecked(false);
                return;
            }
            //如果是一键充值
            if ("1".equals(currentPayWay.getIs_direct_recharge()) && currentPayWay.getDirect_recharge() != null) {
                // The button stays checked on this path.
                SdkNavigator.getInstance().startDirectRecharge(activity, currentPayWay.getDirect_recharge());
                return;
            }
            if (button != null) button.setSelected(true);
            //打开充值选择额度界面
            if (selectedIndex != -1) {
                SdkNavigator.getInstance().openChoosePayNum(activity, currentPayWay.getPay_way(), currentPayWay.getPayment_type(), currentPayWay.getRecharge_extends_status());
                selectedButton.setSelected(false);
                channelGroup.clearCheck();
            }

        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    public boolean isNumeric(String str) {
        String pattern = "^\\d+(\\.\\d+)?$";
        // Accepts digits with an optional decimal part: "12.50" matches, while ".5", "-1" and ""
        // do not.
        return str.matches(pattern);
    }

//#########################################以下为金额输入产生的加载#######################################################
    private void submitIfValid() {
        try {
            // validateAmount returns true when the amount is rejected (its toast is already
            // shown), so canSubmit goes back to true and nothing is submitted.
            if (validateAmount()) {
                canSubmit = true;
                return;
            }
            canSubmit = false;
            onSubmit();
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Checks the amount only while hasAmountInput is set, rejecting values that are empty or
     * outside 1..9999 inclusive: "0" and "10000" fail, "500" passes. Integer.parseInt runs before
     * isNumeric, so "12.5" throws NumberFormatException, which the catch in submitIfValid logs.
     */
    private boolean validateAmount() {
        //如果正在输入金额
        if(hasAmountInput) {
            //如果输入为空
            if (StrUtilsSDK.isExitEmptyParameter(amount)) {
                ToastUtils.show(activity, getString(R.string.x7_right_money));
                return true;
            }
            int num = Integer.parseInt(amount);
            if (num < 1 || num > 9999) {
                ToastUtils.show(activity, getString(R.string.x7_right_money));
                return true;
            }
            //若是有输入金额，但还不是数字
            if (amount != null && amount.length() >= 1 && !isNumeric(amount)) {
                ToastUtils.show(activity, getString(R.string.x7_right_money));
                return true;
            }
        }
        return false;
    }

    //隐藏软键盘
    private void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void onSubmit() {
    }

    //向服务器提交充值申请
    private void submitPayment() {
        // This local paymentType, not the field, is sent to the server. It stays empty unless a
        // sub-account channel was picked and payWay is "5".
        String paymentType = "";
        String uniqueCode = "";
        if(selectedChannel != null && "5".equals(payWay)) {
            paymentType = selectedChannel.getPayment_type();
            // Joins three amounts with underscores, so 100, 2 and 98 give "100_2_98"; the third
            // part always comes from purseData, which must already be loaded.
            uniqueCode = selectedChannel.getAll_amount() + "_" + selectedChannel.getChannel_fee() + "_" + purseData.real_recharge_amount;
        } else {
            uniqueCode = purseData.all_amount + "_" + purseData.channel_fee + "_" + purseData.real_recharge_amount;
        }
        SdkApiClient.getInstance().directRecharge(activity, new RequestHelper(), paymentType, uniqueCode,
                rechargeExtendsStatus, amount, payWay, new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {
                        canSubmit = true;
                        // The raw response goes to handlePayData under the tag "CZ_OFFI".
                        AppManager.getInstance().handlePayData(response, activity, "CZ_OFFI");
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtils.logError(LogUtils.getStackTrace(e));
                        canSubmit = true;
                        ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_net_abnormal));
                    }
                });
    }
//#########################################以上为金额输入产生的加载###################################################

    @Override
    protected void onFinishing() {
        // After the base class finishes, the channel list and held objects are passed to the
        // StrUtilsSDK helpers.
        super.onFinishing();
        StrUtilsSDK.clear(payWayList);
        StrUtilsSDK.setNull(new Object[]{selectedChannel, selectedButton, currentPayWay, payWayList, purseData});
    }


    //当页面构造完毕时调用
    @Override
    public void initViews() {
        // Orientation is read once here, so showChannelList uses the orientation at view creation.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        }
        channelGroup = rootView.findViewById(R.id.rg_purse_pay);
        payHintView = rootView.findViewById(R.id.tv_pay_hint);
        TextView tvBalance = rootView.findViewById(R.id.tv_purse_balance);
        // Needs UserSessionData.userBaseInfo.member_data to be set. It shows the balance in
        // #ff0055 with a small unit, then on a new line the included bonus amount in grey.
        tvBalance.setText(Html.fromHtml(HtmlPriceFormatter.getInstance().formatDecimalHtml(UserSessionData.userBaseInfo.member_data.virtual_money, "#ff0055")
                + "<font><small>" + getString(R.string.x7_pay_unit) + "</small></font>"
                + "<br></br>"
                + "<font color='#999999'><small>" + getString(R.string.x7_include_present) + UserSessionData.userBaseInfo.member_data.give_virtual_money + "</small></font>"
               ));
        setupChannelListener();
    }

    //加载充值数据
    @Override
    public void initData() {
        super.initData();
        // Default amount sent with the first config request.
        amount = "100";
        loadPurseData();
    }

    @Override
    public View createView() {
        return View.inflate(activity, R.layout.x7_activity_pay_sdk, null);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //返回的是打开小账号的标识码
        if (requestCode == CHANNEL_REQUEST_CODE) {
            if (data != null) {
                //选中的直充渠道的信息
                selectedChannel = data.getParcelableExtra("channelData");
                if (selectedChannel != null) {
                    rechargeExtendsStatus = selectedChannel.getRecharge_extends_status();
                    //如果是一键充值
                    if("1".equals(selectedChannel.getIs_direct_recharge()) && selectedChannel.getDirect_recharge() != null) {
                        SdkNavigator.getInstance().startDirectRecharge(activity, selectedChannel.getDirect_recharge());
                        return;
                    }
                    // Adopts the returned channel's pay way and payment type as the values later
                    // sent to the server.
                    payWay = selectedChannel.getPay_way();
                    // selectedButton is the button that was tapped before the sub-account screen
                    // opened.
                    selectedButton.setSelected(true);
                    paymentType = selectedChannel.getPayment_type();
                    // Re-reads the group's checked index, which onChannelChecked unchecked before
                    // opening the sub-account screen.
                    updateSelectedIndex();
                    //打开充值选择额度界面
                    SdkNavigator.getInstance().openChoosePayNum(activity, payWay, paymentType, selectedChannel.getRecharge_extends_status());
                    // Clearing the check lets the same channel be tapped again, and the listener
                    // ignores the -1 this produces.
                    channelGroup.clearCheck();
                    selectedButton.setSelected(false);
                }
            }
        } else if (requestCode == 22 && resultCode == 23) {
            // Sets the new amount to recharge_amount minus real_recharge_amount as a float string,
            // so "100" and "98" give "2.0"; purseData from the last load must exist.
            amount = String.valueOf(Float.parseFloat(purseData.recharge_amount) - Float.parseFloat(purseData.real_recharge_amount));
            payWay = "-1";
            selectedButton.setSelected(false);
            paymentType = "";
            rechargeExtendsStatus = "-1";
            // Emptying the group lets the reload rebuild the buttons, using the kept payWayList.
            hideChannelViews();
            loadPurseData();
        } else {
            // Any other result is handed to handleUnionPayResult, including one with null data.
            AppManager.getInstance().handleUnionPayResult(data);
        }
    }

    private void startAmountInput() {
        // Clears the channel selection before flagging input, so that amount validation applies
        // from then on.
        clearSelection();
        hasAmountInput = true;
    }

    private void clearSelection() {
        if (selectedButton != null) {
            selectedButton.setSelected(false);
            // Drops both the highlight and the RadioGroup check of the last chosen button.
            selectedButton.setChecked(false);
        }
        payWay = "-1";
        channelGroup.clearCheck();
    }

    /**
     * With nothing checked, the previous currentPayWay and payWay remain. With a null payWayList,
     * a blank PayWayBean is used and payWay becomes "-1".
     */
    private void updateSelectedPayWay() {
        updateSelectedIndex();
        //没有选中的渠道时直接返回
        if(selectedIndex == -1) return;
        if(payWayList != null) {
            // The child position is used as the list position, so the buttons must be in
            // payWayList order.
            currentPayWay = payWayList.get(selectedIndex);
            payWay = currentPayWay.getPay_way();
        } else {
            currentPayWay = new PayWayBean();
            payWay = "-1";
        }
    }

    // 确保在点击了单选按钮后更新 selectedIndex
    private void updateSelectedIndex() {
        int selectedRadioButtonId = channelGroup.getCheckedRadioButtonId(); // 获取选中的单选按钮 ID
        View selectedRadioButton = activity.findViewById(selectedRadioButtonId); // 获取选中的按钮视图
        // With nothing checked, the id is -1, findViewById returns null and indexOfChild gives -1.
        selectedIndex = channelGroup.indexOfChild(selectedRadioButton); // 获取选中的单选按钮在 RadioGroup 中的位置
    }
}
