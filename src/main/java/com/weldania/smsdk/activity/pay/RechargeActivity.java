/*
 * Runs the recharge screen, where the user picks a preset amount or types one, picks a pay way and
 * confirms. Confirm stores the amount and pay way in fields, then sends a real-name check through
 * requestRecharge; only errorno 0 leads on to payWithSavedInput, which reads those stored fields.
 * checkAndPay tests the network and, outside cloud game, the apps needed for pay way "2", then
 * doRecharge creates the order. The order result goes either to AppManager or, in cloud game, to a
 * StatePoller that closes the screen once payment succeeds. The payEnabled flag blocks a second
 * confirm while a request is running; the callbacks and several checks set it back to true.
 */
package com.weldania.smsdk.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.UserDateBean;
import com.weldania.smsdk.cloudgame.CloudGameApi;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.cloudgame.StatePoller;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.pay.widget.PayWayChooseView;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.ApkUpdater;
import com.weldania.smsdk.utils.AppUtils;
import com.weldania.smsdk.utils.AssetHelper;
import com.weldania.smsdk.utils.NetworkUtils;
import com.weldania.smsdk.utils.PayWayUtils;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Description 通用充值页
 */
public class RechargeActivity extends X7BaseAct2SDK {
    /**
     * 充值金额选框标签
     */
    private static final String amountTagKey = "TAG_PAT_AMOUNT_TV";
    /**
     * 返回按钮
     */
    private View backView;
    /**
     * 标题
     */
    private TextView titleTv;
    /**
     * 充值消费记录
     */
    private TextView purseHistoryTv;
    /**
     * 金额档位 - 10
     */
    private TextView amount10Tv;
    /**
     * 金额档位 - 50
     */
    private TextView amount50Tv;
    /**
     * 金额档位 - 100
     */
    private TextView amount100Tv;
    /**
     * 金额档位 - 500
     */
    private TextView amount500Tv;
    /**
     * 金额档位 - 1000
     */
    private TextView amount1000Tv;
    /**
     * 金额档位 - 2000
     */
    private TextView amount2000Tv;
    /**
     * 金额档位 - 输入金额
     */
    private EditText amountEt;
    /**
     * 金额档位 - 当前选中的充值金额档位
     */
    private TextView selectedAmountTv;
    /**
     * 余额
     */
    private TextView balanceTv;
    /**
     * 支付方式选取列表
     */
    private PayWayChooseView payWayChooseView;
    /**
     * 确认支付按钮
     */
    private TextView confirmPayTv;
    /**
     * Root layout of the form; touching it takes focus away from the custom amount field.
     */
    private LinearLayout chargeLayout;
    private ScrollView chargeScrollView;
    /**
     * Cleared just before the real-name request is sent, so repeated confirm taps are ignored
     * until a callback or check sets it back to true.
     */
    boolean payEnabled = true;
    /**
     * Written in onClick and read later by payWithSavedInput, because the real-name callback and
     * the dialog's cancel action run after onClick has returned.
     */
    private String amountText, payWay;
    /**
     * Created on the first cloud-game order and reused for later orders; onDestroy stops it.
     */
    StatePoller orderPollTask;

    /**
     * 获取当前Activity
     */
    private Activity getHostActivity() {
        return RechargeActivity.this;
    }

