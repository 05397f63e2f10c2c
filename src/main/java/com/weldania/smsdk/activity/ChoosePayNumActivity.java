/*
 * Lets the user pick a preset recharge amount or type one, for the pay channel named in the
 * launching intent, and then submit the recharge. onPostInit reads payWay and paymentType and
 * calls loadPurseData, whose success handler fills the hint text, the amount grid and the default
 * amount on the UI thread. Tapping a preset sends requestSelectionAmount at once, while tapping
 * the input cell shows the keyboard and registers layoutListener, which sends the typed amount
 * once the keyboard hides. Each quote response rewrites purseData, the hint, selectedAmount and
 * paymentType. The selectable flag blocks new choices while a quote is pending, and payEnabled
 * blocks a second submit while submitRecharge is running.
 */
package com.weldania.smsdk.activity;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.myview.recycler.RecyclerItemCallback;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.PayNumAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.PayNumData;
import com.weldania.smsdk.bean.PurseData;
import com.weldania.smsdk.bean.PurseLnquireBean;
import com.weldania.smsdk.myview.recyclerview.ChoosePaySpaceItem;
import com.weldania.smsdk.utils.DisplayUtil;
import com.weldania.smsdk.utils.HtmlPriceFormatter;
import com.weldania.smsdk.utils.PayPrecheck;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.SdkNavigator;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class ChoosePayNumActivity extends X7BaseAct2SDK {

    /**
     * What codes for layoutHandler: remove layoutListener from the decor view's tree observer.
     */
    private static final int MSG_REMOVE_LAYOUT_LISTENER = 22;
    /**
     * What code for layoutHandler: (re)register layoutListener; the handler removes it first so it
     * is never registered twice.
     */
    private static final int MSG_ADD_LAYOUT_LISTENER = 23;
    private TextView titleText;
    private TextView backButton;
    private TextView addAccountText;
    private LinearLayout chooseNumLayout;
    private TextView descriptionText;
    private TextView payHintText;
    private Button payButton;
    private boolean landscape;
    private TextView selectedView;
    private int childCount;
    private String payWay;
    private RecyclerView recyclerView;
    private PayNumAdapter adapter;
    private List<PayNumData> payNumList;
    private boolean firstClick = true;
    /**
     * The pay button ignores taps while this is false; submitRecharge clears it and both of its
     * callbacks set it back.
     */
    private boolean payEnabled = true;//标识当前是否可支付
    private String paymentType;
    private String rechargeExtendsStatus;
    /**
     * Amount sent on pay; null or empty makes the pay button show a hint toast instead of
     * submitting.
     */
    String selectedAmount;
    PurseData purseData;
    /**
     * False while requestSelectionAmount is waiting for a reply; item taps and selectView return
     * early until then.
     */
    boolean selectable = true;
    /**
     * Adds and removes layoutListener through messages, so the listener can take itself off after
     * its own callback returns instead of during it.
     */
    Handler layoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REMOVE_LAYOUT_LISTENER) {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            } else if (msg.what == MSG_ADD_LAYOUT_LISTENER) {
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    };
    EditText editText;
    /**
     * Detects the soft keyboard closing after the amount input cell was chosen, then quotes the
     * typed amount and unregisters itself.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                //获取view的可视高度
                Rect r = new Rect();
                //获取当前界面可视部分
                ChoosePayNumActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //DisplayUtil.getScreenHeight()减去软键盘高度就是可视界面的布局高度
                int screenHeight = DisplayUtil.getScreenHeight()-(r.bottom-r.top);
                // The keyboard counts as open when the hidden height exceeds half the screen in
                // landscape or a quarter in portrait; e.g. a 1920 px portrait screen with 1200 px
                // visible hides 720 px, which is over 480, so it stays open.
                int heightDiff = 0;
                if (landscape) {
                    heightDiff = screenHeight > DisplayUtil.getScreenHeight() / 2 ? 1 : 0;
                } else {
                    heightDiff = screenHeight > DisplayUtil.getScreenHeight() / 4 ? 1 : 0;
                }
                if (heightDiff == 0) {//软键盘收起
                    // An empty input sends no request, but the listener is still removed, so
                    // tapping the input cell again is needed to re-arm it.
                    selectedAmount = editText.getText().toString();
                    if(!StrUtilsSDK.isExitEmptyParameter(selectedAmount))
                        requestSelectionAmount();
                    layoutHandler.sendEmptyMessage(MSG_REMOVE_LAYOUT_LISTENER);

                }
            } catch (Exception e) {
                LogUtils.error(e.toString());
            }
        }
    };
    /**
     * 设置金额列表的网格布局
     */
    private void setupAmountGrid(){
        // The row has 10 spans: short labels (null, empty or under 7 characters) take 2, so five
        // fit per row, and longer labels take 3. The "editText" cell takes 10 - (position % 5) * 2
        // spans to fill its row; e.g. at position 7, after two short cells in that row, it takes
        // 10 - 4 = 6.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 10);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {//设置列
            @Override
            public int getSpanSize(int position) {
                if (payNumList==null||payNumList.get(position) == null||StrUtilsSDK.isExitEmptyParameter(payNumList.get(position).getName())||payNumList.get(position).getName().length()<7)
                    return 2;
                else if ("editText".equals(payNumList.get(position).getName()))
                    return 10-position%5 * 2;
                else
                    return 3;
            }
        });
        ChoosePaySpaceItem spaceItem = new ChoosePaySpaceItem();
        recyclerView.addItemDecoration(spaceItem);
        recyclerView.setLayoutManager(gridLayoutManager);

    }
    /**
     * Fetches the channel's amount options; errorno 0 parses the whole reply into purseData, any
     * other code toasts errormsg, and parse errors are only logged.
     */
    private void loadPurseData(String pay_way,String paymentType){
        SdkApiClient.getInstance().getRechargeAmountPretreatment(this, pay_way,paymentType, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure( Call call, IOException e) {
                LogUtils.error(LogUtils.stackTrace(e));
                ToastUtils.show(ChoosePayNumActivity.this, AppContextHolder.getString(R.string.x7_net_abnormal));
            }

            @Override
            public void onSuccess( Call call, final String response) {
                try {

                    JSONObject object = new JSONObject(response);
                    final int code = object.optInt("errorno");
                    if(code == 0)
                    {
                        purseData = JsonParser.fromJson(response,PurseData.class);
                        ChoosePayNumActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The hint reads from purseData, and bindPayOptions builds the
                                // list. initSelectedAmount then sets the default amount and type
                                // used if the user pays without choosing.
                                showAmountHint();
                                bindPayOptions();
                                initSelectedAmount();
                            }
                        });
                    }
                    else{
                        ToastUtils.show(ChoosePayNumActivity.this,object.optString("errormsg"));

                    }
                }catch (Exception e){
                    LogUtils.error(e.toString());
                }
            }
        });
    }

    /**
     * Replaces the chosen amount and type with the server's real_recharge_amount and payment_type,
     * so the pay button submits the value the server returned, not the raw tapped or typed text.
     */
    final void initSelectedAmount(){
        selectedAmount = purseData.real_recharge_amount;
        paymentType = purseData.payment_type;
    }
    /**
     * Sends the chosen amount for a quote and merges the reply into purseData via changeNumOfData;
     * selectable is reset on failure, on success and on a parse exception.
     */
    private void requestSelectionAmount() {
        selectable = false;
        SdkApiClient.getInstance().getSelectionAmount(this, new RequestHelper(), payWay,paymentType, selectedAmount, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                selectable = true;
            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("errorno") == 0) {
                        PurseLnquireBean bean = JsonParser.fromJson(response, PurseLnquireBean.class);
                        purseData.changeNumOfData(bean);
                        ChoosePayNumActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showAmountHint();
                            }
                        });
                        initSelectedAmount();
                    } else {
                        // When the server rejects the amount, the input and selectedAmount are
                        // cleared so that pay shows the empty-amount hint.
                        ToastUtils.show(ChoosePayNumActivity.this, object.optString("errormsg"));
                        ChoosePayNumActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (editText != null)
                                    editText.setText(null);
                                selectedAmount = null;
                            }
                        });
                    }
                    selectable = true;
                } catch (Exception e) {
                    selectable = true;
                    LogUtils.error(LogUtils.stackTrace(e));
                }
            }
        });
    }
    /**
     * Needs purseData to be loaded; when has_channel_fee is "1", the channel fee is added on a
     * second line under the total.
     */
    final void showAmountHint(){
        descriptionText.setText(this.getString(R.string.x7_purse_pay_unit) + purseData.currency_name);
        if ("1".equals(purseData.has_channel_fee)) {
            payHintText.setText(Html.fromHtml("<font><small>" + this.getString(R.string.x7_get_money) + "</small></font>" + HtmlPriceFormatter.getInstance().formatDecimalHtml(purseData.show_all_amount, "#ff0055") + "<small><font color='#ff0055'> " + this.getString(R.string.x7_pay_unit) + "</font><br></br>(" + this.getString(R.string.x7_pay_for_channel) + purseData.show_channel_fee + ")</small>"));
        } else {
            payHintText.setText(Html.fromHtml("<font><small>" + this.getString(R.string.x7_get_money) + "</small></font>" + HtmlPriceFormatter.getInstance().formatDecimalHtml(purseData.show_all_amount, "#ff0055") + "<font color='#ff0055'>" + this.getString(R.string.x7_pay_unit) + "</font>"));
        }
    }
    /**
     * When show_input_text is "1", a sentinel item named "editText" is appended; getSpanSize
     * matches that name. Because payNumList is the same list object as money_option_arr, the
     * sentinel is added to purseData's own list.
     */
    final void bindPayOptions() {
        payNumList = purseData.money_option_arr;
        if("1".equals(purseData.show_input_text)){
            PayNumData data = new PayNumData("editText");
            payNumList.add(data);
        }
        adapter.addData(payNumList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A previously chosen input cell is emptied rather than deselected, so a typed amount does not
     * stay visible next to a selected preset.
     */
    private void selectView(TextView textView) {
        if(!selectable)return;
        if (selectedView != null){
            if(selectedView instanceof EditText)
                selectedView.setText("");
            else
                selectedView.setSelected(false);
        }
        selectedView = textView;
        textView.setSelected(true);
        selectable =true;
    }

    /**
     * @param amount 要交易的金额
     */
    private void submitRecharge(final String amount) {
        payEnabled = false;
        String all_amount_channel_fee_recharge_amount;
        if (purseData == null) {
            all_amount_channel_fee_recharge_amount = purseData.all_amount + "_" + purseData.channel_fee + "_" + purseData.currency;
        } else {

            // The last field of the joined value depends on pay_way: currency for 6,
            // real_recharge_amount for 4 or 5, and currency for any other way. For example,
            // all_amount 10, channel_fee 0.5, pay_way 5 and real amount 9.5 give "10_0.5_9.5".
            if (("5".equals(purseData.pay_way)) || ("4".equals(purseData.pay_way)) || ("6".equals(purseData.pay_way))) {
                all_amount_channel_fee_recharge_amount = purseData.all_amount + "_" + purseData.channel_fee +
                        "_" + ((purseData.pay_way.equals("6")) ? purseData.currency : purseData.real_recharge_amount);
            } else
                all_amount_channel_fee_recharge_amount = purseData.all_amount + "_" + purseData.channel_fee + "_" + purseData.currency;
        }
        SdkApiClient.getInstance().submitCouponTask(ChoosePayNumActivity.this, new RequestHelper(), paymentType, all_amount_channel_fee_recharge_amount, "-1", amount, purseData.pay_way, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.error(LogUtils.stackTrace(e));
                ChoosePayNumActivity.this.payEnabled = true;
                ToastUtils.show(ChoosePayNumActivity.this, AppContextHolder.getString(R.string.x7_net_abnormal));
            }

            @Override
            public void onSuccess( Call call,String response) {
                // payEnabled is reset before the reply is handed to AppManager, so the user can
                // pay again even if that handling fails.
                ChoosePayNumActivity.this.payEnabled = true;
                AppManager.getInstance().handlePayData(response, ChoosePayNumActivity.this, "CZ_OFFI");
            }
        });
    }

    /**
     * Fetches no quote here: the amount is read only when layoutListener sees the keyboard close,
     * which is why the add message is sent after the keyboard is requested.
     */
    private void selectEditText(EditText textView) {
        if (selectedView != null)
            selectedView.setSelected(false);
        boolean isEdit = ( selectedView instanceof EditText);
        selectedView =   textView;
        focusAndShowKeyboard(textView);
        layoutHandler.sendEmptyMessage(MSG_ADD_LAYOUT_LISTENER);
    }

    /**
     * The field is made focusable before requestFocus, since showSoftInput acts on the view that
     * holds focus.
     */
    private void focusAndShowKeyboard(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The landscape flag set here chooses the keyboard-height threshold in layoutListener; the
     * grid is set up before any adapter is attached.
     */
    @Override
    public void initViews() {
        super.initViews();
        chooseNumLayout = (LinearLayout) findViewById(R.id.ll_choose_num);
        descriptionText = (TextView) findViewById(R.id.tv_pay_num_description);
        payHintText = (TextView) findViewById(R.id.tv_pay_hint);
        payButton = (Button) findViewById(R.id.btn_to_pay);
        backButton = (TextView) findViewById(R.id.x7title_back);
        titleText = (TextView) findViewById(R.id.x7title_center);
        addAccountText = (TextView) findViewById(R.id.tv_add_account);
        recyclerView = (RecyclerView) findViewById(R.id.rc_sum);
        setupAmountGrid();
        titleText.setText(getString(R.string.x7_choose_sum));
        addAccountText.setText(getString(R.string.x7_channel_fee_explain));
        addAccountText.setVisibility(View.VISIBLE);
        childCount = chooseNumLayout.getChildCount();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;//横屏
        } else {
            landscape = false;//竖屏
        }
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        // Without payWay the screen closes before the adapter exists and nothing is loaded.
        payWay = getIntent().getStringExtra("payWay");
        if (StrUtilsSDK.isExitEmptyParameter(payWay)) {
            LogUtils.error(AppContextHolder.getString(R.string.x7_user_pay_channel_error));
            finishActivity(this);
            return;
        }
        adapter = new PayNumAdapter(this, R.layout.x7_item_choose_pay_num);
        paymentType = getIntent().getStringExtra("paymentType");
        rechargeExtendsStatus = getIntent().getStringExtra("rechargeExtendsStatus");
        loadPurseData(payWay,paymentType);
    }

    /**
     * This uses adapter, which is created in onPostInit, so onPostInit must run first.
     */
    @Override
    public void setClickListeners() {
        super.setClickListeners();
        addAccountText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        //布局变化时交给DisplayUtil处理
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                DisplayUtil.adjustLayout(ChoosePayNumActivity.this);
            }
        });
        adapter.setRecItemClick(new RecyclerItemCallback<PayNumData>() {
            @Override
            public void onItemClick(View view,PayNumData payNumData, int position ) {
                //这是item的点击事件
                super.onItemClick(view,payNumData, position);
                if (!selectable) return;
                // goneFirst runs on the first accepted item tap only.
                if (firstClick) {
                    adapter.goneFirst();
                    firstClick = false;
                }
                // The adapter passes the EditText itself as the view for the input cell, so the
                // view type decides between typing and a preset.
                if ( (view instanceof EditText)) {
                    editText = (EditText) view;
                    selectEditText(editText);
                } else {
                    selectView((TextView) view);
                    paymentType = payNumData.getPayment_type();
                    selectedAmount = payNumData.getAll_amount();
                    requestSelectionAmount();
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_choose_pay_num;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == addAccountText) {
            SdkNavigator.getInstance().openChannelWeb(this);
        } else if (v == backButton) {
            finishActivity(this);
        }
        else if (v == payButton) {
            if (!payEnabled) return;
            if(StrUtilsSDK.isExitEmptyParameter(selectedAmount))
                ToastUtils.show(this,getString(R.string.x7_pay_wrong_num_hint));
            else {
            // PayPrecheck gets the final say on the amount and pay_way before anything is
            // submitted.
            if (PayPrecheck.getInstance().checkPayParams(this, selectedAmount, purseData.pay_way))
                submitRecharge(selectedAmount);
        }
        }
    }

    @Override
    protected void onFinishing() {
        // Empties the amount list on finish, which is also purseData's option list.
        StrUtilsSDK.clear((List) payNumList);
        StrUtilsSDK.setNull((List) payNumList);
    }
}
