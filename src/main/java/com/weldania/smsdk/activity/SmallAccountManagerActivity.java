/*
 * Runs a screen in one of two modes, chosen by the "from" intent extra. With "pay" or "prePay" it
 * lists payment channels fetched for the given amount and returns the chosen one to its caller.
 * Otherwise it manages the user's small accounts, letting them add and rename accounts and switch
 * into sell or recycle views. Every server call goes through SdkApiClient with an HttpCallback
 * whose handlers parse the reply with org.json or Gson and post view changes through
 * runOnUiThread. onPostInit sets fromPage and, in management mode, accountAdapter, and initViews
 * and onClick read both to pick their branch; nowAccount, accountList and the sell and recycle
 * flags are shared by the load, toggle and tab methods.
 */
package com.weldania.smsdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldania.base.pay.PayChannelDetailBean;
import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.adapter.AccountListAdapterInterface;
import com.weldania.smsdk.adapter.PayWayAdapter;
import com.weldania.smsdk.adapter.SmallAccountAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.SmallaccountBean;
import com.weldania.smsdk.myview.DialogFor2Button2;
import com.weldania.smsdk.myview.DialogForOneButton;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.HtmlPriceFormatter;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid taps arrive in onItemClick; button clicks registered with this reach the overridden
 * onClick, so the base activity must itself be a View.OnClickListener.
 */