    /**
     * 选择充值金额
     */
    private void selectAmount(TextView amount) {
        // Choosing the view that is already selected does nothing. When the user leaves the custom
        // field for a preset, the typed text is cleared and the keyboard is hidden, so the old
        // custom value is never read again.
        if (selectedAmountTv != amount) {
            if (selectedAmountTv != null) {
                //自定义
                if (selectedAmountTv.equals(amountEt)) {
                    amountEt.setText(null);
                    amountEt.clearFocus();
                    //隐藏键盘
                    hideKeyboard(getContext(), amountEt);
                } else {
                    selectedAmountTv.setSelected(false);
                }
            }
            selectedAmountTv = amount;
            // EditText is a subclass of TextView, so the custom field can be the selection too; it
            // shows that it is chosen by having focus, not by the selected state.
            if (!(selectedAmountTv instanceof EditText)) {
                selectedAmountTv.setSelected(true);
            }
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(Context mContext, View editText) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the amount field, with flags 0, to close the soft keyboard.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Pays with the amount and pay way stored by the last confirm. Any exception thrown while
     * checking or starting the payment is only logged.
     */
    final void payWithSavedInput() {
        try {
            checkAndPay(getHostActivity(), payWay, amountText);
        } catch (Exception e) {
            LogUtils.e(e.toString());
        }
    }


    /**
     * 检查并发起支付请求
     */
    private void checkAndPay(Activity activity, String payWay, String amountStr) {

        // Stops with the pay hint toast, before any network call, when
        // StrUtilsSDK.isExitEmptyParameter returns true for the pay way and amount.
        if (StrUtilsSDK.isExitEmptyParameter(payWay, amountStr)) {
            ToastUtils.show(activity, getString(R.string.x7_pay_hint));
            return;
        }

        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(activity, getString(R.string.x7_no_net_hint));
            payEnabled = true;
            return;
        }
        // In cloud game all app checks and readiness toasts are skipped and the order is created
        // right away.
        if (!CloudGameManager.isCloudGame()) {
            // For pay way "2" the checks run in order: the helper package must be installed, then
            // it must need no update, then the WeChat package must be installed. A missing or
            // outdated helper starts an install and stops the payment.
            if ("2".equals(payWay)) {/*微信app支付*/
                if (!AppUtils.isPackageInstalled("com.weldania.x7xjoffi")) {
                    payEnabled = true;
                    ApkUpdater.installApk(activity);
                    return;
                } else {
                    //2.检查是否需要更新
                    if (ApkUpdater.isUpdateAvailable()) {
                        payEnabled = true;
                        //需要更新apk
                        ApkUpdater.installApk(activity);
                        return;
                    } else {
                        //不需要更新apk
                        if (!AppUtils.isPackageInstalled("com.tencent.mm")) {
                            payEnabled = true;
                            ToastUtils.show(activity, getString(R.string.x7_pay_for_last_wx));
                            return;
                        }
                        ToastUtils.show(activity, getString(R.string.x7_ready_for_wx_pay));
                    }
                }
            } else if ("1".equals(payWay)) {/*支付宝支付*/
                ToastUtils.show(activity, getString(R.string.x7_ready_pay_for_alipay));
            } else if ("3".equals(payWay)) {/*银联支付*/
                ToastUtils.show(activity, getString(R.string.x7_ready_for_union_pay));
            }
        }

        // Reached in cloud game and on every branch above that did not return.
        doRecharge(activity, payWay, amountStr);
    }


    /**
     * 充值
     */
    private void doRecharge(Activity activity, String payWay, String amountStr) {
        // On a network failure the flag is reset and a network error toast is shown, so the user
        // can press confirm again.
        SdkApiClient.getInstance().createRecharge(activity, new RequestHelper(), amountStr, payWay, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(e.toString());
                payEnabled = true;
                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_net_abnormal));
            }

