/*
 * Runs a wallet top-up screen. After setup it fetches the payment channels; choosing a channel
 * fetches that channel's amount options and fee data, which fill a grid of preset amounts and an
 * optional free-entry field. Picking a preset, or closing the keyboard after typing an amount,
 * sends the amount to the server and redraws the total and fee from the returned PurseData.
 * Confirm runs a local parameter check and then a real-name check before the order is posted; the
 * order result goes either to AppManager or, for channels CloudGameManager allows, to a poller
 * that closes the screen once payment succeeds. purseData, payAmount and paymentType carry state
 * between these steps, and canSubmit is cleared while purse, amount and order requests run. In
 * landscape, channel choice moves to PayChannelChooseActivity and its result returns through a
 * stored callback.
 */
package com.weldania.smsdk.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldania.base.myview.recycler.RecyclerItemCallback;
import com.weldania.base.myview.recycler.XBaseRecViewHolder;
import com.weldania.base.myview.recycler.XRecyclerAdapter;
import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.PayNumData;
import com.weldania.smsdk.bean.PurseData;
import com.weldania.smsdk.cloudgame.CloudGameApi;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.cloudgame.StatePoller;
import com.weldania.smsdk.myview.DialogFor2Button;
import com.weldania.smsdk.pay.widget.FeeExplainDialog;
import com.weldania.smsdk.pay.widget.PayWayChooseView;
import com.weldania.smsdk.pay.widget.PayWayLinker;
import com.weldania.smsdk.pay.widget.PayWayLinkerListener;
import com.weldania.smsdk.pay.widget.PayWaySelectListener;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AssetHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.PayPrecheck;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class RechargeIntlActivity extends X7BaseAct2SDK {

    /**
     * Created on the first cloud-game order response that carries a vm id and reused for later
     * orders; onDestroy stops it if it exists.
     */
    StatePoller orderQueryHelper;
    /**
     * Request code that ties onActivityResult back to the landscape channel chooser opened from
     * initViews.
     */
    private static final int REQUEST_CHOOSE_CHANNEL = 111;
    /**
     * Column count of the amount grid, shared by the layout manager, the spacing decoration and
     * the grid width calculation.
     */
    private final int spanCount = 3;
    private final int itemWidth = AppContextHolder.dpToPx(73);
    private final int itemSpacing = AppContextHolder.dpToPx(10);
    private final String gameCardPayType = "INGAME-HKD";


    /**
     * Copied from each PurseData in refreshPurseUi and set back to "-1" by resetPaySelection.
     */
    private String rechargeExtendsStatus = "-1";
    /**
     * Pay way code of the chooser's selection at the moment confirm is pressed; submitRecharge
     * asks CloudGameManager whether this code takes the cloud-game path.
     */
    String payWayCode;



    /**
     * The right title starts as a purse history link and becomes the fee explanation once amount
     * options load; hasChannelExplain tells onClick which one it currently is.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private TextView titleCenterTv, titleRightTv;
    private View titleLeftBackView;
    private RelativeLayout walletInfoLayout;
    private TextView payNumTitleTv;
    private PayWayChooseView payWayChooseView;
    private TextView exchangeRateTv;
    private ViewGroup payNumChooseLayout;
    private TextView payNumSubtitleTv;
    private RecyclerView payNumRecyclerView;
    private PayNumAdapter payNumAdapter;
    private RecyclerView.ItemDecoration itemDecoration;


    /**
     * Free-entry amount field. It is shown only when the purse data asks for it, and once it gains
     * focus it becomes selectedAmountView.
     */
    private EditText payNumInputEt;
    private ViewGroup confirmLayout;
    private TextView getMoneyTv, feeTv;
    private TextView confirmTv;
    /**
     * 充值订单信息
     */
    String payAmount = "";
    /**
     * Payment type sent with amount queries and with the order; it is taken from a tapped amount
     * option and then overwritten by each PurseData response.
     */
    private String paymentType = "";

    /**
     * 充值金额选项
     */
    private List<PayNumData> moneyOptions;

    /**
     * Set only when amount options are first drawn; it makes the right title open the fee dialog
     * instead of purchase history.
     */
    private boolean hasChannelExplain = false;
    /**
     * Cleared while a purse, amount or order request runs and set again in its callbacks; amount
     * taps and the confirm button do nothing while it is false.
     */
    boolean canSubmit = true;

    /**
     * True while a typed amount is still waiting to be queried; the global layout listener queries
     * the field once the keyboard is gone.
     */
    private boolean inputFocused = false;
    /**
     * Set by a tap on the field so that the layout listener skips one pass after the tap and only
     * checks the keyboard on later passes.
     */
    private boolean inputClicked = false;

    //横屏时等待渠道选择页返回结果的回调
    private PayWaySelectListener pendingChannelCallback;

    /**
     * 渠道信息
     */
    private List<PayWayBean> payChannelList;
    /**
     * Channel whose purse data is loaded. Null means no channel is chosen, and then loadPurseInfo
     * and requestPayAmountInfo return without sending anything.
     */
    private PayWayBean selectedPayWay;

    /**
     * Latest purse response, replaced both by the channel load and by every amount query;
     * refreshPurseUi draws it and submitRecharge builds the order from it.
     */
    private PurseData purseData;

    /**
     * Response of the channel-list request; only its channel list and exchange rate text are used,
     * so it never touches the amount state in purseData.
     */
    private PurseData channelPurseData;

    /**
     * Either the tapped grid cell or the input field, whichever holds the current amount. It is
     * unselected, and the field is emptied, when another view takes over.
     */
    private TextView selectedAmountView;

    /**
     * Returns this activity, so the anonymous callbacks below can pass it wherever an Activity or
     * context is needed.
     */
    final Activity getActivity() {
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_recharge_intl_pay;
    }

    /**
     * Puts the amount area back to its empty state: the grid and confirm area are hidden, the
     * amount and options are dropped, and both the adapter's remembered cell and the tracked view
     * are unselected. Setting moneyOptions to null makes the next refreshPurseUi rebuild the grid.
     */
    private void resetPaySelection() {
        payNumChooseLayout.setVisibility(View.GONE);
        confirmLayout.setVisibility(View.GONE);
        exchangeRateTv.setVisibility(View.VISIBLE);
        payAmount = "";
        rechargeExtendsStatus = "-1";
        moneyOptions = null;
        purseData = null;
        payNumAdapter.clearSelection();
        if (selectedAmountView != null) {
            if (selectedAmountView instanceof EditText) {
                selectedAmountView.setText(null);
            }
            selectedAmountView.setSelected(false);
        }
        selectedAmountView = null;
    }

    /**
     * Moves the highlight to the tapped cell and asks the server for that amount's totals; the tap
     * is ignored while a request is running.
     */
    private void onPayNumSelected(View view, PayNumData payNumData) {
        if (!canSubmit) {
            return;
        }
        // A preset was chosen, so no typed amount needs querying when the keyboard closes.
        inputFocused = false;
        // With no tracked view, the highlighted cell can only be one the adapter marked from
        // server data, so the adapter clears it.
        if (selectedAmountView == null) {
            payNumAdapter.clearSelection();
        } else {
            // Leaving the input field empties it and drops its focus before the cell takes over.
            if (selectedAmountView instanceof EditText) {
                selectedAmountView.setText(null);
                selectedAmountView.clearFocus();
            }
            selectedAmountView.setSelected(false);
        }
        selectedAmountView = (TextView) view;
        selectedAmountView.setSelected(true);

        // The query uses the option's all_amount, not its display name.
        payAmount = payNumData.getAll_amount();
        requestPayAmountInfo(payAmount);
    }

    /**
     * Fetches amount options and fee data for a channel; the response replaces purseData and is
     * drawn on the UI thread. canSubmit is restored before parsing, so an error code or a parse
     * failure still leaves the screen usable, and an error code shows the server message.
     */
    private void loadPurseInfo(String pay_way, String payment_type) {
        if (selectedPayWay == null) {
            return;
        }
        canSubmit = false;
        SdkApiClient.getInstance().getRechargeAmountPretreatment(getActivity(), pay_way, payment_type, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canSubmit = true;
            }

            @Override
            public void onSuccess(Call call, String result) {
                canSubmit = true;
                try {
                    JSONObject root = new JSONObject(result);
                    if (root.optInt("errorno") == 0) {
                        purseData = JsonParser.fromJson(result, PurseData.class);
                        runOnUiThread(() -> refreshPurseUi());
                    } else {
                        ToastUtils.show(getActivity(), root.optString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.logError(e.toString());
                }
            }
        });
    }

    /**
     * Draws purseData. Missing data, or an empty show_all_amount, resets the amount area instead.
     * The grid, input field, subtitle and title texts are built only while moneyOptions is null,
     * which is the first response after a reset; later amount queries only refresh the total, the
     * fee and the fields the order uses.
     */
    @SuppressLint("SetTextI18n")
    private void refreshPurseUi() {
        if (purseData == null || ArrayUtils.isEmpty(purseData.show_all_amount)) {
            resetPaySelection();
            return;
        }
        if (moneyOptions == null) {
            titleRightTv.setText(getString(R.string.x7_channel_fee_explain));
            hasChannelExplain = true;
            titleCenterTv.setText(getString(R.string.x7_purse_recharge));
            moneyOptions = purseData.money_option_arr;
            payNumAdapter.setData(moneyOptions);
            payNumChooseLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);
            walletInfoLayout.setVisibility(View.GONE);

            // "1" shows the free-entry field with the server hint when one is given; any other
            // value makes it INVISIBLE, so it keeps its layout space.
            if ("1".equals(purseData.show_input_text)) {
                payNumInputEt.setVisibility(View.VISIBLE);
                if (ArrayUtils.noneEmpty(purseData.input_text)) {
                    payNumInputEt.setHint(purseData.input_text);
                }
            } else {
                payNumInputEt.setVisibility(View.INVISIBLE);
            }

            // Subtitle is the unit label, then the currency name, then the exchange rate text in
            // brackets.
            payNumSubtitleTv.setText(getString(R.string.x7_purse_pay_unit) + purseData.currency_name + "(" + purseData.exchange_rate_string + ")");
        }
        // The order reads these three fields, so every query result replaces the picked amount
        // with the server's real_recharge_amount and replaces the payment type.
        rechargeExtendsStatus = purseData.recharge_extends_status;
        payAmount = purseData.real_recharge_amount;
        paymentType = purseData.payment_type;

        String amount = purseData.show_all_amount;
        getMoneyTv.setText(amount);
        // A has_channel_fee of "1" shows the fee as "(label:fee)"; anything else hides the fee
        // line.
        if ("1".equals(purseData.has_channel_fee)) {
            feeTv.setVisibility(View.VISIBLE);
            feeTv.setText("(" + getString(R.string.x7_channel_fee) + ":" + purseData.channel_fee + ")");
        } else {
            feeTv.setVisibility(View.GONE);
        }
    }

    /**
     * Queries totals for one amount under the selected channel and current paymentType. With no
     * channel or an empty amount nothing is sent, and inputFocused is set, so a later layout pass
     * retries with the field's text once the keyboard is hidden.
     */
    private void requestPayAmountInfo(String amount) {
        if (selectedPayWay == null || ArrayUtils.anyEmpty(amount)) {
            inputFocused = true;
            return;
        }
        canSubmit = false;
        SdkApiClient.getInstance().getSelectionAmount(getActivity(), new RequestHelper(), selectedPayWay.getPay_way(), paymentType, amount, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canSubmit = true;
            }

            @Override
            public void onSuccess(Call call, String result) {
                // On an error code payAmount is cleared and the field emptied, so confirm refuses
                // until a new amount is chosen.
                try {
                    JSONObject root = new JSONObject(result);
                    if (root.optInt("errorno") == 0) {
                        purseData = JsonParser.fromJson(result, PurseData.class);
                        runOnUiThread(() -> refreshPurseUi());
                    } else {
                        payAmount = "";
                        runOnUiThread(() -> payNumInputEt.setText(""));
                        ToastUtils.show(getActivity(), root.optString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
                // Here canSubmit comes back only after parsing and redraw scheduling, also on a
                // parse failure.
                canSubmit = true;
            }
        });
    }

    /**
     * Called from onPostInit; fetches the channel list with fixed arguments and shows it, or
     * toasts on network failure or an error code.
     */
    private void loadPayChannels() {
        SdkApiClient.getInstance().getRechargeConfig(getActivity(),
                new RequestHelper(), "", "", "100", new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_net_abnormal));
                    }

                    @Override
                    public void onSuccess(Call call, String result) {
                        try {
                            JSONObject root = new JSONObject(result);
                            if (root.optInt("errorno") == 0) {
                                //设置充值方式
                                channelPurseData = JsonParser.fromJson(result, PurseData.class);

                                payChannelList = channelPurseData.pay_channel_list;
                                runOnUiThread(() -> showPayChannels(payChannelList));
                            } else {
                                ToastUtils.show(getActivity(), root.optString("errormsg"));
                            }
                        } catch (Exception e) {
                            LogUtils.logError(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    /**
     * A null or empty list only shows a toast and leaves the chooser hidden; otherwise the chooser
     * is filled and the exchange rate line is set when the response has rate text.
     */
    private void showPayChannels(List<PayWayBean> payChannelList) {
        if (payChannelList == null || payChannelList.size() == 0) {
            ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_pay_method_null));
            return;
        }
        payWayChooseView.setVisibility(View.VISIBLE);
        payWayChooseView.setPayWayList(payChannelList);
        if (!ArrayUtils.isEmpty(channelPurseData.exchange_rate_string)) {
            exchangeRateTv.setVisibility(View.VISIBLE);
            exchangeRateTv.setText("(" + channelPurseData.exchange_rate_string + ")");
        }
    }

    /**
     * 点击提交充值请求
     */
    final void submitRecharge(final String amount) {
        // Blocks further confirm taps until the order request answers.
        canSubmit = false;
        String channelCount;
        // Builds all_amount_fee_third: the third part is real_recharge_amount for pay_way 5 or 4,
        // and currency for pay_way 6 or any other value. For example, all_amount 100, channel_fee
        // 2, pay_way 4 and real_recharge_amount 98 give "100_2_98".
        if (purseData != null && ("5".equals(purseData.pay_way) || "4".equals(purseData.pay_way) || "6".equals(purseData.pay_way))) {
            channelCount = purseData.all_amount + "_" + purseData.channel_fee + "_" + ("6".equals(purseData.pay_way) ? purseData.currency : purseData.real_recharge_amount);
        } else {
            channelCount = purseData.all_amount + "_" + purseData.channel_fee + "_" + purseData.currency;
        }
        // pay_way comes from the latest purse response, while the cloud-game check below uses
        // payWayCode taken from the chooser.
        SdkApiClient.getInstance().directRecharge(getActivity(), new RequestHelper(), paymentType, channelCount, "-1", amount, purseData.pay_way, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
                canSubmit = true;
                ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_net_abnormal));
            }

            @Override
            public void onSuccess(Call call, String result) {
                canSubmit = true;
                // Channels not allowed for cloud games pass the raw response to AppManager with a
                // fixed tag; allowed ones read vm_id, xq_order_id and payInfoUrl from the JSON.
                if (!CloudGameManager.isCloudGameAllowedFor(payWayCode)) {
                    AppManager.getInstance().handlePayData(result, getActivity(), "CZ_OFFI");
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String vmId = jsonObject.getString("vm_id");
                        String orderId = jsonObject.getString("xq_order_id");

                        // The payment URL is sent only when CloudGameManager reports a logged-in
                        // user; a missing key makes getString throw into the catch below.
                        if (CloudGameManager.isUserLoggedIn()) {
                            String orderInfoUrlPar = jsonObject.getString("payInfoUrl");
                            CloudGameManager.sendPaymentUrl(RechargeIntlActivity.this, orderInfoUrlPar);
                        }

                        // Without a vm id no polling starts and the screen stays open.
                        if (StringUtils.isEmpty(vmId)) return;
                        if (orderQueryHelper == null){
                            orderQueryHelper = new StatePoller();
                        }
                        // Polling success closes this screen; a pending result is only logged and
                        // the screen stays.
                        orderQueryHelper.startPolling(vmId, orderId, new StatePoller.PollCallback() {
                            @Override
                            public void onSuccess() {
                                LogUtils.logError("订单支付成功");

                                finish();
                            }

                            @Override
                            public void onPending() {
                                LogUtils.logError("订单结果查询超时");
                            }
                        });
                    } catch (Exception e) {
                        // A missing key or bad JSON lands here; the toast appears only when
                        // CloudGameApi.handleApiException returns false.
                        if (!CloudGameApi.handleApiException(result)){
                            ToastUtils.show("支付结果查询参数异常");
                            LogUtils.logError("支付结果查询参数异常");
                        }
                        LogUtils.logError(LogUtils.getStackTrace(e));
                    }
                }

            }
        });
    }

    /**
     * Binds views and sets the start state: the title shows the wallet balance with a purse
     * history link, only wallet info is visible, and the channel chooser, amount grid and confirm
     * area stay hidden until their data arrives.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void initViews() {
        super.initViews();
        //标题栏
        titleLeftBackView = findViewById(R.id.title_left_back_tv);

        titleCenterTv = (TextView) findViewById(R.id.title_center_tv);
        titleCenterTv.setText(getString(R.string.x7_wallet_balance));

        titleRightTv = (TextView) findViewById(R.id.title_right_tv);
        titleRightTv.setText(getString(R.string.x7_view_purse_history));

        hasChannelExplain = false;
        titleRightTv.setVisibility(View.VISIBLE);
        titleRightTv.setTextColor(Color.parseColor("#EAEAEA"));

        //充值钱包信息
        walletInfoLayout = (RelativeLayout) findViewById(R.id.wallet_info_rl);
        walletInfoLayout.setVisibility(View.VISIBLE);
        // Both balances are read from the session's member data.
        String balance = UserSessionData.userBaseInfo.member_data.virtual_money;
        String giveBalance = UserSessionData.userBaseInfo.member_data.give_virtual_money;

        TextView walletBalanceTv = (TextView) findViewById(R.id.wallet_balance_tv);
        TextView walletForGiveTv = (TextView) findViewById(R.id.wallet_for_give);

        payNumTitleTv = (TextView) findViewById(R.id.recharge_pay_num_choose_title_tv);

        // With exactly one decimal point, the text from the point onward gets a 20dp size span.
        // For example, "12.50" splits into "12" and "50", so the span covers index 2 to 5, ".50".
        // Any other shape is shown plain.
        String[] split = balance.split("\\.");
        if (split.length == 2) {
            SpannableString spannableBalance = new SpannableString(balance);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(AppContextHolder.dpToPx(20));
            spannableBalance.setSpan(sizeSpan, split[0].length(), balance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            walletBalanceTv.setText(spannableBalance);
        } else {
            walletBalanceTv.setText(balance);
        }
        walletForGiveTv.setText(getString(R.string.x7_include_present) + giveBalance);

        //充值方式列表
        exchangeRateTv = (TextView) findViewById(R.id.recharge_exchange_rate_tv);
        payWayChooseView = (PayWayChooseView) findViewById(R.id.recharge_pay_way_choose_view);

        payWayChooseView.getTitleTv().setText(R.string.x7_choose_recharge_pay_way);
        payWayChooseView.setShowMorePayChannelTip(false);
        payWayChooseView.setAllowedPayWays(true, new String[0]);

        payWayChooseView.setVisibility(View.GONE);
        // In landscape a channel tap opens PayChannelChooseActivity instead of choosing in place;
        // the chooser's callback is kept in pendingChannelCallback until onActivityResult answers
        // it.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            payWayChooseView.setPayChannelChooseProxy(new PayWayLinkerListener() {
                @Override
                public void onLinkerChosen(PayWaySelectListener callback, PayWayLinker currentPayWayItem, String payAmount) {
                    pendingChannelCallback = callback;
                    Intent intent = new Intent(getActivity(), PayChannelChooseActivity.class);
                    intent.putExtra("ShowMorePayChannelTip", false);
                    intent.putExtra("SelectedPayWay", currentPayWayItem);
                    intent.putExtra("PayAmount", payAmount);
                    startActivityForResult(intent, REQUEST_CHOOSE_CHANNEL);
                }
            });
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            payWayChooseView.setEnableAutoCollapsePayWayList(true);
        }

        //金额选择
        payNumChooseLayout = (ViewGroup) findViewById(R.id.recharge_pay_num_choose_ll);
        payNumChooseLayout.setVisibility(View.GONE);
        payNumSubtitleTv = (TextView) findViewById(R.id.recharge_pay_num_choose_subtitle_tv);

        payNumRecyclerView = (RecyclerView) findViewById(R.id.recharge_pay_num_choose_rv);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
        payNumRecyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spreads the gaps over the three columns. With itemSpacing 30px, spaceWidth is
                // 20: the left column gets 20 on its right, the middle 10 on each side and the
                // right 20 on its left, so each gap between neighbouring cells is 30 and every
                // cell loses 20 in total.
                int spaceWidth = itemSpacing * 2 / 3;
                // Position modulo spanCount gives the column, so the three branches assume three
                // columns.
                int position = parent.getChildAdapterPosition(view) % spanCount;
                if (position == 0) {
                    outRect.set(0, 0, spaceWidth, 0); // 左列
                } else if (position == 1) {
                    int halfSpaceWidth = spaceWidth / 2;
                    outRect.set(halfSpaceWidth, 0, halfSpaceWidth, 0); // 中列
                } else {
                    outRect.set(spaceWidth, 0, 0, 0); // 右列
                }
            }
        };
        payNumRecyclerView.addItemDecoration(itemDecoration);

        payNumAdapter = new PayNumAdapter(getActivity(), payNumRecyclerView);
        payNumRecyclerView.setAdapter(payNumAdapter);
        payNumRecyclerView.setNestedScrollingEnabled(false);

        payNumInputEt = (EditText) findViewById(R.id.recharge_pay_num_input_tv);
        confirmLayout = (ViewGroup) findViewById(R.id.recharge_confirm_layout);
        confirmLayout.setVisibility(View.GONE);

        getMoneyTv = (TextView) findViewById(R.id.recharge_get_money_tv);
        feeTv = (TextView) findViewById(R.id.recharge_fee_num_tv);

        confirmTv = (TextView) findViewById(R.id.recharge_confirm_tv);
        //金额列表宽度
        ViewGroup.LayoutParams localLayoutParams = payNumRecyclerView.getLayoutParams();
        // Fixed grid width of three 73dp cells and two 10dp gaps, 3*73 + 2*10 = 239dp, with each
        // value already converted to px.
        localLayoutParams.width = spanCount * itemWidth + (spanCount - 1) * itemSpacing;
        payNumRecyclerView.setLayoutParams(localLayoutParams);

        payNumInputEt.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Answers the landscape chooser. An OK result with data passes the index, the chosen bean and
     * the linker, whose own bean comes first, to the stored callback; anything else calls
     * onCancel. The callback is dropped afterwards, so a later result with the same code is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_CHANNEL && pendingChannelCallback != null) {
            if (data != null && resultCode == RESULT_OK) {
                int which = data.getIntExtra("CHOOSE_WHICH", -1);
                PayWayBean selectedPayWayBean = data.getParcelableExtra("CHOOSE_PAY_WAY_BEAN");
                PayWayLinker linkerPayWayBean = data.getParcelableExtra("CHOOSE_PAY_WAY_LINKER");
                pendingChannelCallback.onPayWaySelected(linkerPayWayBean.getBean(), which, selectedPayWayBean, linkerPayWayBean);
            } else {
                pendingChannelCallback.onCancel();
            }
            pendingChannelCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (orderQueryHelper != null){
            orderQueryHelper.stopPolling();
        }
    }

    /**
     * The back button, right title and confirm go through onClick; channel choice, amount taps and
     * the input field get their own listeners here.
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();
        titleLeftBackView.setOnClickListener(this);
        titleRightTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);

        payWayChooseView.setOnPayWaySelectedListener(new PayWayChooseView.OnPayWaySelectedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onPayWaySelected(PayWayBean selectedPayWay, boolean isJustChecking) {
                //未选择状态
                if (selectedPayWay == null) {
                    RechargeIntlActivity.this.selectedPayWay = null;
                    resetPaySelection();
                    return;
                }
                //未开启状态
                if ("-1".equals(selectedPayWay.getIs_effect())) {
                    // A channel not in effect is ignored and the previous selection and amount
                    // data stay.
                    return;
                }
                // The amount title depends on whether the channel's payment type is "INGAME-HKD".
                payNumTitleTv.setText("INGAME-HKD".equals(selectedPayWay.getPayment_type()) ? R.string.x7_game_card_pay_choose_num : R.string.x7_choose_sum);
                //直接充值逻辑
                if ("1".equals(selectedPayWay.getIs_direct_recharge()) && selectedPayWay.getDirect_recharge() != null) {
                    // A direct-recharge channel clears the amount area and hands over to
                    // SdkNavigator without becoming selectedPayWay.
                    resetPaySelection();
                    SdkNavigator.getInstance().startDirectRecharge(getActivity(), selectedPayWay.getDirect_recharge());
                    return;
                }
                //重复性判断
                if (!selectedPayWay.equals(RechargeIntlActivity.this.selectedPayWay) || RechargeIntlActivity.this.moneyOptions == null) {
                    // Reloads only for a different channel, compared by PayWayBean.equals, or when
                    // its options were never loaded, so choosing the same channel again keeps the
                    // picked amount.
                    resetPaySelection();
                    RechargeIntlActivity.this.selectedPayWay = selectedPayWay;
                    //加载充值数据
                    loadPurseInfo(selectedPayWay.getPay_way(), selectedPayWay.getPayment_type());
                }
            }
        });

        payNumAdapter.setRecItemClick(new RecyclerItemCallback<PayNumData>() {
            @Override
            public void onItemClick(View itemView, PayNumData payNumData, int position) {
                super.onItemClick(itemView, payNumData, position);
                // paymentType is taken from the option only while no request runs, matching
                // onPayNumSelected, which ignores the tap then.
                if (canSubmit) paymentType = payNumData.getPayment_type();//获得支付类型
                onPayNumSelected(itemView, payNumData);
            }
        });

        payNumInputEt.setOnFocusChangeListener((v, hasFocus) -> {
            // On focus the field becomes the tracked amount view and the earlier highlight,
            // tracked or remembered by the adapter, is cleared; its text is queried only after the
            // keyboard closes.
            if (hasFocus) {
                inputFocused = true;
                if (selectedAmountView != null) {
                    selectedAmountView.setSelected(false);
                } else {
                    payNumAdapter.clearSelection();
                }
                selectedAmountView = payNumInputEt;
            }
        });
        payNumInputEt.setOnClickListener(v -> {
            inputFocused = true;
            inputClicked = true;
        });
        // 键盘收起后按输入的金额查询
        payNumInputEt.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Runs on every layout change of the window. The keyboard check is posted instead of
            // run inline; once the keyboard is hidden the typed text becomes payAmount and is
            // queried.
            if (inputFocused && !inputClicked) {
                AppContextHolder.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isKeyboardShown()) {
                            inputFocused = false;
                            payAmount = payNumInputEt.getText().toString();
                            requestPayAmountInfo(payAmount);
                        }
                    }
                }, 0L);
            } else {
                // The first pass after a tap only clears inputClicked.
                inputClicked = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == titleLeftBackView) {//return
            finish();
        } else if (view == titleRightTv) {//right title
            if (hasChannelExplain) {//启动手续费用说明弹窗
                new FeeExplainDialog(getContext()).show();
            } else {
                SdkNavigator.getInstance().openPurchaseHistory(getContext());
            }
        } else if (view == confirmTv) {//confirm btn
            // Confirm needs no request in flight, a non-empty payAmount and PayPrecheck's approval
            // of the amount and pay_way; only then is the chooser's real pay way code stored and
            // the real-name check started.
            if (!canSubmit) {
                return;
            }
            if (TextUtils.isEmpty(payAmount)) {
                ToastUtils.show(getActivity(), getString(R.string.x7_right_money));
                return;
            }

            if (PayPrecheck.getInstance().checkPayParams(getActivity(), payAmount, purseData.pay_way)) {
                // 云游配置，根据渠道code做判拦截
                payWayCode = payWayChooseView.getSelectedRealPayWayBean().getPay_way();
                // 先校验实名
                verifyRealNameThenRecharge(this);
            }
        }
    }

    /**
     * 充值前实名认证
     */
    public void verifyRealNameThenRecharge(final Activity activity) {
        // Code 0 posts submitRecharge to the main handler; any other code posts the auth dialog
        // with the whole response. A network failure only toasts, and canSubmit is not changed on
        // any path here.
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().checkRealName(activity, new RequestHelper(), "1", "2", UserSessionData.userBaseInfo.member_data.mid, UserSessionData.userBaseInfo.gid, true, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(activity, AppContextHolder.getString(R.string.x7_net_abnormal));
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject mobileRealNameAuthResult = new JSONObject(result);
                    int errorNo = mobileRealNameAuthResult.getInt("errorno");
                    if (errorNo == 0) {
                        AppUtils2.getMainHandler().post(() -> submitRecharge(payAmount));
                    } else {
                        AppUtils2.getMainHandler().post(() -> showAuthErrorDialog(activity, result));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Shows the server's errormsg with a button that opens real-name auth and a second button
     * whose label and action depend on errorno: for -115 it reads skip and still submits the
     * order, for -110 and -118 it only closes, and for any other code it also toasts errormsg. A
     * response without errorno or errormsg shows no dialog.
     */
    public void showAuthErrorDialog(final Activity activity, final String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String negativeStr;
            final int errorno = jsonObject.getInt("errorno");
            final String errormsg = jsonObject.getString("errormsg");
            negativeStr = errorno == -115 ? getString(R.string.x7_skip) : getString(R.string.x7_return);
            String positiveStr = AppContextHolder.getString(R.string.x7_real_name);
            DialogFor2Button tipDlg = new DialogFor2Button(activity, R.style.X7WhiteDialog) {
                @Override
                public void sureClick() {
                    dismiss();
                    //立即认证
                    SdkNavigator.getInstance().openRealNameAuth(activity);
                }

                @Override
                public void cancelClick() {
                    dismiss();
                    switch (errorno) {
                        case -110:
                            break;
                        case -115:
                            //跳过认证，继续订单流程
                            AppUtils2.getMainHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitRecharge(payAmount);
                                }
                            }, 0);
                            break;
                        case -118:
                            break;
                        default:
                            ToastUtils.show(activity, errormsg);
                            break;
                    }
                }
            };
            tipDlg.setDataForDialog(getString(R.string.x7_real_name_authentication), errormsg, positiveStr, negativeStr);

            tipDlg.show();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // Channels are fetched only after setup, since showPayChannels needs the chooser bound in
        // initViews.
        loadPayChannels();
    }

    /**
     * Treats the keyboard as open when the window's visible frame is more than a third of the
     * display height shorter than the display. For example, with a 1920px display and a 1100px
     * frame, 820 > 640, so it is open; with an 1800px frame the difference is 120, so it is
     * closed.
     */
    public boolean isKeyboardShown() {
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        // 测量屏幕高度
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 测量应用可用高度
        Rect visibleBounds = new Rect();
        rootView.getWindowVisibleDisplayFrame(visibleBounds);
        int visibleHeight = visibleBounds.bottom - visibleBounds.top;
        // 计算键盘高度
        int keyboardHeight = screenHeight - visibleHeight;
        return keyboardHeight > screenHeight / 3;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request 51, a grant copies the bundled apk asset and installs it, a denial toasts
        // the write-permission message, and an empty result does nothing; other codes go to the
        // base class.
        switch (requestCode) {
            case 51:
                if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    AssetHelper.getInstance().copyAssetAndInstall(this, "X7XJoffi.apk", "X7XJoffi.apk");
                }else if (grantResults.length > 0 && grantResults[0]!=PackageManager.PERMISSION_GRANTED){
                    ToastUtils.showOnMainThread(this,getString(R.string.x7_wx_write_permission),Toast.LENGTH_LONG);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    /**
     * Grid adapter for amount options. It highlights a cell from the option's is_selected flag and
     * remembers that position, so clearSelection can undo the highlight.
     */
    class PayNumAdapter extends XRecyclerAdapter<PayNumData> {

        private RecyclerView recyclerView;

        public PayNumAdapter(Activity activity, RecyclerView recyclerView) {
            super(activity);
            this.recyclerView = recyclerView;
        }

        /**
         * -1 means no cell was marked selected by data.
         */
        private int selectedPosition = -1;

        @Override
        public void showItemView(XBaseRecViewHolder holder, PayNumData payNumData, int position) {
            TextView tvPayNum = (TextView) holder.findView(R.id.tv_pay_num);
            tvPayNum.setText(payNumData.getName());
            // Holds the last bound position whose option has is_selected "1"; cells bind as they
            // are shown.
            if ("1".equals(payNumData.getIs_selected())) {
                tvPayNum.setSelected(true);
                selectedPosition = position;
            } else {
                tvPayNum.setSelected(false);
            }
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.x7_item_pay_choose_num;
        }

        /**
         * Sets the remembered option's is_selected to "-1" and rebinds that cell. selectedPosition
         * itself is kept, and with no data or an out-of-range position nothing happens.
         */
        public void clearSelection() {
            try {
                if (data != null && selectedPosition >= 0 && selectedPosition < data.size()) {
                    data.get(selectedPosition).setIs_selected("-1");
                    notifyItemChanged(selectedPosition);
                }
            } catch (Exception exception) {
                LogUtils.logError(LogUtils.getStackTrace(exception));
            }
        }
    }
}
