/*
 * Recharge screen. The user picks a preset amount or types one, picks a pay channel, and presses
 * pay. initViews wires the preset text views, adds one radio button for each channel whose class
 * or asset is present, shows the balance and gift money, and then binds listeners. Pressing pay
 * clears payReady and runs the real-name check in queryPayConfig. If the check passes,
 * submitPayment validates the amount and hands off through startPay and doPay to createRecharge,
 * whose body goes to AppManager.handlePayData.
 */
package com.weldania.smsdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.ApkUpdater;
import com.weldania.smsdk.utils.AppUtils;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.NetworkUtils;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

public class PurseFragment1 extends BaseFragmentSDK implements View.OnClickListener {

    private LinearLayout chongzhiLayout;
    /**
     * The highlighted preset. bindPresetButtons sets it to the first child, and each preset tap
     * replaces it.
     */
    private TextView selectedPreset;
    private EditText numberInput;
    private RadioGroup payMethodGroup;
    private RadioButton alipayButton;
    private RadioButton wxPayButton;

    private RadioButton unionPayButton;
    private RadioGroup spareRadioGroup;

    private TextView moneyFreeText;
    private TextView balanceText;
    /**
     * Channel code sent with the recharge: "1", "2" or "3", matching the alipay, wx and union
     * buttons. Defaults to "1".
     */
    private String payType = "1";
    private Button payButton;
    /**
     * Cleared when pay is tapped, and set back by validation failures, network callbacks and the
     * error dialog. While it is false, further pay taps do nothing.
     */
    private boolean payReady = true;
    /**
     * Set when the amount box is tapped and cleared when a preset is tapped. It decides whether
     * submitPayment reads the box or the selected preset.
     */
    private boolean customAmount = false;
    /**
     * Holds the last amount chosen by submitPayment. startPay checks this field, not its money
     * argument, for emptiness.
     */
    private String amount;

