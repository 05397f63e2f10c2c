/*
 * Drives a sidebar screen that serves one of two flows, picked by the "from" frame argument. With
 * "pay" or "prePay" it asks the server for recharge channels, shows them in the grid, lets the
 * user drill into sub-channels and hands the chosen PayWayBean back as the frame's pending result.
 * Otherwise it manages the user's small accounts: it loads the current account, the account list
 * and game info, lets the user add or rename accounts, and toggles sell and recycle modes that
 * restyle the buttons, reload the list and open the market sell dialog. Server replies come
 * through HttpCallback objects and are parsed with org.json and Gson into fields, and view updates
 * in the parse methods are posted with runOnUiThread2. bindViews must run loadArgs before it binds
 * views, because the flow decides which adapter the grid gets.
 */
package com.weldania.smsdk.frames;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.base.pay.PayChannelDetailBean;
import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.activity.CharacterInfoActivity;
import com.weldania.smsdk.adapter.SmallAccountAdapter2;
import com.weldania.smsdk.adapter.PayWayAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.GameInfoBean;
import com.weldania.smsdk.bean.SmallaccountBean;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.myview.DialogFor2Button2;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.myview.PsdDialogSDK;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.HtmlPriceFormatter;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小号管理界面
 */

public class SmallAccountManagerFrame extends SidebarFrameActivity implements AdapterView.OnItemClickListener {

    private GridView accountGrid;
    private SmallAccountAdapter2 accountAdapter;
    private TextView loginAccountText;
    private TextView modifyAccountButton;
    private ImageView osTypeImage;
    private LinearLayout loginAccountLayout;
    private LinearLayout noAccountLayout;
    /**
     * Cleared while an add-account request is in flight and set back in both callbacks, so
     * repeated confirm presses send one request at a time.
     */
    private boolean canAddAccount = true;
    private List<SmallaccountBean> accountList;
    /**
     * Account now logged in, replaced on each successful list load. The sell, recycle and app-jump
     * click handlers read this field when clicked, so they always use the latest loaded account.
     */
    private SmallaccountBean currentAccount;
    private TextView noSellAccountHint;
    private TextView recycleButton;
    public EditText addAccountNameEdit;
    private TextView titleText;
    private TextView backButton;
    private TextView sellAccountManagerButton;
    private TextView recyclerAccountManagerButton;
    /**
     * Set to true by updateAllowFlags when an account allows selling, or by the first sell press.
     * No code in this class sets it back to false. It decides which branch onSellClick takes.
     */
    private boolean sellOpened = false;
    private boolean recycleOpened = false;
    private boolean sellMode = false;               //卖号管理
    private boolean recycleMode = false;            //回收号管理
    private boolean sellFlow = false;              //卖号开关
    private boolean recycleFlow = false;           //回收开关
    private TextView addAccountPortraitButton;

    private TextView payChannelHint;
    /**
     * Value of the "from" argument. "pay" and "prePay" turn the frame into a channel picker, and
     * any other value, including null, gives account management.
     */
    private String fromPage;
    private String amount;
    private String payWay;
    private String paymentType;
    private PayWayAdapter payWayAdapter;
    private TextView payHint;
    private DialogForOneButton oneButtonDialog;
    private boolean pendingFlag;
    /**
     * Sent with the channel request: "2" when opened from "pay", "1" otherwise. Only "prePay" can
     * reach the "1" case, because initPayWay runs only in the two pay flows.
     */
    private String payType;
    private PayChannelDetailBean payChannelDetail;
    /**
     * Holds the same list that is handed to payWayAdapter, so a grid position indexes it directly
     * in onItemClick and choosePayWay.
     */
    private List<PayWayBean> payWayList;

    /**
     * Totals kept by showPayDetail and copied by choosePayWay into a channel whose own amount and
     * fee are both "0". They stay null unless that detail was shown, which needs "prePay" with
     * top_show_data "1".
     */
    private String allAmount;
    private String channelFee;
    private TextView sellAccountButton;
    private TextView recycleAccountButton;
    private TextView toAppButton;
    private TextView noSellOrRecycleText;
    private TextView howToAppText;
    /**
     * Passed to the account adapter through setPosition when the adapter is created in loadArgs.
     */
    private int requestCode2 = 10020;

    private RelativeLayout haveAccountLayout;
    private GameInfoBean gameInfo;
    private TextView currentLoginText;