public class SmallAccountManagerActivity extends X7BaseAct2SDK implements AdapterView.OnItemClickListener {
    private GridView accountGrid;
    private SmallAccountAdapter accountAdapter;
    private List<SmallaccountBean> accountList;
    private SmallaccountBean nowAccount;
    /**
     * The same value is handed to the account adapter through setPosition, and onActivityResult
     * reloads the list only for this request code paired with result code 2002.
     */
    private int accountRequestCode = 10020;
    private LinearLayout noAccountLayout;
    private TextView loginAccountText;
    private TextView addAccountButton;
    private TextView modifyNowButton;
    private TextView sellTextView;
    private TextView recoveryTextView;
    private LinearLayout loginAccountLayout;
    /**
     * Cleared just before an add request is sent and set again when that request fails or answers,
     * so a second confirm while a request is pending gets the limit toast instead of a duplicate
     * request.
     */
    private boolean canAddAccount = true;
    /**
     * canSell and canRecycle are only ever switched to true, by updateSellFlags or by the toggle
     * methods; nothing shown resets them, so once set they stay set for the rest of the activity's
     * life.
     */
    private boolean canSell = false;
    private boolean canRecycle = false;
    public EditText accountNameEdit;
    private PayChannelDetailBean channelDetail;
    private TextView titleText;
    private TextView backButton;
    private TextView sellButton;
    private TextView recycleButton;
    /**
     * Each toggle path that turns one of sellMode and recycleMode on turns the other off, so at
     * most one filtered view is active at a time.
     */
    private boolean sellMode = false;
    private boolean recycleMode = false;
    private PayWayAdapter payWayAdapter;
    /**
     * Replaced on the UI thread in the same step as the adapter data, so the position index used
     * by onItemClick and selectChannel matches the rows on screen.
     */
    private List<PayWayBean> payWayList;
    /**
     * "2" when opened from "pay", "1" when opened from "prePay"; sent with every channel request.
     */
    private String payType;
    private String fromPage;
    private String payWay;
    private String paymentType;
    private String amount;
    private TextView otherPayText;
    /**
     * channelFee and allAmount are filled by showFeeInfo from the summary block and copied by
     * selectChannel into any channel whose own amount and fee are both "0".
     */
    private String channelFee;
    private String allAmount;
    /**
     * recycleInit and sellInit are set once a toggle found no eligible account; from then on,
     * entering that mode again shows the no-account hint rather than the filtered grid, even
     * though canRecycle or canSell is now true.
     */
    private boolean recycleInit = false;
    private boolean sellInit = false;
    private boolean hasPendingAction;
    private TextView payHintText;
    private DialogForOneButton oneButtonDialog;
    private TextView toAppText;
    private RelativeLayout haveAccountLayout;
    private TextView currentLoginText;
    private TextView sellAccountView;
    private TextView recycleAccountView;
    private TextView noSellOrRecycleText;
    private TextView howToAppText;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_small_account_manager;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // Both extras are read before the mode test; the same "pay"/"prePay" test is repeated in
        // initViews, onClick and onItemClick, so they must agree on fromPage.
        fromPage = getIntent().getStringExtra("from");
        amount = getIntent().getStringExtra("amount");
        if (!"pay".equals(fromPage) && !"prePay".equals(fromPage)) {

            // accountAdapter is created only on this branch and stays null in payment mode, which
            // is what makes onClick ignore the sell and recycle buttons there.
            accountAdapter = new SmallAccountAdapter(this, R.layout.x7_item_small_account);
            accountAdapter.setPosition(accountRequestCode);

            // The request is asynchronous, so nowAccount and accountList stay null until its reply
            // has been parsed.
            loadAccountList();
        } else {
            initPayMode();
        }
    }

    private void initPayMode() {
        // These start from the caller's extras; onItemClick overwrites them when the user drills
        // into a channel that has its own sub-channels.
        payWay = getIntent().getStringExtra("payWay");
        paymentType = getIntent().getStringExtra("paymentType");

        payWayAdapter = new PayWayAdapter(this, R.layout.x7_item_pay_way_choose);
        if ("pay".equals(fromPage)) {
            payType = "2";
        } else {
            payType = "1";
        }

        // Only the channel list is requested here; setupPayView, called from initViews, is what
        // attaches payWayAdapter to the grid.
        loadPayChannels(amount);
    }

    /**
     * Sets a flag when any listed account, or the current account, has the value "1"; for example,
     * a list of two accounts with is_allow_sell "0" and "1" sets canSell. With a null or empty
     * list nothing changes even if the current account allows it. nowAccount is read on every
     * pass, so it has to be parsed first, as loadAccountList does.
     */
    private void updateSellFlags() {
        if (accountList != null) {
            for (SmallaccountBean item : accountList) {
                SmallaccountBean account = item;
                if ("1".equals(account.is_allow_sell) || "1".equals(nowAccount.is_allow_sell)) {
                    canSell = true;
                }
                if ("1".equals(account.is_allow_recovery) || "1".equals(nowAccount.is_allow_recovery)) {
                    canRecycle = true;
                }
            }
        }
    }

    private void setupPayView() {
        accountGrid.setAdapter(payWayAdapter);
        // The current-account row has no meaning while picking a payment channel.
        loginAccountLayout.setVisibility(View.GONE);

        // Only the payWay value "5" selects the alternate title and shows the payment hint; any
        // other value gets the generic title.
        if ("5".equals(payWay)) {
            titleText.setText(AppUtils2.getString(R.string.x7_mycard_title));
            payHintText.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(AppUtils2.getString(R.string.x7_other_pay_way));
        }

        // In payment mode the sell button only shows the channel-fee explanation; its taps do
        // nothing because accountAdapter is null.
        sellButton.setText(AppUtils2.getString(R.string.x7_channel_fee_explain));
    }

    @Override
    public void initViews() {
        super.initViews();
        this.loginAccountText = this.findViewById(R.id.tv_logining_account);
        this.accountGrid = this.findViewById(R.id.gv_small_account);
        this.loginAccountLayout = this.findViewById(R.id.ll_login_small_account);
        this.currentLoginText = findViewById(R.id.current_login_tv);
        this.sellAccountView = findViewById(R.id.iv_sell_account);
        this.recycleAccountView = findViewById(R.id.iv_recycle_account);
        this.modifyNowButton = this.findViewById(R.id.tv_modify_small_account_now);
        this.otherPayText = this.findViewById(R.id.tv_other_small_account);
        this.accountNameEdit = this.findViewById(R.id.et_add_account_name);
        this.titleText = this.findViewById(R.id.x7title_center);
        this.backButton = this.findViewById(R.id.x7title_back);
        this.sellButton = this.findViewById(R.id.tv_sell_account_manager);
        this.recycleButton = this.findViewById(R.id.tv_Recycler_account_manager);
        this.payHintText = this.findViewById(R.id.tv_pay_hint);
        this.addAccountButton = this.findViewById(R.id.tv_add_account_portrait);
        this.noAccountLayout = findViewById(R.id.no_sell_or_recycler_account_ll);
        this.toAppText = findViewById(R.id.to_x7App_tv);
        this.noSellOrRecycleText = findViewById(R.id.no_sell_or_recycle_account);
        this.howToAppText = findViewById(R.id.how_to_app);
        this.haveAccountLayout = findViewById(R.id.have_account_Rl);

        sellButton.setVisibility(View.VISIBLE);
        recycleButton.setVisibility(View.VISIBLE);
        // Portrait forces a single column; in other orientations the layout's own column count
        // stands.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.accountGrid.setNumColumns(1);
        }
        // Reads fromPage and accountAdapter as set in onPostInit; if fromPage were still null this
        // would take the management branch.
        if (!"pay".equals(fromPage) && !"prePay".equals(fromPage)) {
            payHintText.setVisibility(View.GONE);
            this.accountGrid.setAdapter(accountAdapter);
            this.titleText.setText(AppUtils2.getString(R.string.x7_user_account_manager));
        } else {
            setupPayView();
        }
        // With both flags false, updateTabs never reads nowAccount's fields, which matters because
        // no account has loaded at this point.
        updateTabs(false, false);
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        this.accountGrid.setOnItemClickListener(this);
        this.modifyNowButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.addAccountButton.setOnClickListener(this);
        this.sellButton.setOnClickListener(this);
        this.recycleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The new name is taken from the dialog's own input field when the user confirms.
        if (view == this.modifyNowButton) {
            showModifyDialog(nowAccount, accountNameEdit);
        } else if (view == this.recoveryTextView) {
            if ("-1".equals(nowAccount.is_allow_recovery)) {
                ToastUtils.show(this,nowAccount.recovery_errormsg);
            } else {
                MarketJumpHelper.getInstance().showSellAccountDialog(this, 0, null, nowAccount.guid, null, null, null, null, false, false);
            }
        } else if (view == this.sellTextView) {
            if ("-1".equals(nowAccount.is_allow_sell)) {
                ToastUtils.show(this,nowAccount.sell_errormsg);
            } else {
                MarketJumpHelper.getInstance().showSellAccountDialog(this, 1, null, nowAccount.guid, null, null, null, null, false, false);
            }
        } else if (view == this.backButton) {
            finishActivity(this);
        } else if (view == this.addAccountButton) {
            // In payment mode the same button opens the channel web page instead of the add
            // dialog.
            if (!"pay".equals(fromPage) && !"prePay".equals(fromPage)) {
                this.showAddAccountDialog();
            } else {
                SdkNavigator.getInstance().openChannelWeb(this);
            }
        } else if (view == this.sellButton && accountAdapter != null) {
            toggleSellMode();
        } else if (view == this.recycleButton && accountAdapter != null) {
            toggleRecycleMode();
        }
    }

    /**
     * Has three cases. If canSell is false, it enters sell mode showing the no-account hint and
     * sets canSell and sellInit so later taps skip this block. If already in sell mode, the tap
     * cancels: the grid and add button return, the list reloads unfiltered and the flags are
     * rechecked. Otherwise, sellInit brings back the hint, and without it the grid is filtered
     * with the "getAllowSellAccount" action and the current-account row switches to its sell tab.
     */
    private void toggleSellMode() {
        if (!this.canSell) {
            recycleMode = false;
            sellMode = true;
            canSell = true;
            sellInit = true;
            updateButtons(true);
            showNoAccountHint(sellButton);
            updateTabs(false, false);
            return;
        }
        if (sellMode) {
            sellMode = false;
            noAccountLayout.setVisibility(View.GONE);
            haveAccountLayout.setVisibility(View.VISIBLE);
            addAccountButton.setVisibility(View.VISIBLE);
            updateButtons(true);
            // This rechecks the accountList already held; the reload started by updateButtons is
            // still in flight at this point.
            updateSellFlags();
            updateTabs(false, false);
        } else if (canSell) {
            if (sellInit) {
                recycleMode = false;
                sellMode = true;
                canSell = true;
                updateButtons(true);
                showNoAccountHint(sellButton);
                updateTabs(false, false);
            } else {
                noAccountLayout.setVisibility(View.GONE);
                haveAccountLayout.setVisibility(View.VISIBLE);
                addAccountButton.setVisibility(View.GONE);
                sellMode = true;
                recycleMode = false;
                // Passing false keeps the adapter's action during the reload; the sell action is
                // set right after.
                updateButtons(false);
                updateTabs(true, false);
                accountAdapter.setAction("getAllowSellAccount");
            }
        }
    }

    /**
     * Mirrors toggleSellMode using canRecycle, recycleInit, the "getAllowRecyclerAccount" action
     * and the recycle tab.
     */
    private void toggleRecycleMode() {
        if (!this.canRecycle) {
            recycleMode = true;
            canRecycle = true;
            sellMode = false;
            recycleInit = true;
            updateButtons(true);
            showNoAccountHint(recycleButton);
            updateTabs(false, false);
            return;
        }
        if (recycleMode) {
            recycleMode = false;
            noAccountLayout.setVisibility(View.GONE);
            haveAccountLayout.setVisibility(View.VISIBLE);
            addAccountButton.setVisibility(View.VISIBLE);
            updateButtons(true);
            // As in the sell path, this rechecks the list already held, not the reload just
            // requested.
            updateSellFlags();
            updateTabs(false, false);
        } else if (canRecycle) {
            if (recycleInit) {
                recycleMode = true;
                canRecycle = true;
                sellMode = false;
                updateButtons(true);
                showNoAccountHint(recycleButton);
                updateTabs(false, false);
            } else {
                noAccountLayout.setVisibility(View.GONE);
                haveAccountLayout.setVisibility(View.VISIBLE);
                addAccountButton.setVisibility(View.GONE);
                recycleMode = true;
                sellMode = false;
                // Passing false keeps the adapter's action during the reload; the recycle action
                // is set right after.
                updateButtons(false);
                updateTabs(false, true);
                accountAdapter.setAction("getAllowRecyclerAccount");
            }
        }
    }

    /**
     * The sell or recycle badge on the current-account row appears only when its flag is passed
     * and nowAccount's matching field is "1". The boolean flags are tested first, so with both
     * false nowAccount is not touched. The listeners are registered again on every call and read
     * nowAccount when tapped, so they act on whichever account was loaded last.
     */
    private void updateTabs(boolean selling, boolean recycle) {
        currentLoginText.setVisibility(selling || recycle ? View.GONE : View.VISIBLE);
        sellAccountView.setVisibility(selling && "1".equals(nowAccount.is_allow_sell) ? View.VISIBLE : View.GONE);
        recycleAccountView.setVisibility(recycle && "1".equals(nowAccount.is_allow_recovery) ? View.VISIBLE : View.GONE);
        modifyNowButton.setBackgroundResource(selling || recycle ? R.drawable.x7_switch_account2 : R.drawable.x7_switch_account);
        loginAccountLayout.setBackgroundResource(selling || recycle ? R.drawable.x7_smallaccount_item_back : R.drawable.x7_smallaccount_item_back_gradient);

        recycleAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A "-1" value shows the account's stored error message; any other value, "0"
                // included, opens the dialog. Across this class, 0 is passed for recycling and 1
                // for selling.
                if ("-1".equals(nowAccount.is_allow_recovery)) {
                    ToastUtils.show(SmallAccountManagerActivity.this,nowAccount.recovery_errormsg);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(SmallAccountManagerActivity.this, 0, null, nowAccount.guid, null, null, null, null, false, false);
                }
            }
        });

        sellAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as the recycle badge, using the sell fields and type 1.
                if ("-1".equals(nowAccount.is_allow_sell)) {
                    ToastUtils.show(SmallAccountManagerActivity.this,nowAccount.sell_errormsg);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(SmallAccountManagerActivity.this, 1, null, nowAccount.guid, null, null, null, null, false, false);
                }
            }
        });
    }

    /**
     * The message text depends on recycleMode, so the mode flags must be set before this call, as
     * both toggle methods do. The tapped button is restyled as a cancel button so that its next
     * tap leaves the mode.
     */
    private void showNoAccountHint(TextView view) {
        // The account grid area is replaced by the hint block.
        this.haveAccountLayout.setVisibility(View.GONE);
        this.noAccountLayout.setVisibility(View.VISIBLE);

        String noSellAccount = AppUtils2.getString(R.string.x7_no_sell_account);
        String noRecyclerAccount = AppUtils2.getString(R.string.x7_no_recycler_account);
        String toSell = AppUtils2.getString(R.string.x7_sell_need_toApp);
        String toRecycler = AppUtils2.getString(R.string.x7_recycler_need_toApp);

        this.howToAppText.setText(recycleMode ? toRecycler : toSell);
        this.noSellOrRecycleText.setText(recycleMode ? noRecyclerAccount : noSellAccount);

        this.toAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                // Unlike the badge listeners, this call also passes the current account's name; it
                // uses type 1 only in sell mode and 0 otherwise.
                if (sellMode && !recycleMode) {
                    MarketJumpHelper.getInstance().showSellAccountDialog(SmallAccountManagerActivity.this, 1, null, nowAccount.guid, null, nowAccount.smallaccount_name, null, null, false, false);
                } else {
                    MarketJumpHelper.getInstance().showSellAccountDialog(SmallAccountManagerActivity.this, 0, null, nowAccount.guid, null, nowAccount.smallaccount_name, null, null, false, false);
                }
            }
        });
        view.setText(AppUtils2.getString(R.string.x7_cancel));
        view.setTextColor(Color.parseColor("#ffffff"));
        view.setBackgroundResource(R.drawable.x7_account_manager_sell2);
    }

    /**
     * Every call reloads the list; refresh true first resets the adapter action to an empty
     * string. The active mode's button gets the cancel style and the inactive one gets its default
     * label and colour. Because at most one mode is on, at least one button always ends up in its
     * default style.
     */
    private void updateButtons(boolean refresh) {
        if (refresh) {
            accountAdapter.setAction("");
        }
        this.loadAccountList();
        if (recycleMode) {
            this.recycleButton.setText(AppUtils2.getString(R.string.x7_cancel));
            this.recycleButton.setTextColor(Color.parseColor("#ffffff"));
            this.recycleButton.setBackgroundResource(R.drawable.x7_account_manager_sell2);
        }

        if (this.sellMode) {
            this.sellButton.setText(AppUtils2.getString(R.string.x7_cancel));
            this.sellButton.setTextColor(Color.parseColor("#ffffff"));
            this.sellButton.setBackgroundResource(R.drawable.x7_account_manager_sell2);
        }

        if (!recycleMode) {
            this.recycleButton.setText(AppUtils2.getString(R.string.x7base_recycle_account));
            this.recycleButton.setTextColor(Color.parseColor("#12cdb0"));
            this.recycleButton.setBackgroundResource(R.drawable.x7_tv_account_note_bg);
        }

        if (!sellMode) {
            this.sellButton.setText(AppUtils2.getString(R.string.x7base_sell_account));
            this.sellButton.setTextColor(Color.parseColor("#12cdb0"));
            this.sellButton.setBackgroundResource(R.drawable.x7_tv_account_note_bg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2002 is also the result code onAccountAdded sets.
        if (requestCode == this.accountRequestCode && resultCode == 2002) {
            this.loadAccountList();
        }
    }

    /**
     * Checks run in order: blank name, then a pending request, then length. For example, "abcde"
     * (5 characters) fails the length check while "abcd" passes. If the member id, app key or name
     * turns out empty, the pending flag is restored and only an error is logged, with the dialog
     * left open.
     */
    public void showAddAccountDialog() {
        DialogFor2Button2 addAccountDialog = new DialogFor2Button2(this, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                // The name is trimmed before both the checks and the request, so "  ab " is
                // checked and sent as "ab".
                String inputName = super.edAddAccount.getText().toString().trim();
                if (StrUtilsSDK.isExitEmptyParameter(inputName)) {
                    ToastUtils.show(SmallAccountManagerActivity.this, AppUtils2.getString(R.string.x7_add_small_account_hint_1));
                    return;
                }

                if (!SmallAccountManagerActivity.this.canAddAccount) {
                    ToastUtils.show(SmallAccountManagerActivity.this,AppUtils2.getString(R.string.x7_small_account_num_limit));
                    return;
                }

                if (inputName.length() <= 0 || inputName.length() > 4) {
                    ToastUtils.show(SmallAccountManagerActivity.this,AppUtils2.getString(R.string.x7_small_account_name_rule));
                    return;
                }

                // Cleared before the request so that a second tap while it is pending hits the
                // check above.
                SmallAccountManagerActivity.this.canAddAccount = false;

                String mid = UserSessionData.getUserBaseInfo().member_data.mid;
                String appKey = AppManager.getInstance().getAppKey();
                if (!StrUtilsSDK.isExitEmptyParameter(mid, appKey, inputName)) {
                    // The dialog is passed along so it closes only when the server accepts the new
                    // account.
                    SmallAccountManagerActivity.this.requestAddAccount(inputName, this);
                } else {
                    SmallAccountManagerActivity.this.canAddAccount = true;
                    LogUtils.logError("创建小号有空参数");
                }
            }

            @Override
            public void cancelClick() {
                dismiss();
            }
        };
        addAccountDialog.show();
    }

    public void showModifyDialog(final SmallaccountBean account, final EditText editText) {
        DialogFor2Button2 dialogFor2Button2 = new DialogFor2Button2(this, R.style.X7WhiteDialog) {
            @Override
            public void sureClick() {
                // The dialog closes right after this call returns, whether the name was rejected
                // as empty or the request is still pending.
                SmallAccountManagerActivity.this.modifyAccountName(account, super.edAddAccount);
                this.dismiss();
            }

            @Override
            public void cancelClick() {
                this.dismiss();
            }
        };

        dialogFor2Button2.setDataForDialog(AppUtils2.getString(R.string.x7_modify_small_account), AppUtils2.getString(R.string.x7_sure_to_add), AppUtils2.getString(R.string.x7_cancel));
        dialogFor2Button2.show();
    }

    /**
     * canAddAccount is restored on failure and as the first step on success, before any parsing,
     * so a malformed reply does not block later adds. A non-zero errorno shows the server message
     * and leaves the dialog open. getInt throws when errorno is missing, and that lands in the
     * catch, where it is only logged.
     */
    private void requestAddAccount(String name, DialogFor2Button2 dialog) {
        SdkApiClient instance = SdkApiClient.getInstance();
        RequestHelper requestHelper = new RequestHelper();

        instance.addSmallAccount(name, requestHelper, this, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                canAddAccount = true;
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    canAddAccount = true;

                    JSONObject json = new JSONObject(result);
                    if (json.getInt("errorno") != 0) {
                        LogUtils.log("CreateSmallHaoActivitySDK小号信息提交错误：" + json.getString("errormsg"));
                        ToastUtils.show(SmallAccountManagerActivity.this,json.getString("errormsg"));
                        return;
                    }

                    ToastUtils.show(SmallAccountManagerActivity.this, AppUtils2.getString(R.string.x7_add_small_account_succeed));
                    dialog.dismiss();
                    onAccountAdded();
                } catch (Exception e) {
                    LogUtils.log("CreateSmallHaoActivitySDK增加小号出错" + e);
                    LogUtils.logError(e.toString());
                }
            }
        });
    }

    /**
     * Sets result 2002, the code onActivityResult reacts to, then starts a reload; the immediate
     * adapter refresh still shows the old rows until parseAccountList delivers the new list.
     */
    private void onAccountAdded() {
        setResult(2002);
        loadAccountList();
        accountAdapter.notifyDataSetChanged();
    }

    /**
     * The empty check is not trimmed, so a name of only spaces is sent. Reply errorno 0 reloads
     * the list and -1 shows the server message; any other value gives no feedback. optInt yields 0
     * when errorno is missing, so such a reply counts as success.
     */
    private void modifyAccountName(final SmallaccountBean account, EditText editText) {
        String inputName = editText.getText().toString();
        if (TextUtils.isEmpty(inputName)) {
            ToastUtils.show(this, AppUtils2.getString(R.string.x7_modify_small_account_hint));
            return;
        }

        SdkApiClient instance = SdkApiClient.getInstance();
        RequestHelper requestHelper = new RequestHelper();

        instance.editSmallAccountName(this, requestHelper, account, inputName, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(SmallAccountManagerActivity.this,AppUtils2.getString(R.string.x7_modify_account_fail));
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    int errorNo = json.optInt("errorno");
                    if (errorNo == 0) {
                        ToastUtils.show(SmallAccountManagerActivity.this, AppUtils2.getString(R.string.x7_modify_small_account_succeed));
                        loadAccountList();
                    } else if (errorNo == -1) {
                        ToastUtils.show(SmallAccountManagerActivity.this,json.optString("errormsg"));
                    }
                } catch (JSONException err) {
                    LogUtils.logError(LogUtils.formatException(err));
                }
            }
        });
    }

    /**
     * Order matters here: nowAccount is parsed before the list, and updateSellFlags runs after
     * both because it reads both. A non-zero errorno leaves the previous data in place and shows
     * the message, while parse errors are only logged.
     */
    public void loadAccountList() {
        SdkApiClient instance = SdkApiClient.getInstance();
        RequestHelper requestHelper = new RequestHelper();

        instance.getSmallAccountList(this, requestHelper, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(SmallAccountManagerActivity.this,AppUtils2.getString(R.string.x7_get_small_account_fail));
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("errorno") == 0) {
                        parseNowAccount(json.optString("now_smallaccount"));
                        parseAccountList(json.optString("smallaccount_list"));
                        updateSellFlags();
                    } else {
                        ToastUtils.show(SmallAccountManagerActivity.this,json.optString("errormsg"));
                    }
                } catch (Exception err) {
                    LogUtils.logError(LogUtils.formatException(err));
                }
            }
        });
    }

    private void parseNowAccount(String accountJson) {
        // The field is set at once; the label update is posted to the UI thread and reads the
        // field when it runs.
        nowAccount = new Gson().fromJson(accountJson, SmallaccountBean.class);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginAccountLayout.setVisibility(View.VISIBLE);
                loginAccountText.setText(nowAccount.smallaccount_name);
            }
        });
    }

    private void parseAccountList(String listJson) {
        // An anonymous TypeToken subclass keeps the generic element type, which Gson needs in
        // order to build SmallaccountBean objects rather than maps.
        Type type = new TypeToken<List<SmallaccountBean>>() {
        }.getType();
        accountList = new Gson().fromJson(listJson, type);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                accountAdapter.setData(accountList);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only payment mode handles grid taps; in management mode this method does nothing.
        if ("pay".equals(fromPage) || "prePay".equals(fromPage)) {
            PayWayBean payWay = this.payWayList.get(position);

            // A channel marked "-1" shows its own title and tips in a dialog and is not chosen.
            if ("-1".equals(payWay.getIs_effect())) {
                DialogUtil2.getInstance().showNoRepeatHintDialog(this,payWay.getNo_effect_title(), payWay.getNo_effect_tips());
                return;
            }

            // A channel with sub-channels becomes the new payWay and paymentType, and the grid
            // reloads with its sub-list instead of returning a result.
            if ("1".equals(payWay.getHas_channel_details())) {
                this.payWay = payWay.getPay_way();
                this.paymentType = payWay.getPayment_type();
                loadPayChannels(amount);
                return;
            }

            selectChannel(position);
        }
    }

    /**
     * The two empty strings are sent as given. A non-zero errorno shows the message and keeps the
     * previous list. The fee summary is built only for "prePay" when top_show_data is "1", which
     * is also the only path that fills allAmount and channelFee.
     */
    private void loadPayChannels(String amount) {
        SdkApiClient instance = SdkApiClient.getInstance();
        RequestHelper requestHelper = new RequestHelper();

        instance.getRechargeChannels(this, requestHelper, "", "", amount, payType, payWay, paymentType, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ToastUtils.show(SmallAccountManagerActivity.this, AppUtils2.getString(R.string.x7_net_abnormity));
            }

            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.optInt("errorno") != 0) {
                        ToastUtils.show(SmallAccountManagerActivity.this,json.optString("errormsg"));
                        return;
                    }
                    // After the errorno check, the whole reply is parsed a second time into the
                    // bean; a null result stops here without touching the grid.
                    channelDetail = JsonParser.fromJson(result, PayChannelDetailBean.class);
                    if (channelDetail == null) {
                        return;
                    }
                    if ("prePay".equals(fromPage)) {
                        if ("1".equals(channelDetail.getTop_show_data())) {
                            showFeeInfo(channelDetail);
                        }
                    }
                    final List<PayWayBean> channels = channelDetail.getMycard_channel_list();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list field and the adapter data are swapped together on the UI
                            // thread so that tap positions map to the rows shown.
                            payWayList = channels;
                            ((AccountListAdapterInterface) payWayAdapter).setData(channels);
                        }
                    });
                } catch (Exception err) {
                    LogUtils.logError(LogUtils.formatException(err));
                }
            }
        });
    }

    /**
     * Builds HTML in this order: the label, two spaces and the total formatted in "#ff0000"; then
     * "(label:fee)" when has_channel_fee is "1"; then two line breaks and "-label-". For example,
     * a fee of "5" adds "(<channel label>:5)". The total is always stored in allAmount, while
     * channelFee is stored only when the fee flag is "1". Any exception, such as a null show_data,
     * is logged and leaves the text unchanged.
     */
    private void showFeeInfo(PayChannelDetailBean channelDetail) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayChannelDetailBean.ShowDataBean dataBean;

                dataBean = channelDetail.getShow_data();
                try {

                    allAmount = dataBean.getAll_amount();
                    String hasChannelFee = dataBean.getHas_channel_fee();
                    StringBuilder buffer = new StringBuilder();
                    buffer.append(AppUtils2.getString(R.string.x7_need_pay) + "  " + HtmlPriceFormatter.getInstance().formatDecimalHtml(allAmount, "#ff0000"));
                    if ("1".equals(hasChannelFee)) {
                        channelFee = dataBean.getShow_channel_fee();
                        buffer.append("(");
                        buffer.append(AppUtils2.getString(R.string.x7_pay_for_channel));
                        buffer.append(":");
                        buffer.append(channelFee);
                        buffer.append(")");
                    }

                    buffer.append("<br></br><br></br>-");
                    buffer.append(AppUtils2.getString(R.string.x7_choose_pay_way));
                    buffer.append("-");

                    otherPayText.setText(Html.fromHtml(buffer.toString()));
                } catch (Exception err) {
                    LogUtils.logError(err.toString());
                }

            }
        });
    }

    /**
     * A channel whose amount and fee are both "0" takes the stored total and fee; when no summary
     * was built, those fields are null and null is copied. The channel goes back under
     * "channelData" on the activity's own intent with result code 1, and the screen then closes.
     */
    private void selectChannel(int position) {
        PayWayBean payWay = this.payWayList.get(position);
        if ("0".equals(payWay.getAll_amount()) && "0".equals(payWay.getChannel_fee())) {
            payWay.setAll_amount(allAmount);
            payWay.setChannel_fee(channelFee);
        }
        setResult(1, getIntent().putExtra("channelData", payWay));
        finishActivity(this);
    }

    @Override
    protected void onFinishing() {
        // Hands both lists to StrUtilsSDK.clear and the held references to StrUtilsSDK.setNull as
        // the activity finishes.
        StrUtilsSDK.clear((List) accountList, (List) this.payWayList);
        StrUtilsSDK.setNull(accountList, this.nowAccount, this.payWayAdapter, this.payWayList);
    }
}