    /**
     * Only TextView children get this click listener. Child 0 becomes the initial selection only
     * if it is a TextView; otherwise selectedPreset stays null.
     */
    private void bindPresetButtons() {
        int childCount = chongzhiLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = chongzhiLayout.getChildAt(i);
            if (view instanceof TextView) {
                if (i == 0) {
                    selectedPreset = (TextView) view;
                    selectedPreset.setSelected(true);
                }
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Each channel is added only if its probe succeeds: a class lookup for two channels and an
     * asset open for the other. i counts the buttons added so far, so each new button takes the
     * next slot. A failed probe is just logged.
     */
    private void initPayMethods() {
        RadioGroup.LayoutParams rlp = new RadioGroup.LayoutParams(activity, null);
        rlp.rightMargin = AppUtils2.dp2px(10);
        int i = 0;
        try {
            //判断是否接了支付宝。
            Class.forName("com.alipay.sdk.app.PayTask");
            alipayButton = new RadioButton(activity);
            alipayButton.setButtonDrawable(R.drawable.x7_alipay_selection_selector_land);
            payMethodGroup.addView(alipayButton, i++, rlp);//因为默认是支付宝，故索引0
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        try {
            //判断是否内置了微信支付所需的插件包
            activity.getAssets().open("X7XJoffi.apk").close();
            wxPayButton = new RadioButton(activity);
            wxPayButton.setButtonDrawable(R.drawable.x7_waxpay_selection_selector_land);
            payMethodGroup.addView(wxPayButton, i++, rlp);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        try {
            //        判断是否引入了银联支付
            Class.forName("com.unionpay.UPPayAssistEx");
            unionPayButton = new RadioButton(activity);
            unionPayButton.setButtonDrawable(R.drawable.x7_uninpay_selection_selector_land);
            payMethodGroup.addView(unionPayButton, i++, rlp);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        // Checks whichever channel came first. This runs before bindListeners attaches its
        // listener, so payType is set here to match the checked channel.
        RadioButton childAt = (RadioButton) payMethodGroup.getChildAt(0);
        // When no channel is present, the group is empty, nothing is checked and payType stays
        // "1".
        if (childAt != null) {
            childAt.setChecked(true);
            if (childAt == wxPayButton) payType = "2";
            else if (childAt == unionPayButton) payType = "3";
        }
    }

    @Override
    public View createView() {
        return View.inflate(getActivity(), R.layout.x7_fragment_purse_fragment1, null);
    }

    private void hideKeyboard(Context context, View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order. EditText and Button are both TextView subclasses, so the
        // pay button and the amount box must be matched before the TextView branch, which treats
        // any other view as a preset.
        if (v == payButton) {
            if (payReady) {
                payReady = false;
                queryPayConfig();
            }
        } else if (v == numberInput) {
            // Switches to custom mode. The previous preset stays stored but is shown unselected.
            customAmount = true;
            selectedPreset.setSelected(false);
        } else if (v instanceof TextView) {
            // Picking a preset clears the typed amount and hides the keyboard, so the preset is
            // the only amount in play.
            numberInput.setText(null);
            customAmount = false;
            hideKeyboard(AppUtils2.getContext(), numberInput);
            selectedPreset.setSelected(false);
            v.setSelected(true);
            selectedPreset = (TextView) v;
        }
    }

    public void bindListeners() {
        payMethodGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked radio back to its channel code. A view matching none of the
                // three buttons leaves payType unchanged.
                View rb = group.findViewById(checkedId);
                if (rb == alipayButton) payType = "1";
                else if (rb == wxPayButton) payType = "2";
                else if (rb == unionPayButton) payType = "3";
            }
        });

        numberInput.setOnClickListener(this);

        payButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        // Order matters. bindPresetButtons needs chongzhiLayout, initPayMethods needs
        // payMethodGroup, and bindListeners needs the amount box, the group and the pay button to
        // be found first.
        chongzhiLayout = (LinearLayout) rootView.findViewById(R.id.chongzhi_ll1);
        numberInput = (EditText) rootView.findViewById(R.id.ed_purse_num);
        bindPresetButtons();
        payMethodGroup = (RadioGroup) rootView.findViewById(R.id.rg_purse_pay);
        initPayMethods();
        payButton = (Button) rootView.findViewById(R.id.btn_to_pay);
        moneyFreeText = (TextView) rootView.findViewById(R.id.tv_money_for_free);
        balanceText = (TextView) rootView.findViewById(R.id.tv_purse_balance);
        // Shows the member's balance as sent by the server. The gift amount after it is wrapped in
        // an orange font tag.
        balanceText.setText(UserSessionData.userBaseInfo.member_data.virtual_money);
        moneyFreeText.setText(TextUtils.concat(getString(R.string.x7_include_present),
                Html.fromHtml("<font color='#ff9900'> "
                + UserSessionData.userBaseInfo.member_data.give_virtual_money
                + "</font>")));

        bindListeners();
    }

    /**
     * Runs on the main handler after the real-name check passes. Custom amounts must be whole
     * numbers from 1 to 9999: for example, "50" passes, while "0" and "10000" show the amount hint
     * and re-enable pay. Preset amounts are taken from the text view's text without validation.
     */
    final void submitPayment() {
        try {
            if (customAmount) {
                amount = numberInput.getText().toString().trim();
                if (StrUtilsSDK.isExitEmptyParameter(amount)) {
                    ToastUtils.show(activity, this.getString(R.string.x7_right_money));
                    payReady = true;
                    return;
                }
                // Text that parseInt rejects, such as 12.5, goes to the catch below, which shows
                // the amount hint and re-enables pay.
                int a = Integer.parseInt(amount);
                if (a < 1||a>9999) {
                    ToastUtils.show(activity, this.getString(R.string.x7_right_money));
                    payReady = true;
                    return;
                }
            } else amount = selectedPreset.getText().toString();
            startPay(payType, amount);
        } catch (NumberFormatException e) {
            ToastUtils.show(activity, this.getString(R.string.x7_right_money));
            payReady = true;
        } catch (Exception e) {
            // Other exceptions are only logged.
            LogUtils.error(e.toString());
        }
    }

    /**
     * Guards run in order: empty fields, then network, then the channel-specific checks. Only a
     * path that passes them all reaches doPay. For channel "2", a missing or outdated helper
     * package triggers ApkUpdater.installApk. A missing com.tencent.mm package shows a hint
     * instead.
     */
    private void startPay(String payType, String money) {
        // 判断字段是否存在空值
        if (StrUtilsSDK.isExitEmptyParameter(payType, amount)) {
            ToastUtils.show(activity, this.getString(R.string.x7_pay_hint));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.show(activity, this.getString(R.string.x7_no_net_hint));
            payReady = true;
            return;
        }
        if ("2".equals(payType)) {
            if (!AppUtils.isPackageInstalled("com.weldania.x7xjoffi")) {
                payReady = true;
                ApkUpdater.installApk(activity);
                return;
            }
            if (ApkUpdater.isUpdateAvailable()) {
                payReady = true;
                ApkUpdater.installApk(activity);
                return;
            }
            if (!AppUtils.isPackageInstalled("com.tencent.mm")) {
                payReady = true;
                ToastUtils.show(activity, this.getString(R.string.x7_pay_for_last_wx));
                return;
            }
            ToastUtils.show(activity, this.getString(R.string.x7_ready_for_wx_pay));
        } else if ("1".equals(payType)) {
            ToastUtils.show(activity, this.getString(R.string.x7_ready_pay_for_alipay));
        } else if ("3".equals(payType)) {
            ToastUtils.show(activity, this.getString(R.string.x7_ready_for_union_pay));
        }
        // A payType other than "1", "2" or "3" skips the ready toasts but still reaches doPay.
        doPay(payType, money);
    }

    /**
     * Both callbacks reset payReady. A success body is passed unparsed to handlePayData with the
     * tag "CZ_OFFI".
     */
    private void doPay(String payType, String money) {
        //进入支付
        RequestHelper req = new RequestHelper();

        // Uses the SdkApiClient imported from com.weldania.smsdk, not the utils.http client used
        // for the real-name check.
        SdkApiClient.getInstance().createRecharge(activity, req, money, payType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error(e.toString());
                payReady = true;
                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_net_abnormal));
            }

            @Override
            public void onSuccess(Call call, String result) {
                payReady = true;
                AppManager.getInstance().handlePayData(result, activity, "CZ_OFFI");
            }
        });
    }

    /**
     * Sends the real-name check with the fixed arguments "1" and "2", the member id, the game id
     * and true. errorno 0 continues to submitPayment. Any other code shows the real-name dialog. A
     * body that is not JSON resets payReady.
     */
    public void queryPayConfig() {
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkRealName(activity, new RequestHelper(), "1", "2", UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, true, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                payReady = true;
                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_net_abnormal));
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.getInt("errorno");
                    if (code == 0) {
                        // Posting to the main handler runs submitPayment, which reads views and
                        // shows toasts, on the UI thread.
                        AppUtils2.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                submitPayment();
                            }
                        }, 0);
                    } else {
                        // The dialog is also built on the main thread, from the raw result string.
                        AppUtils2.getMainHandler().post(() -> showErrorDialog(activity, result));
                    }
                } catch (Exception e) {
                    payReady = true;
                    e.printStackTrace();
                    LogUtils.error(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Builds a two-button dialog from errorno and errormsg. Confirm opens real-name
     * authentication. The cancel button is labelled skip for -115 and return for every other code.
     */
    public void showErrorDialog(Activity activity, String result) {
        try {
            JSONObject json = new JSONObject(result);
            final int errorno = json.getInt("errorno");
            final String errormsg = json.getString("errormsg");
            String cancelBtn = errorno == -115 ? (getString(R.string.x7_skip)) : (getString(R.string.x7_return));
            // Reset before the dialog is shown, so pay can be tapped again while the dialog is
            // open.
            payReady = true;
            DialogFor2Button dialog = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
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
                            // 可跳过实名认证，继续支付
                            AppUtils2.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitPayment();
                                }
                            }, 0);
                            break;
                        // -110 and -118 only close the dialog. Any code not listed also toasts
                        // errormsg.
                        case -110:
                            break;
                        case -118:
                            break;
                        default:
                            ToastUtils.show(activity, errormsg);
                            break;
                    }
                }
            };
            dialog.setDataForDialog(getString(R.string.x7_real_name_authentication), errormsg, AppContextHolder.getString(R.string.x7_real_name), cancelBtn);
            dialog.show();
        } catch (Exception e) {
            // A body lacking errorno or errormsg shows no dialog and is only logged.
            e.printStackTrace();
            LogUtils.error(LogUtils.getStackTrace(e));
        }
    }

}