    /**
     * Reads the frame arguments and starts the first server request for the chosen flow. Only the
     * management flow builds accountAdapter, so account-list code relies on fromPage not being a
     * pay value.
     */
    private void loadArgs() {
        FrameArgs args = getArguments();
        fromPage = (String) args.getExtra("from");
        amount = (String) args.getExtra("amount");
        if ("pay".equals(fromPage) || "prePay".equals(fromPage)) {
            initPayWay();
        } else {
            accountAdapter = new SmallAccountAdapter2(getActivity(), this, R.layout.x7_item_small_account);
            accountAdapter.setPosition(requestCode2);
            loadAccountList();
        }
    }

    /**
     * Reads the payWay and paymentType arguments and builds the channel adapter. It must set
     * payType before loadPayChannels, because that value goes into the request.
     */
    private void initPayWay() {
        //获取参数
        FrameArgs args = getArguments();
        payWay = (String) args.getExtra("payWay");
        paymentType = (String) args.getExtra("paymentType");
        payWayAdapter = new PayWayAdapter(getActivity(), R.layout.x7_item_pay_way_choose);
        if ("pay".equals(fromPage)) {
            payType = "2";
        } else {
            payType = "1";
        }
        loadPayChannels(amount);
    }

    /**
     * Scans the loaded list and raises sellOpened and recycleOpened; it only ever sets them to
     * true. For example, one account with is_allow_sell "1" and none with is_allow_recovery "1"
     * opens only selling. An empty or null list changes nothing.
     */
    private void updateAllowFlags() {
        //是否有允许卖号或回收的小号
        if (accountList != null) {
            for (SmallaccountBean bean : accountList) {
                // The current account is checked inside the loop, so it counts only when the list
                // has at least one entry. It must already be parsed, which loadAccountList does
                // first.
                if ("1".equals(bean.is_allow_sell) || "1".equals(currentAccount.is_allow_sell)) {
                    sellOpened = true;
                }
                if ("1".equals(bean.is_allow_recovery) || "1".equals(currentAccount.is_allow_recovery)) {
                    recycleOpened = true;
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_small_account_manager;
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Binds views and, in the management flow, sets the grid adapter, the title and the hidden
     * title-tap sequence. Pay-flow styling goes to updatePayTitle.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        // Must come first: fromPage and accountAdapter are set here, and both are read further
        // down in this method.
        loadArgs();
        loginAccountText = (TextView) findViewById2(R.id.tv_logining_account);
        osTypeImage = (ImageView) findViewById2(R.id.small_account_os_type_iv);
        accountGrid = (GridView) findViewById2(R.id.gv_small_account);
        loginAccountLayout = (LinearLayout) findViewById2(R.id.ll_login_small_account);
        currentLoginText = (TextView) findViewById2(R.id.current_login_tv);
        sellAccountButton = (TextView) findViewById2(R.id.iv_sell_account);
        recycleAccountButton = (TextView) findViewById2(R.id.iv_recycle_account);
        modifyAccountButton = (TextView) findViewById2(R.id.tv_modify_small_account_now);
        payChannelHint = (TextView) findViewById2(R.id.tv_other_small_account);
        addAccountNameEdit = (EditText) findViewById2(R.id.et_add_account_name);
        titleText = (TextView) findViewById2(R.id.x7title_center);
        backButton = (TextView) findViewById2(R.id.x7title_back);
        sellAccountManagerButton = (TextView) findViewById2(R.id.tv_sell_account_manager);
        recyclerAccountManagerButton = (TextView) findViewById2(R.id.tv_Recycler_account_manager);
        payHint = (TextView) findViewById2(R.id.tv_pay_hint);
        addAccountPortraitButton = (TextView) findViewById2(R.id.tv_add_account_portrait);
        noAccountLayout = (LinearLayout) findViewById2(R.id.no_sell_or_recycler_account_ll);
        toAppButton = (TextView) findViewById2(R.id.to_x7App_tv);
        noSellOrRecycleText = (TextView) findViewById2(R.id.no_sell_or_recycle_account);
        howToAppText = (TextView) findViewById2(R.id.how_to_app);
        haveAccountLayout = (RelativeLayout) findViewById2(R.id.have_account_Rl);
        sellAccountManagerButton.setVisibility(View.VISIBLE);
        recyclerAccountManagerButton.setVisibility(View.VISIBLE);
        // A portrait screen shows one column; otherwise the column count comes from the layout.
        if (getResources2().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//如果是竖屏
            accountGrid.setNumColumns(1);
        }
        if ("pay".equals(fromPage) || "prePay".equals(fromPage)) {//支付过来的
            updatePayTitle();
        } else {
            payHint.setVisibility(View.GONE);
            accountGrid.setAdapter(accountAdapter);
            titleText.setText(AppUtils2.getString(R.string.x7_user_account_manager));
            // Hidden tap sequence on the title. The 8th and 9th taps show hint toasts, and the
            // 10th opens the character-info dialog and restarts the count. Because of the reset
            // scheduled on the first tap, the taps must fall within the same 60 seconds.
            titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickCount++;
                    if (clickCount == 1) {
                        resetClickCountLater();
                    }
                    if (clickCount == 8) {
                        ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_switch_domain_name_tip_one));
                    } else if (clickCount == 9) {
                        ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_switch_domain_name_tip_two));
                    } else if (clickCount == 10) {
                        showCharacterInfoDialog();
                        clickCount = 0;
                    }
                }
            });
        }
        // Starts in the neutral state. With both flags false the && checks in updateButtons stop
        // early, so currentAccount is not read before the first load returns.
        updateButtons(false, false);
    }

    /**
     * Repurposes the management layout for channel picking: the grid gets the channel adapter and
     * the login row is hidden. payWay "5" gets its own title plus the pay hint. The sell-manager
     * button is relabelled with the channel-fee text.
     */
    private void updatePayTitle() {
        accountGrid.setAdapter(payWayAdapter);
        loginAccountLayout.setVisibility(View.GONE);
        if ("5".equals(payWay)) {
            titleText.setText(AppUtils2.getString(R.string.x7_mycard_title));
            payHint.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(AppUtils2.getString(R.string.x7_other_pay_way));
        }
        sellAccountManagerButton.setText(AppUtils2.getString(R.string.x7_channel_fee_explain));
    }

    /**
     * Three states. If selling has not been opened, the no-account panel is shown with a jump to
     * the app. If it is open but sell mode is off, sell mode is entered. If sell mode is on, it is
     * left. Recycle mode is always switched off on entry so that only one mode is active.
     */
    private void onSellClick() {
        // First press when no account allows selling: sellFlow is raised here and never cleared in
        // this class, so every later entry goes back to this panel through the sellFlow branch
        // below.
        if (!sellOpened) {
            recycleMode = false;
            sellMode = true;
            sellOpened = true;
            sellFlow = true;
            updateListState(true);
            showCancelState(sellAccountManagerButton);
            updateButtons(false, false);
        } else if (!sellMode) {
            if (sellOpened) {
                // Reached only after the first branch has run once; it repeats that branch without
                // touching sellFlow again.
                if (sellFlow) {
                    //开关请求打开
                    recycleMode = false;
                    sellMode = true;
                    sellOpened = true;
                    updateListState(true);
                    showCancelState(sellAccountManagerButton);
                    updateButtons(false, false);
                } else {
                    // Accounts allow selling: the list layout stays visible, the add button is
                    // hidden, and the adapter gets the "getAllowSellAccount" name. The button row
                    // shows the sell action only if the current account's is_allow_sell is "1".
                    noAccountLayout.setVisibility(View.GONE);
                    haveAccountLayout.setVisibility(View.VISIBLE);
                    addAccountPortraitButton.setVisibility(View.GONE);
                    sellMode = true;
                    recycleMode = false;
                    updateListState(false);
                    updateButtons(true, false);
                    accountAdapter.setMethodName("getAllowSellAccount");
                }
            }
        } else {
            // Leaving sell mode: updateListState(true) clears the adapter name and reloads the
            // list, and the layout and buttons go back to normal.
            sellMode = false;
            noAccountLayout.setVisibility(View.GONE);
            haveAccountLayout.setVisibility(View.VISIBLE);
            addAccountPortraitButton.setVisibility(View.VISIBLE);
            updateListState(true);
            // Recomputes the flags from the list loaded earlier; the reload just requested calls
            // updateAllowFlags again when it succeeds.
            updateAllowFlags();
            updateButtons(false, false);
        }
    }


    /**
     * Mirrors onSellClick for recycling, using recycleOpened, recycleFlow, recycleMode and the
     * "getAllowRecyclerAccount" adapter name. The flags are set before showCancelState, which
     * reads recycleMode to pick its texts.
     */
    private void onRecycleClick() {
        if (!recycleOpened) {
            //回收开关没有打开
            recycleMode = true;
            recycleOpened = true;
            sellMode = false;
            recycleFlow = true;
            updateListState(true);
            showCancelState(recyclerAccountManagerButton);
            updateButtons(false, false);
        } else if (!recycleMode) {
            //开关打开的回收
            if (recycleOpened) {
                if (recycleFlow) {
                    //开关请求打开
                    recycleMode = true;
                    recycleOpened = true;
                    sellMode = false;
                    updateListState(true);
                    showCancelState(recyclerAccountManagerButton);
                    updateButtons(false, false);
                } else {
                    noAccountLayout.setVisibility(View.GONE);
                    haveAccountLayout.setVisibility(View.VISIBLE);
                    addAccountPortraitButton.setVisibility(View.GONE);
                    recycleMode = true;
                    sellMode = false;
                    updateListState(false);
                    updateButtons(false, true);
                    accountAdapter.setMethodName("getAllowRecyclerAccount");
                }
            }
        } else {
            recycleMode = false;
            noAccountLayout.setVisibility(View.GONE);
            haveAccountLayout.setVisibility(View.VISIBLE);
            addAccountPortraitButton.setVisibility(View.VISIBLE);
            updateListState(true);
            updateAllowFlags();
            updateButtons(false, false);
        }
    }

    /**
     * Shows the sell or recycle action for the current account only while that mode is on and the
     * account's matching flag is "1". It also swaps the backgrounds between the mode look and the
     * normal look. The listeners are registered again on each call and replace the earlier ones.
     */
    private void updateButtons(boolean inSell, boolean inRecycle) {
        currentLoginText.setVisibility((inSell || inRecycle) ? View.GONE : View.VISIBLE);
        sellAccountButton.setVisibility(inSell && "1".equals(currentAccount.is_allow_sell) ? View.VISIBLE : View.GONE);
        recycleAccountButton.setVisibility(inRecycle && "1".equals(currentAccount.is_allow_recovery) ? View.VISIBLE : View.GONE);
        modifyAccountButton.setBackgroundResource((inSell || inRecycle) ? R.drawable.x7_switch_account2 : R.drawable.x7_switch_account);
        loginAccountLayout.setBackgroundResource((inSell || inRecycle) ? R.drawable.x7_smallaccount_item_back : R.drawable.x7_smallaccount_item_back_gradient);
        recycleAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An is_allow_recovery of "-1" shows the server's recovery_errormsg; any other
                // value opens the market dialog with type 0. The sell listener below uses type 1.
                if ("-1".equals(currentAccount.is_allow_recovery)) {
                    ToastUtils.show(getActivity(), currentAccount.recovery_errormsg);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(getActivity(), 0,
                            null, currentAccount.guid, null, currentAccount.smallaccount_name, null, null, false, false);
                }
            }
        });
        sellAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("-1".equals(currentAccount.is_allow_sell)) {
                    ToastUtils.show(getActivity(), currentAccount.sell_errormsg);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(getActivity(), 1,
                            null, currentAccount.guid, null, currentAccount.smallaccount_name, null, null, false, false);
                }
            }
        });
    }

    /**
     * Shows the empty-state panel with texts for the active mode and styles the given button as
     * Cancel. The parameter shadows the sell-manager field, so it styles whichever button the
     * caller passes.
     */
    private void showCancelState(TextView sellAccountManagerButton) {
        haveAccountLayout.setVisibility(View.GONE);
        noAccountLayout.setVisibility(View.VISIBLE);
        String noSellAccount = AppUtils2.getString(R.string.x7_no_sell_account);
        String noRecycleAccount = AppUtils2.getString(R.string.x7_no_recycler_account);
        String sellNoToApp = AppUtils2.getString(R.string.x7_sell_need_toApp);
        String recycleNoToApp = AppUtils2.getString(R.string.x7_recycler_need_toApp);
        // recycleMode is read at call time, so callers must set the mode flags before calling this
        // method.
        howToAppText.setText(recycleMode ? recycleNoToApp : sellNoToApp);
        noSellOrRecycleText.setText(recycleMode ? noRecycleAccount : noSellAccount);
        toAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decided at click time: sell mode alone opens the sell dialog (type 1), and any
                // other state opens the recycle dialog (type 0).
                if (sellMode && !recycleMode) {
                    MarketJumpHelper.getInstance().showSellAccountDialog(getActivity(), 1,
                            null, currentAccount.guid, null, currentAccount.smallaccount_name, null, null, false, false);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(getActivity(), 0,
                            null, currentAccount.guid, null, currentAccount.smallaccount_name, null, null, false, false);
                }
            }
        });
        sellAccountManagerButton.setText(AppUtils2.getString(R.string.x7_cancel));
        sellAccountManagerButton.setTextColor(Color.parseColor("#ffffff"));
        sellAccountManagerButton.setBackgroundResource(R.drawable.x7_account_manager_sell2);
    }

    /**
     * A true argument clears the adapter's method name, which removes the sell or recycle filter.
     * Either way the list is reloaded and each manager button is styled from its own flag: Cancel
     * in white while its mode is on, the default label in #12cdb0 otherwise.
     */
    private void updateListState(boolean mode) {
        if (mode) {
            accountAdapter.setMethodName("");
        }
        // The reload is asynchronous. The flag-based styling below runs at once and does not wait
        // for the response.
        loadAccountList();
        if (recycleMode) {
            recyclerAccountManagerButton.setText(AppUtils2.getString(R.string.x7_cancel));
            recyclerAccountManagerButton.setTextColor(Color.parseColor("#ffffff"));
            recyclerAccountManagerButton.setBackgroundResource(R.drawable.x7_account_manager_sell2);
        }
        if (sellMode) {
            sellAccountManagerButton.setText(AppUtils2.getString(R.string.x7_cancel));
            sellAccountManagerButton.setTextColor(Color.parseColor("#ffffff"));
            sellAccountManagerButton.setBackgroundResource(R.drawable.x7_account_manager_sell2);
        }

        if (!recycleMode) {
            recyclerAccountManagerButton.setText(AppUtils2.getString(R.string.x7base_recycle_account));
            recyclerAccountManagerButton.setTextColor(Color.parseColor("#12cdb0"));
            recyclerAccountManagerButton.setBackgroundResource(R.drawable.x7_tv_account_note_bg);
        }
        if (!sellMode) {
            sellAccountManagerButton.setText(AppUtils2.getString(R.string.x7base_sell_account));
            sellAccountManagerButton.setTextColor(Color.parseColor("#12cdb0"));
            sellAccountManagerButton.setBackgroundResource(R.drawable.x7_tv_account_note_bg);
        }

    }

    /**
     * Routes the grid to onItemClick and the bound buttons to onClick. It relies on bindViews
     * having already assigned those views.
     */
    @Override
    public void setupListeners() {
        super.setupListeners();
        accountGrid.setOnItemClickListener(this);
        modifyAccountButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addAccountPortraitButton.setOnClickListener(this);
        sellAccountManagerButton.setOnClickListener(this);
        recyclerAccountManagerButton.setOnClickListener(this);
    }

    /**
     * The base handler runs first, and the click is then matched against the buttons by reference.
     * The sell and recycle action buttons have their own listeners set in updateButtons.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == modifyAccountButton) {
            showModifyDialog(currentAccount, addAccountNameEdit);
        } else if (v == recycleButton) {
            if ("-1".equals(currentAccount.is_allow_recovery)) {
                ToastUtils.show(getActivity(), currentAccount.recovery_errormsg);
            } else {
                MarketJumpHelper.getInstance().showSellAccountDialog(getActivity(), 0,
                        null, currentAccount.guid, null, currentAccount.smallaccount_name, null, null, false, false);
            }
        } else if (v == noSellAccountHint) {
            if ("-1".equals(currentAccount.is_allow_sell)) {
                ToastUtils.show(getActivity(), currentAccount.sell_errormsg);
            } else {
                MarketJumpHelper.getInstance().showSellAccountDialog(getActivity(), 1,
                        null, currentAccount.guid, null, currentAccount.smallaccount_name, null, null, false, false);
            }
        } else if (v == backButton) {
            finishFrame();
        } else if (v == addAccountPortraitButton) {
            // In the pay flows the add button opens the login screen instead of the add dialog.
            if ("pay".equals(fromPage) || "prePay".equals(fromPage)) {
                //如果支付过来直接到登陆
                SdkNavigator.getInstance().openLogin(getActivity());
            } else {
                showAddAccountDialog();
            }
        } else if (v == sellAccountManagerButton) {
            onSellClick();
        } else if (v == recyclerAccountManagerButton) {
            onRecycleClick();
        }

    }

    /**
     * On confirm, the trimmed name is checked in order: empty, then a request already in flight,
     * then length. A 5-character name such as "abcde" fails the 1 to 4 rule and only shows a
     * toast. The dialog is dismissed by createAccount only after the server accepts the name.
     */
    public void showAddAccountDialog() {
        DialogFor2Button2 dialogFor2Button = new DialogFor2Button2(getActivity(), R.style.X7WhiteDialog) {

            @Override
            public void sureClick() {
                String content = edAddAccount.getText().toString().trim();
                if (StrUtilsSDK.isExitEmptyParameter(content)) {
                    ToastUtils.show(SmallAccountManagerFrame.this.getActivity(), AppUtils2.getString(R.string.x7_add_small_account_hint_1));
                    return;
                }
                //添加小号
                if (canAddAccount) {
                    // A second confirm while a create request is pending lands in the outer else
                    // and shows the x7_small_account_num_limit toast instead of sending again.
                    if (content.length() > 0 && content.length() <= 4) {
                        canAddAccount = false;
                        String userId = UserSessionData.getUserBaseInfo().member_data.mid;
                        String appKey = AppManager.getInstance().getAppKey();
                        // The flag is restored here because no request is sent, so no callback
                        // would restore it.
                        if (StrUtilsSDK.isExitEmptyParameter(userId, appKey, content)) {
                            canAddAccount = true;
                            LogUtils.error("创建小号有空参数");
                        } else {
                            // The dialog itself is passed along so that only a successful reply
                            // dismisses it; on an error reply it stays open for another try.
                            createAccount(content, this);
                        }
                    } else {
                        ToastUtils.show(SmallAccountManagerFrame.this.getActivity(), AppUtils2.getString(R.string.x7_small_account_name_rule));
                    }
                } else {
                    ToastUtils.show(SmallAccountManagerFrame.this.getActivity(), AppUtils2.getString(R.string.x7_small_account_num_limit));
                }
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        dialogFor2Button.show();
    }

    /**
     * The dialog is prefilled with the account's current name. Confirm always dismisses it, even
     * when modifyAccount rejects the input, so an empty name shows its toast with the dialog
     * already closing.
     */
    public void showModifyDialog(final SmallaccountBean accountBean, final EditText addAccountNameE) {
        DialogFor2Button2 dialogFor2Button = new DialogFor2Button2(getActivity(), R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                modifyAccount(accountBean, edAddAccount);
                dismiss();
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        dialogFor2Button.setDataForDialog(AppUtils2.getString(R.string.x7_modify_small_account),
                AppUtils2.getString(R.string.x7_sure_to_add),
                AppUtils2.getString(R.string.x7_cancel));
        if (accountBean != null) {
            dialogFor2Button.setDefaultName(accountBean.smallaccount_name);
        }
        dialogFor2Button.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 请求数据
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取小号列表
     */
    public void loadAccountList() {
        // On success it fills currentAccount, accountList and the game info and then recomputes
        // the sell and recycle flags. A non-zero errorno shows the server's errormsg, and a parse
        // error is only logged.
        SdkApiRequest.getInstance().requestSmallAccountList(getActivity(), new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_get_small_account_fail));
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // optInt returns 0 when "errorno" is missing or not a number, so such a reply
                    // is treated as a success.
                    int errorNo = object.optInt("errorno");
                    if (errorNo == 0) {
                        // The order matters: updateAllowFlags reads both currentAccount and
                        // accountList, so both must be parsed first.
                        parseCurrentAccount(object.optString("now_smallaccount"));
                        parseAccountList(object.optString("smallaccount_list"));
                        parseGameInfo(object.optString("game_info"));
                        updateAllowFlags();
                    } else {
                        ToastUtils.show(getActivity(), object.optString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.stackTrace(e));
                }
            }
        });

    }

    /**
     * 创建小号
     *
     * @param strAccount 小号
     */
    private void createAccount(String strAccount, final DialogFor2Button2 dialogFor2Button) {
        // The flag is restored on failure and at the very start of onSuccess, so even a reply that
        // fails to parse leaves adding possible again.
        SdkApiClient.getInstance().addSmallAccount(strAccount, new RequestHelper(), getActivity(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canAddAccount = true;
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    canAddAccount = true;
                    JSONObject object = new JSONObject(response);
                    // Unlike the other handlers, getInt throws when "errorno" is missing. The
                    // catch block then only logs it, and the dialog stays open.
                    int errorNo = object.getInt("errorno");
                    if (errorNo == 0) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_add_small_account_succeed));
                        dialogFor2Button.dismiss();
                        refreshAccountList();
                    } else {
                        LogUtils.debug("CreateSmallHaoActivitySDK" + "小号信息提交错误：" + object.getString("errormsg"));
                        ToastUtils.show(getActivity(), object.getString("errormsg"));
                    }

                } catch (Exception e) {
                    LogUtils.debug("CreateSmallHaoActivitySDK" + "增加小号出错" + e);
                    LogUtils.error(e.toString());
                }
            }
        });
    }


    /**
     * Sets request code 2002 and reloads. notifyDataSetChanged runs at once on the data the
     * adapter already has; the new list reaches it later through setData in parseAccountList.
     */
    private void refreshAccountList() {
        setRequestCode(2002);
        loadAccountList();
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * 修改小号信息
     *
     * @param accountBean 小号对象
     * @param accountName 修改的小号名称
     */
    private void modifyAccount(final SmallaccountBean accountBean, EditText accountName) {
        // The new name is taken untrimmed, so a name made only of spaces passes the empty check.
        // An account without appkey or guid is skipped with no message.
        final String editNewName = accountName.getText().toString();
        if (TextUtils.isEmpty(editNewName)) {
            ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_modify_small_account_hint));
            return;
        }

        if (StringUtils.isAnyEmpty(accountBean.appkey, accountBean.guid)) return;
        RequestHelper helper = new RequestHelper();
        SdkApiClient.getInstance().editSmallAccountName(getActivity(), helper, accountBean, editNewName, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_modify_account_fail));
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int errorNo = object.optInt("errorno");
                    if (errorNo == 0) {
                        ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_modify_small_account_succeed));
                        loadAccountList();
                    } else if (errorNo == -1) {
                        ToastUtils.show(getActivity(), object.optString("errormsg"));
                    }
                } catch (JSONException e) {
                    LogUtils.error(LogUtils.stackTrace(e));
                }
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // 解析数据
    ///////////////////////////////////////////////////////////////////////////

    private void parseCurrentAccount(String json) {
        // Gson builds the bean off the reply text. The view updates are posted to the UI thread:
        // os_type "1" shows account_os_type_ios, "2" shows account_os_type_andorid, and any other
        // value hides the icon.
        Gson gson = new Gson();
        currentAccount = gson.fromJson(json, SmallaccountBean.class);
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                loginAccountLayout.setVisibility(View.VISIBLE);
                loginAccountText.setText(currentAccount.smallaccount_name);
                boolean isBelowIOSEight = "1".equals(currentAccount.os_type);
                boolean isAboveIosEight = "2".equals(currentAccount.os_type);
                osTypeImage.setImageResource(isBelowIOSEight ? R.drawable.account_os_type_ios : R.drawable.account_os_type_andorid);
                osTypeImage.setVisibility(isBelowIOSEight || isAboveIosEight ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * A parse failure is printed and sent through LogUtils.report instead of being thrown, so the
     * account data parsed before it stays in place.
     */
    private void parseGameInfo(String json) {
        try {
            Gson gson = new Gson();
            gameInfo = gson.fromJson(json, GameInfoBean.class);
            if (gameInfo != null) {
                // Game name and logo are copied into the shared AppManager for use outside this
                // frame.
                AppManager.getInstance().gameName = gameInfo.game_name;
                AppManager.getInstance().gameLogo = gameInfo.game_logo;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report(LogUtils.stackTrace(e));
        }
    }

    /**
     * gift_id and title are sent empty. A network failure shows a toast, leaving the grid as it was.
     */
    private void loadPayChannels(String amount) {
        String gift_id = "";
        String title = "";
        RequestHelper helper = new RequestHelper();
        // payType, payWay and paymentType come from the fields, so a call made after onItemClick
        // changed payWay and paymentType fetches that channel's sub-channels and replaces the grid
        // contents.
        SdkApiClient.getInstance().getRechargeChannels(getActivity(), helper, gift_id, title, amount, payType, payWay, paymentType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(getActivity(), AppUtils2.getString(R.string.x7_net_abnormity));
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.optInt("errorno") == 0) {
                        // The whole reply is parsed again into the typed bean once errorno is 0.
                        payChannelDetail = JsonParser.fromJson(response, PayChannelDetailBean.class);
                        if (payChannelDetail != null) {
                            // The amount header is shown only when coming from "prePay" and the
                            // server sets top_show_data to "1".
                            if ("prePay".equals(fromPage) && "1".equals(payChannelDetail.getTop_show_data())) {
                                showPayDetail(payChannelDetail);
                            }
                            // The list and the adapter get the same getMycard_channel_list result,
                            // which keeps grid positions and list indexes aligned.
                            payWayList = payChannelDetail.getMycard_channel_list();
                            payWayAdapter.setData(payChannelDetail.getMycard_channel_list());
                        }
                    } else {
                        ToastUtils.show(getActivity(), result.optString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.stackTrace(e));
                }
            }
        });
    }

    /**
     * Builds an HTML header on the UI thread and keeps allAmount and channelFee for choosePayWay.
     * Any exception, for example from missing show_data, is only logged, and the header stays as
     * it was.
     */
    private void showPayDetail(final PayChannelDetailBean payChannelDetail) {
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                PayChannelDetailBean.ShowDataBean show_data = payChannelDetail.getShow_data();
                try {
                    allAmount = show_data.getAll_amount();     //需要支付的金额
                    String hasChannelFee = show_data.getHas_channel_fee();
                    // For example, all_amount "100" with has_channel_fee "1" and show_channel_fee
                    // "5" gives the need-pay label, two spaces and 100 formatted in red, then "("
                    // + fee label + ":5)".
                    String allAmountText = AppUtils2.getString(R.string.x7_need_pay)
                            + "  " + HtmlPriceFormatter.getInstance().formatDecimalHtml(allAmount, "#ff0000");   //需要支付，后面根据情况追加
                    if ("1".equals(hasChannelFee)) {                        //有渠道费
                        channelFee = show_data.getShow_channel_fee();
                        allAmountText += "(" + AppUtils2.getString(R.string.x7_pay_for_channel) + ":" + channelFee + ")";
                    }
                    // Two HTML line breaks and then the choose-a-pay-way label between dashes
                    // close the header before Html.fromHtml renders it.
                    allAmountText += "<br></br><br></br>-" + AppUtils2.getString(R.string.x7_choose_pay_way) + "-";
                    payChannelHint.setText(Html.fromHtml(allAmountText));
                } catch (Exception e) {
                    LogUtils.error(e.toString());
                }
            }
        });

    }

    /**
     * Gson needs the TypeToken to build a typed list of beans; the adapter is updated on the UI
     * thread.
     */
    private void parseAccountList(String accountJson) {
        Gson gson = new Gson();
        accountList = gson.fromJson(accountJson, new TypeToken<List<SmallaccountBean>>() {
        }.getType());
        runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                accountAdapter.setData(accountList);
            }
        });
    }

    /**
     * Acts only in the pay flows: a channel with is_effect "-1" shows its disabled notice, a
     * channel with has_channel_details "1" loads its sub-channels into the grid, and any other
     * channel is picked. Grid clicks in the management flow do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if ("pay".equals(fromPage) || "prePay".equals(fromPage)) {
            PayWayBean payWayBean = payWayList.get(position);
            if ("-1".equals((payWayBean.getIs_effect()))) {   //禁用通道
                DialogUtil2.getInstance().showOneButtonDialog(getActivity(), payWayBean.getNo_effect_title(), payWayBean.getNo_effect_tips());
            } else if ("1".equals(payWayBean.getHas_channel_details())) { //有下边二级选择
                payWay = payWayBean.getPay_way();
                paymentType = payWayBean.getPayment_type();
                loadPayChannels(amount);
            } else {
                choosePayWay(position);
            }
        }
    }

    /**
     * A channel whose all_amount and channel_fee are both "0" gets the header totals kept by
     * showPayDetail. For example, "0"/"0" with allAmount "100" and channelFee "5" becomes
     * "100"/"5". The bean goes back under "channelData" with result 1, and the frame closes.
     */
    private void choosePayWay(int position) {
        PayWayBean payWayBean = payWayList.get(position);
        if ("0".equals(payWayBean.getAll_amount()) &&
                "0".equals(payWayBean.getChannel_fee())) {
            payWayBean.setAll_amount(allAmount);
            payWayBean.setChannel_fee(channelFee);
        }
        FrameArgs args = getArguments();
        args.putExtra("channelData", payWayBean);
        // The pending result must be set before finishFrame so that the caller receives the chosen
        // channel.
        setPendingResult(1, args);
        finishFrame();
    }

    /**
     * Passes the lists, the current account and the channel adapter to the StrUtilsSDK helpers
     * when the frame finishes.
     */
    @Override
    protected void onFinishing() {
        StrUtilsSDK.clear(accountList, payWayList);
        StrUtilsSDK.setNull(accountList,
                currentAccount,
                payWayAdapter,
                payWayList);
    }


    /**
     * Title taps counted by the hidden sequence in bindViews; reset on the 10th tap or by
     * resetClickCountLater.
     */
    private int clickCount = 0;

    /**
     * Posted on the first tap of a round. It clears the count after 60 seconds whatever the count
     * has reached by then.
     */
    private void resetClickCountLater() {
        AppContextHolder.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickCount = 0;
            }
        }, 60 * 1000L);
    }

    /**
     * Asks for confirmation before opening CharacterInfoActivity. The account-name row is hidden,
     * and a tap outside does not close the dialog.
     */
    public void showCharacterInfoDialog() {
        final PsdDialogSDK psdDialog = new PsdDialogSDK(getActivity(), R.style.X7WhiteDialog);
        psdDialog.getAccountMameLl().setVisibility(View.GONE);
        psdDialog.getTitile().setText(AppContextHolder.getContext().getString(R.string.x7_character_info_dialog_tip));
        psdDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown 350 ms later on the main handler, and only if it is not already
        // showing. The button listeners below are set during this same call, before that delay
        // ends.
        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (psdDialog != null && !psdDialog.isShowing()) {
                    psdDialog.show();
                }
            }
        }, 350L);
        // Confirm starts the activity from the frame's activity and then dismisses the dialog;
        // cancel only dismisses it.
        psdDialog.getEnsure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CharacterInfoActivity.class);
                getActivity().startActivity(intent);
                psdDialog.dismiss();
            }
        });
        psdDialog.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                psdDialog.dismiss();
            }
        });
    }

}