            @Override
            public void onSuccess(Call call, String result) {
                // The flag is reset as soon as any response arrives, before the response is
                // parsed.
                payEnabled = true;
                // When CloudGameManager.isCloudGameAllowedFor returns false for this pay way, the
                // raw result goes to AppManager.handlePayData with the tag "CZ_OFFI".
                if (!CloudGameManager.isCloudGameAllowedFor(payWay)) {
                    AppManager.getInstance().handlePayData(result, activity, "CZ_OFFI");
                } else {
                    try {
                        // The cloud-game response must contain vm_id and xq_order_id.
                        // JSONObject.getString throws when a key is missing, which sends control
                        // to the catch block below.
                        JSONObject jsonObject = new JSONObject(result);
                        String vmId = jsonObject.getString("vm_id");
                        String xqOrderId = jsonObject.getString("xq_order_id");

                        // payInfoUrl is only required and sent to the cloud side when the user is
                        // logged in.
                        if (CloudGameManager.isUserLoggedIn()) {
                            String payInfoUrl = jsonObject.getString("payInfoUrl");
                            CloudGameManager.sendPaymentUrl(RechargeActivity.this, payInfoUrl);
                        }

                        // 启动轮询获取支付结果
                        if (!StringUtils.isEmpty(vmId)) {
                            if (orderPollTask == null) {
                                orderPollTask = new StatePoller();
                            }
                            orderPollTask.startPolling(vmId, xqOrderId,
                                    new StatePoller.PollCallback() {
                                        @Override
                                        public void onSuccess() {
                                            LogUtils.e("订单支付成功");
                                            // Success closes this screen. A pending result is only
                                            // logged and the screen stays open.
                                            finish();
                                        }

                                        @Override
                                        public void onPending() {
                                            LogUtils.e("订单结果查询超时");
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        // If CloudGameApi.handleApiException does not handle the raw result, a
                        // generic parameter error toast is shown. The stack trace is logged in
                        // both cases.
                        if (!CloudGameApi.handleApiException(result)) {
                            ToastUtils.show("支付结果查询参数异常");
                            LogUtils.e("支付结果查询参数异常");
                        }
                        LogUtils.e(LogUtils.getExceptionInfo(e));
                    }
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_recharge_pay;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initViews() {
        // The base class's setup runs before any views are looked up here.
        super.initViews();
        backView = findViewById(R.id.title_left_back_tv);
        titleTv = findViewById(R.id.title_center_tv);
        titleTv.setText(getString(R.string.x7_purse_recharge));

        purseHistoryTv = findViewById(R.id.title_right_tv);
        purseHistoryTv.setText(getString(R.string.x7_view_purse_history));
        purseHistoryTv.setVisibility(View.VISIBLE);
        purseHistoryTv.setTextColor(Color.parseColor("#EAEAEA"));

        amount10Tv = findViewById(R.id.pay_amount_tv_10);
        amount50Tv = findViewById(R.id.pay_amount_tv_50);
        amount100Tv = findViewById(R.id.pay_amount_tv_100);
        amount500Tv = findViewById(R.id.pay_amount_tv_500);
        amount1000Tv = findViewById(R.id.pay_amount_tv_1000);
        amount2000Tv = findViewById(R.id.pay_amount_tv_2000);
        amount10Tv.setText("10");
        amount50Tv.setText("50");
        amount100Tv.setText("100");
        amount500Tv.setText("500");
        amount1000Tv.setText("1000");
        amount2000Tv.setText("2000");

        // The 10 preset is selected at startup, so confirm has an amount even if the user never
        // taps one.
        selectAmount(amount10Tv);

        // The shared tag lets onClick recognise every preset through one check. The custom field
        // has no tag, so it is selected through its focus listener instead.
        amount10Tv.setTag(amountTagKey);
        amount50Tv.setTag(amountTagKey);
        amount100Tv.setTag(amountTagKey);
        amount500Tv.setTag(amountTagKey);
        amount1000Tv.setTag(amountTagKey);
        amount2000Tv.setTag(amountTagKey);

        /*输入金额*/
        amountEt = findViewById(R.id.pay_input_amount_et);

        /*余额*/
        balanceTv = findViewById(R.id.balance_tv);
        // Reads member data from the session and needs UserSessionData.userBaseInfo to be filled
        // before this screen opens.
        UserDateBean userDateBean = UserSessionData.userBaseInfo.member_data;
        String virtualMoney = userDateBean.virtual_money;
        String giveVirtualMoney = userDateBean.give_virtual_money;
        // Builds the text as label, virtual_money, two spaces, gift label, give_virtual_money.
        balanceTv.setText(getString(R.string.x7_available_balance) + virtualMoney + "  " + getString(R.string.x7_include_present) + giveVirtualMoney);
        /*支付渠道选择view*/
        payWayChooseView = findViewById(R.id.recharge_pay_way_choose_view);
        payWayChooseView.getTitleTv().setText(R.string.x7_choose_recharge_pay_way);
        // The pay way list arrives through a callback. PayWayUtils.removePcredit filters the list
        // before it is shown, and setPriorityIndex(0) gives priority to the first remaining entry.
        PayWayUtils.loadPayWayList(this, UserSessionData.userBaseInfo.member_data.mid, payWayList -> {
            PayWayUtils.removePcredit(payWayList);
            payWayChooseView.setPayWayList(payWayList);
            payWayChooseView.getSubtitleTv().setVisibility(View.VISIBLE);
            payWayChooseView.getSubtitleTv().setText(R.string.x7_recharge_rate_rmb);
            payWayChooseView.setPriorityIndex(0);
        });
        /*确认支付按钮*/
        confirmPayTv = findViewById(R.id.recharge_confirm_pay_tv);
        chargeLayout = findViewById(R.id.charge_ll);
        chargeScrollView = findViewById(R.id.charge_scrollview);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setClickListeners() {
        // Each listener below routes taps to this activity's onClick.
        super.setClickListeners();

        purseHistoryTv.setOnClickListener(this);
        backView.setOnClickListener(this);
        amount10Tv.setOnClickListener(this);
        amount50Tv.setOnClickListener(this);
        amount100Tv.setOnClickListener(this);
        amount500Tv.setOnClickListener(this);
        amount1000Tv.setOnClickListener(this);
        amount2000Tv.setOnClickListener(this);
        confirmPayTv.setOnClickListener(this);


        // Gaining focus selects the custom amount. Losing focus does not clear the selection, so a
        // typed amount stays chosen after the keyboard closes.
        amountEt.setOnFocusChangeListener(
                //以下方法是点击自定义时选择
                new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        if (hasFocus) {
                            selectAmount(amountEt);
                        }
                    }
                });
        //设置触摸时清除金额输入框中的焦点并隐藏键盘
        chargeLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the layout's children and the
                // scroll view still get the event.
                amountEt.clearFocus();
                hideKeyboard(getContext(), amountEt);
                return false;
            }
        });
        //设置点击空白处的时候清除金额输入框中的焦点并隐藏键盘
        chargeScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                amountEt.clearFocus();
                hideKeyboard(getContext(), amountEt);
                return false;
            }
        });
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this screen checks which view was tapped.
        super.onClick(v);
        /*点击事件回调*/
        if (v == purseHistoryTv) {/*充值消费记录*/
            SdkNavigator.getInstance().openPurchaseHistory(getContext());
        } else if (v == backView) {/*返回*/
            finish();
        } else if (v instanceof TextView && amountTagKey.equals(v.getTag())) {/*选择充值金额*/
            TextView amount = (TextView) v;
            selectAmount(amount);
        } else if (v == confirmPayTv) {/*确认支付*/
            // While a request is running the tap is ignored, with no message.
            if (payEnabled) {
                /*判断是否选择充值金额*/
                if (selectedAmountTv == null) {
                    ToastUtils.show(getHostActivity(), getString(R.string.x7_right_money));
                    return;
                }
                /*判断输入金额是否合法*/
                amountText = selectedAmountTv.getText().toString().trim();
                if (StrUtilsSDK.isExitEmptyParameter(amountText)) {
                    ToastUtils.show(getHostActivity(), getString(R.string.x7_right_money));
                    return;
                }
                int amountInt = Integer.parseInt(amountText);
                // Accepts 1 to 9999 inclusive. For example, 0 or 10000 shows the amount error
                // toast and nothing is sent.
                if (amountInt < 1 || amountInt > 9999) {
                    ToastUtils.show(getHostActivity(), getString(R.string.x7_right_money));
                    return;
                }
                /*判断支付渠道*/
                PayWayBean payWayBean = payWayChooseView.getSelectedRealPayWayBean();
                if (payWayBean != null) {
                    payWay = payWayBean.getPay_way();
                } else {
                    ToastUtils.show(getHostActivity(), getString(R.string.x7_choose_pay_way_hint));
                    return;
                }
                // Set before the request, so a second tap cannot start a second request.
                payEnabled = false;
                requestRecharge(getHostActivity());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void requestRecharge(Activity activity) {
        // This SdkApiClient is the class in the utils.http package, not the one imported at the
        // top of the file. Its reply decides whether payment goes on.
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkRealName(activity, new RequestHelper(), "1", "2", UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, true, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e(e.toString());
                payEnabled = true;
                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_net_abnormal));
            }

            @Override
            public void onSuccess(Call call, String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    int error = json.getInt("errorno");
                    // Both outcomes are posted to the handler from AppUtils2.getMainHandler, so
                    // the payment toasts and the dialog run there rather than inside the HTTP
                    // callback.
                    if (error == 0) {
                        // 调用支付接口
                        AppUtils2.getMainHandler().post(() -> payWithSavedInput());
                    } else {
                        AppUtils2.getMainHandler().post(() -> showRechargeError(activity, s));
                    }
                } catch (Exception e) {
                    // A reply that cannot be parsed resets the flag and is only logged, with no
                    // toast for the user.
                    payEnabled = true;
                    e.printStackTrace();
                    LogUtils.e(LogUtils.getExceptionInfo(e));
                }
            }
        });
    }

    /**
     * Shows a two-button real-name dialog built from errorno and errormsg. The sure action opens
     * real-name authentication. For -115 the right button reads skip and cancel continues the
     * payment with the stored input. For -118 and -110 cancel does nothing more, and for any other
     * code cancel shows errormsg as a toast.
     */
    public void showRechargeError(Activity activity, String result) {
        try {
            JSONObject json = new JSONObject(result);
            int errorno = json.getInt("errorno");
            String error_txt = json.getString("errormsg");
            String rightBtnStr;
            if (errorno == -115) {
                rightBtnStr = getString(R.string.x7_skip);
            } else {
                rightBtnStr = getString(R.string.x7_return);
            }
            // Reset before the dialog opens, so confirm works again whichever button the user
            // presses.
            payEnabled = true;
            DialogFor2Button dialogFor2Button = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
                @Override
                public void sureClick() {
                    dismiss();
                    SdkNavigator.getInstance().openRealNameAuth(activity);
                }

                @Override
                public void cancelClick() {
                    dismiss();
                    switch (errorno) {
                        case -115:
                            // A delay of 0 still queues the payment to run after the current
                            // dismiss has been handled.
                            AppUtils2.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    payWithSavedInput();
                                }
                            }, 0);
                            break;
                        case -118:

                            break;
                        case -110:

                            break;
                        default:
                            ToastUtils.show(activity, error_txt);
                            break;
                    }
                }
            };
            dialogFor2Button.setDataForDialog(getString(R.string.x7_real_name_authentication), error_txt, AppContextHolder.getString(R.string.x7_real_name), rightBtnStr);
            dialogFor2Button.show();
        } catch (Exception e) {

            e.printStackTrace();
            LogUtils.e(LogUtils.getExceptionInfo(e));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any active polling, so its success callback cannot finish an activity that is
        // already destroyed.
        if (orderPollTask != null) {
            orderPollTask.stopPolling();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 51, a granted first permission copies X7XJoffi.apk from assets and
        // installs it, and a denial shows a long toast. An empty result array does nothing; other
        // request codes go to the base class.
        if (requestCode == 51) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AssetHelper.getInstance().copyAssetAndInstall(getHostActivity(), "X7XJoffi.apk", "X7XJoffi.apk");
            } else if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.show(getString(R.string.x7_wx_write_permission), Toast.LENGTH_LONG);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
