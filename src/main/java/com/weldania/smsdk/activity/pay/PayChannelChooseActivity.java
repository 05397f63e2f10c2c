/*
 * Lets the user drill down from an already chosen top-level pay way into one or two levels of
 * channels, and returns the chain as an activity result. onCreate rebuilds the earlier choice from
 * a PayWayLinker extra and fetches the first-level list. Each successful fetch goes through
 * selectChannelDetail, which stores the detail, sets chooseStep and redraws through
 * showCurrentStep and refreshSelectedLabels. Row taps reach onPayWayChosen, which fetches the
 * second level, shows a dialog or ends through finishWithResult. The activity and its adapter
 * share payWay, firstPayWay, secondPayWay and chooseStep.
 */
package com.weldania.smsdk.activity.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.myview.MaxHeightRecyclerView;
import com.weldania.base.pay.PayChannelDetailBean;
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
import com.weldania.smsdk.pay.widget.FeeExplainDialog;
import com.weldania.smsdk.pay.widget.PayWayLinker;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.PayWayUtils;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PayChannelChooseActivity extends X7BaseAct2SDK {

    public static final String GID_KEY = "gid";
    public static final String GAME_TYPE_KEY = "gameType";
    /**
     * Read with a default of false in onCreate, so the trailing tip row appears only when the
     * caller sets this extra to true.
     */
    public static final String SHOW_MORE_TIP_KEY = "ShowMorePayChannelTip";
    // --- 输入
    public static final String SELECTED_PAY_WAY_KEY = "SelectedPayWay";
    /**
     * Optional amount; when it has content it is sent with each channel request, together with an
     * add-amount flag of "1".
     */
    public static final String PAY_AMOUNT_KEY = "PayAmount";
    // --- 输出
    public static final String CHOOSE_WHICH_KEY = "CHOOSE_WHICH";
    /**
     * Result extras: CHOOSE_WHICH holds the step (1 or 2) at which the user finished, this one
     * holds the bean picked at that step, and the linker holds the whole chain from the top pay
     * way down.
     */
    public static final String CHOOSE_PAY_WAY_BEAN_KEY = "CHOOSE_PAY_WAY_BEAN";
    public static final String CHOOSE_PAY_WAY_LINKER_KEY = "CHOOSE_PAY_WAY_LINKER";

    private ChannelAdapter adapter;
    private GridLayoutManager layoutManager;

    private TextView selectedOwnerNameView;
    private TextView selectedFirstNameView;
    private ImageView selectedFirstArrowView;
    private TextView noteView;
    private TextView feeExplainView;
    private RelativeLayout costAndFeeLayout;
    private TextView costView, feeView;
    private TextView cancelBtn;

    private MaxHeightRecyclerView channelRecyclerView;

    /**
     * Stays 0 until the first channel fetch succeeds, then becomes 1 or 2. At 0, showCurrentStep,
     * refreshSelectedLabels and onPayWayChosen do nothing.
     */
    private int chooseStep = 0;
    // ---
    private PayChannelDetailBean firstChannelDetail;
    /**
     * Cleared whenever step 1 is selected again, so a return to the first level starts without a
     * second-level list.
     */
    private PayChannelDetailBean secondChannelDetail;
    // ---
    private PayWayBean payWay;                  // 上面的支付方式，必须有
    private PayWayBean firstPayWay;             // 第一个选择的支付方式，如果有第一个选择就应该有可能有第二步
    private PayWayBean secondPayWay;            // 第二个选择的支付方式
    // ---
    private String payAmount;                   // 支付金额
    /**
     * Controls the extra trailing row shown in step 1; see getItemCount and getItemViewType.
     */
    private boolean showMoreTip = true;
    private String gid, gameType;

    /**
     * Redraws the header area and the list for the current step. Step 2, which needs a
     * second-level detail, makes the top pay-way label a back button, shows either the cost
     * summary or the fee-explain link, and lays out rows in two columns. Step 1 shows the
     * fee-explain link and uses one column. In both steps the adapter receives that step's
     * remembered choice so the matching row can be highlighted.
     */
    @SuppressLint("SetTextI18n")
    private void showCurrentStep() {
        if (2 == chooseStep && null != secondChannelDetail) {
            selectedOwnerNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going back clears both choices and reuses the cached first-level detail, so
                    // no new request is made.
                    firstPayWay = null;
                    secondPayWay = null;
                    selectChannelDetail(1, firstChannelDetail);
                }
            });
            // The summary replaces the fee-explain link only when top_show_data is "1" and
            // show_data is present.
            if ("1".equals(secondChannelDetail.getTop_show_data()) && null != secondChannelDetail.getShow_data()) {
                PayChannelDetailBean.ShowDataBean showDataBean = secondChannelDetail.getShow_data();
                feeExplainView.setVisibility(View.INVISIBLE);
                costAndFeeLayout.setVisibility(View.VISIBLE);
                String showAllAmount = showDataBean.getShow_all_amount();
                if (!ArrayUtils.isEmpty(showAllAmount)) {
                    SpannableString spannableString = new SpannableString(showAllAmount + (ArrayUtils.isEmpty(showDataBean.getCurrency_name()) ? "" : showDataBean.getCurrency_name()));
                    if (!ArrayUtils.isEmpty(showDataBean.getCurrency_name())) {
                        // Only the currency suffix is shrunk to 11sp. With amount "100" and
                        // currency "USD" the text is "100USD", and the span covers indices 3 to 6.
                        spannableString.setSpan(new AbsoluteSizeSpan(AppContextHolder.spToPx(11)), showAllAmount.length(), showAllAmount.length() + showDataBean.getCurrency_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    costView.setText(spannableString);
                }
                // The fee line is filled only when channel_fee has content; it shows
                // show_channel_fee, and otherwise keeps its previous text.
                if (!ArrayUtils.isEmpty(showDataBean.getChannel_fee())) {
                    feeView.setText(getContext().getResources().getString(R.string.x7_pay_for_channel) + ":" + showDataBean.getShow_channel_fee());
                }
            } else {
                feeExplainView.setVisibility(View.VISIBLE);
                costAndFeeLayout.setVisibility(View.GONE);
            }
            layoutManager.setSpanCount(2);
            adapter.setData(secondChannelDetail.getMycard_channel_list(), R.layout.x7_item_pay_second_channel, secondPayWay);
        } else if (1 == chooseStep && null != firstChannelDetail) {
            // Step 1 has no previous level, so the back listener from step 2 is removed.
            selectedOwnerNameView.setOnClickListener(null);
            feeExplainView.setVisibility(View.VISIBLE);
            costAndFeeLayout.setVisibility(View.GONE);
            layoutManager.setSpanCount(1);
            adapter.setData(firstChannelDetail.getMycard_channel_list(), R.layout.x7_item_pay_first_channel, firstPayWay);
        }
    }

    /**
     * Header breadcrumb. Step 1 shows only the top pay way. Step 2 adds the first choice and its
     * arrow; if firstPayWay is null, those two views keep their earlier state.
     */
    private void refreshSelectedLabels() {
        if (1 == chooseStep) {
            selectedOwnerNameView.setText(payWay.getPayment_type_desc());
            selectedFirstNameView.setText("");
            selectedFirstNameView.setVisibility(View.GONE);
            selectedFirstArrowView.setVisibility(View.GONE);
        } else if (2 == chooseStep) {
            selectedOwnerNameView.setText(payWay.getPayment_type_desc());
            if (null != firstPayWay) {
                selectedFirstNameView.setText(firstPayWay.getPayment_type_desc());
                selectedFirstNameView.setVisibility(View.VISIBLE);
                selectedFirstArrowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Single entry point after a successful fetch. Selecting step 1 drops any second-level detail,
     * while step 2 keeps firstChannelDetail for the back action in showCurrentStep. A step other
     * than 1 or 2 leaves the details and chooseStep unchanged but still redraws.
     */
    private void selectChannelDetail(int selectedStep, PayChannelDetailBean channelDetail) {
        if (1 == selectedStep) {
            chooseStep = 1;
            firstChannelDetail = channelDetail;
            secondChannelDetail = null;
        } else if (2 == selectedStep) {
            chooseStep = 2;
            secondChannelDetail = channelDetail;
        }
        // The note is shown only when the top pay way's pay_way is "5"; otherwise it is hidden.
        if ("5".equals(payWay.getPay_way())) {
            noteView.setVisibility(View.VISIBLE);
            noteView.setText(R.string.x7_mycard_pay_way_hint);
        } else {
            noteView.setVisibility(View.GONE);
        }
        // Both redraws read chooseStep and the detail fields set above, so they run last.
        showCurrentStep();
        refreshSelectedLabels();
    }

    /**
     * @param step
     *         1，获取第一步信息
     *         2，获取第二步信息
     */
    private void fetchChannelDetails(final int step, PayWayBean payWay) {
        // The flag follows payAmount. For example, payAmount "30" is sent with flag "1", and
        // without an amount the flag stays empty.
        String addPayAmount = "";
        if (!ArrayUtils.isAllEmpty(payAmount)) {
            addPayAmount = "1";
        }
        SdkApiClient.getInstance().getRechargeChannels(getHostActivity(),
                new RequestHelper(),
                gid, gameType,
                payAmount, addPayAmount,
                payWay.getPay_way(), payWay.getPayment_type(),
                new HttpCallback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException exception) {
                        // A network failure only shows a toast; chooseStep and the list stay as
                        // they were.
                        ToastUtils.show(getHostActivity(), AppContextHolder.getString(R.string.x7_net_abnormity));
                    }

                    @Override
                    public void onSuccess(okhttp3.Call call, String responseString) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseString);
                            String errorno = jsonObject.optString("errorno");
                            // errorno "0" marks success; any other value shows errormsg and leaves
                            // the screen unchanged.
                            if ("0".equals(errorno)) {
                                PayChannelDetailBean payChannelDetailBean = JsonParser.fromJson(responseString, PayChannelDetailBean.class);
                                // step is captured from the call, so the response lands in the
                                // matching level. selectChannelDetail is posted with runOnUiThread
                                // because it changes views and the adapter.
                                getHostActivity().runOnUiThread(() -> selectChannelDetail(step, payChannelDetailBean));
                            } else {
                                ToastUtils.show(getHostActivity(), jsonObject.optString("errormsg"));
                            }
                        } catch (Exception e) {
                            // Malformed JSON or a parse failure is only logged, so the screen
                            // keeps its current step.
                            LogUtils.logError(LogUtils.stackTraceOf(e));
                        }
                    }
                });
    }

    /**
     * Handles a row tap. At step 1 it records the first choice and discards the remembered second
     * choice if the first changed. An item whose is_effect is "-1" then only shows its no-effect
     * dialog, one whose has_channel_details is "1" fetches the second level, and any other
     * finishes with the two-level chain. At step 2 it finishes with the three-level chain.
     */
    private void onPayWayChosen(PayWayBean payWayBean) {
        if (1 == chooseStep) {
            try {
                if (null != firstPayWay && !PayWayUtils.isSamePayWay(payWayBean, firstPayWay)) {
                    // 选择了不同的支付，二级支付要丢弃
                    secondPayWay = null;
                }
            } catch (Exception e) {
                // If the comparison throws, the second choice is dropped as well.
                secondPayWay = null;
                e.printStackTrace();
            }
            // Assigned before the branches below, so the choice is remembered even when only the
            // dialog is shown.
            firstPayWay = payWayBean;
            if ("-1".equals(payWayBean.getIs_effect())) {
                DialogUtil2.getInstance().showOneButtonDialog(getHostActivity(), payWayBean.getNo_effect_title(), payWayBean.getNo_effect_tips());
            } else {
                if ("1".equals(payWayBean.getHas_channel_details())) {
                    fetchChannelDetails(2, payWayBean);
                } else {
                    finishWithResult(chooseStep, firstPayWay, PayWayLinker.link(payWay, firstPayWay));
                }
            }
        } else if (2 == chooseStep) {
            secondPayWay = payWayBean;
            finishWithResult(chooseStep, secondPayWay, PayWayLinker.link(payWay, firstPayWay, secondPayWay));
        }
    }

    /**
     * Packs the step, the picked bean and the linker chain into a RESULT_OK intent and closes. The
     * cancel button instead calls finish without setting a result.
     */
    private void finishWithResult(int selectedStep, PayWayBean selectedPayWay, PayWayLinker payWayLinker) {
        Intent intent = new Intent();
        intent.putExtra(CHOOSE_WHICH_KEY, selectedStep);
        intent.putExtra(CHOOSE_PAY_WAY_BEAN_KEY, selectedPayWay);
        intent.putExtra(CHOOSE_PAY_WAY_LINKER_KEY, payWayLinker);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_dialog_pay_channel_select;
    }

    /**
     * Lets the anonymous callbacks and the adapter use the activity itself as the Context.
     */
    public Activity getHostActivity() {
        return PayChannelChooseActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getIntent()) {
            gid = getIntent().getStringExtra(GID_KEY);
            gameType = getIntent().getStringExtra(GAME_TYPE_KEY);
            // Defaults to false, replacing the field's initial true when the caller omits the
            // extra.
            showMoreTip = getIntent().getBooleanExtra(SHOW_MORE_TIP_KEY, false);
            PayWayLinker payWays = getIntent().getParcelableExtra(SELECTED_PAY_WAY_KEY);
            // This local shadows the field; initFromLinker copies it into the field.
            String payAmount = getIntent().getStringExtra(PAY_AMOUNT_KEY);
            // Without a linker that carries a top pay way, only a toast is shown. Nothing is
            // fetched, chooseStep stays 0 and the list stays empty.
            if (null == payWays || null == payWays.getBean()) {
                ToastUtils.show(getHostActivity(), AppContextHolder.getString(R.string.x7_get_child_chennel_please_specified_pay));
            } else {
                // The earlier chain is restored first, so the previous first and second choices
                // come back highlighted when each level loads.
                initFromLinker(payWays, payAmount);
                fetchChannelDetails(1, payWay);
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        ((ViewGroup) findViewById(R.id.root_view)).setBackground(null);     // 删除原背景
        selectedOwnerNameView = findViewById(R.id.pay_channel_selected_owner_name_tv);
        selectedFirstNameView = findViewById(R.id.pay_channel_selected_first_name_tv);
        selectedFirstArrowView = findViewById(R.id.pay_channel_selected_first_name_arrow_tv);
        noteView = findViewById(R.id.pay_channel_note_tv);
        noteView.setVisibility(View.GONE);
        feeExplainView = findViewById(R.id.pay_channel_fee_explain_tv);
        // The fee-explain link and the cost summary both open the same explanation dialog in
        // onClick.
        feeExplainView.setOnClickListener(this);
        costAndFeeLayout = findViewById(R.id.pay_channel_cost_and_fee_ll);
        costAndFeeLayout.setOnClickListener(this);
        costView = findViewById(R.id.pay_channel_cost_tv);
        feeView = findViewById(R.id.pay_channel_fee_tv);
        cancelBtn = findViewById(R.id.select_cancel_tv);
        cancelBtn.setOnClickListener(this);
        adapter = new ChannelAdapter();
        // Starts at one column; showCurrentStep switches it per step.
        layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        channelRecyclerView = findViewById(R.id.pay_channel_max_height_rv);
        channelRecyclerView.setLayoutManager(layoutManager);
        channelRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == cancelBtn) {
            finish();
        } else if (v == feeExplainView || v == costAndFeeLayout) {
            FeeExplainDialog payMethodModeFeeExplainDialog = new FeeExplainDialog(getHostActivity());
            payMethodModeFeeExplainDialog.show();
        }
    }

    /**
     * Walks the incoming chain: its head becomes payWay, the next node firstPayWay and the one
     * after that secondPayWay. For example, A→B→C gives A, B and C, while A→B assigns only payWay
     * and firstPayWay. Cached details and chooseStep are reset, so nothing is drawn until the
     * step-1 fetch returns.
     */
    public void initFromLinker(PayWayLinker payWayLinker, String payAmount) {
        if (null == payWayLinker || null == payWayLinker.getBean()) return;
        chooseStep = 0;
        this.payAmount = payAmount;
        this.payWay = payWayLinker.getBean();
        PayWayLinker nextLinker = payWayLinker;
        if (null != nextLinker.getNext()) {
            firstPayWay = nextLinker.getNext().getBean();
            nextLinker = nextLinker.getNext();
        }
        if (null != nextLinker.getNext()) {
            secondPayWay = nextLinker.getNext().getBean();
        }
        firstChannelDetail = null;
        secondChannelDetail = null;
    }

    /**
     * One adapter serves both steps. setData swaps in the row layout and the remembered choice,
     * and the selection is kept both as the bean and as its adapter position.
     */
    private class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {
        private List<PayWayBean> payWays = new ArrayList<>();
        private int layoutRes;
        private PayWayBean selectedPayWay;
        private int selectedPosition;

        public void setData(List<PayWayBean> payWays, int layoutRes, PayWayBean payWay) {
            this.payWays = payWays;
            this.layoutRes = layoutRes;
            this.selectedPayWay = payWay;
            // The position is unknown until a bound row matches selectedPayWay, so it starts at
            // -1.
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        @Override
        @NonNull
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 3 is the trailing tip row from getItemViewType; every other type inflates the
            // current step's row layout.
            if (viewType == 3) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.x7_item_pay_channel_more_channel_tip, parent, false);
                return new MoreTipViewHolder(itemView);
            }
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutRes, parent, false);
            return new ChannelViewHolder(itemView);
        }

        /**
         * 更新展示数据
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
            if (1 == chooseStep && position == payWays.size()) return;      // 更多支付方式，不用显示
            PayWayBean payWay = payWays.get(position);
            Context context = holder.itemView.getContext();
            if (null != payWay) {
                // 点击事件
                holder.itemView.setOnClickListener(v -> {
                    int preSelectedPosition = -1;
                    // The old position counts only if something was selected and the index is
                    // still inside the list, so an index beyond the list is not refreshed.
                    if (null != selectedPayWay && 0 <= selectedPosition && selectedPosition < getItemCount()) {
                        preSelectedPosition = selectedPosition;
                    }
                    selectedPayWay = payWay;
                    selectedPosition = holder.getAdapterPosition();
                    // The tapped row is restyled directly rather than rebound, and only the
                    // previous row is rebound to lose its highlight.
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.base_white));
                    if (null != holder.feeView) {
                        holder.feeView.setTextColor(context.getResources().getColor(R.color.base_white));
                    }
                    holder.bgLayout.setBackgroundResource(R.drawable.x7_bg_solid_12cdb0_corner_5);
                    if (-1 != preSelectedPosition) {
                        notifyItemChanged(preSelectedPosition);
                    }
                    // The tap is forwarded after the local highlight, and onPayWayChosen may then
                    // start a fetch or finish the activity.
                    onPayWayChosen(payWay);
                });

                // 更新选择状态
                if (PayWayUtils.isSamePayWay(payWay, selectedPayWay)) {
                    // Binding is what fills selectedPosition again after setData reset it to -1.
                    selectedPosition = holder.getAdapterPosition();
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.base_white));
                    holder.bgLayout.setBackgroundResource(R.drawable.x7_bg_solid_12cdb0_corner_5);
                } else {
                    holder.nameView.setTextColor(context.getResources().getColor(R.color.base_white));
                    holder.bgLayout.setBackgroundResource(R.drawable.x7_bg_solid_19ffffff_corner_5);
                }

                // 更新名称
                holder.nameView.setText(payWay.getPayment_type_desc());

                // 标签
                if ("1".equals(payWay.isShowLastPayway) || "1".equals(payWay.isShowTag)) {
                    holder.tagView.setVisibility(View.VISIBLE);
                    // The "last use" label takes priority over tagName. With isShowTag "1" but no
                    // tagName, the tag is hidden again.
                    if ("1".equals(payWay.isShowLastPayway)) {
                        holder.tagView.setText(R.string.x7_last_use);
                    } else if (!StringUtils.isEmpty(payWay.tagName)) {
                        holder.tagView.setText(payWay.tagName);
                    } else {
                        holder.tagView.setVisibility(View.GONE);
                    }
                    // The tag background is recoloured per row. If it is not a GradientDrawable,
                    // the cast throws and a fresh red_yuan_bj drawable is used instead.
                    GradientDrawable gradientDrawable = null;
                    try {
                        gradientDrawable = (GradientDrawable) holder.tagView.getBackground();
                    } catch (Exception e) {
                        LogUtils.logError(LogUtils.stackTraceOf(e));
                        gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.red_yuan_bj);
                    }
                    if (null != gradientDrawable) {
                        // mutate gives this view its own drawable state, so setting the colour
                        // does not change other views that share the drawable.
                        gradientDrawable = (GradientDrawable) gradientDrawable.mutate();
                        try {
                            // payWay.color must be a string Color.parseColor accepts, such as
                            // "#RRGGBB"; a null or malformed value falls back to the fixed colour
                            // below.
                            gradientDrawable.setColor(Color.parseColor(payWay.color));
                        } catch (Exception e) {
                            LogUtils.logError(LogUtils.stackTraceOf(e));
                            gradientDrawable.setColor(Color.parseColor("#fb0651"));
                        }
                        holder.tagView.setBackground(gradientDrawable);
                    }
                } else {
                    holder.tagView.setVisibility(View.GONE);
                }

                // 更新二级名称
                if (null != holder.secondNameView) {
                    if (TextUtils.isEmpty(payWay.getPayment_type_subtitle())) {
                        holder.secondNameView.setVisibility(View.GONE);
                        holder.secondNameView.setText("");
                    } else {
                        holder.secondNameView.setVisibility(View.VISIBLE);
                        holder.secondNameView.setText(payWay.getPayment_type_subtitle());
                    }
                }

                // 更新费用
                if (null != holder.costView && null != holder.feeView) {
                    // Fee text is white on the highlighted row and grey otherwise, matching the
                    // background chosen above.
                    if (PayWayUtils.isSamePayWay(payWay, selectedPayWay)) {
                        holder.feeView.setTextColor(context.getResources().getColor(R.color.base_white));
                    } else {
                        holder.feeView.setTextColor(context.getResources().getColor(R.color.x7base_gray_99));
                    }
                    String showAllAmount = payWay.getShow_all_amount();
                    if (!ArrayUtils.isEmpty(showAllAmount)) {
                        SpannableString spannableString = new SpannableString(showAllAmount + (ArrayUtils.isEmpty(payWay.getCurrency_name()) ? "" : payWay.getCurrency_name()));
                        if (!ArrayUtils.isEmpty(payWay.getCurrency_name())) {
                            // Same suffix sizing as the step-2 summary in showCurrentStep; for
                            // example, "100USD" shrinks indices 3 to 6.
                            spannableString.setSpan(new AbsoluteSizeSpan(AppContextHolder.spToPx(11)), showAllAmount.length(), showAllAmount.length() + payWay.getCurrency_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.costView.setVisibility(View.VISIBLE);
                        holder.costView.setText(spannableString);
                        // The fee line needs both has_channel_fee and channel_fee to have content.
                        // Without an amount, the fee view is not touched in this block.
                        if (!ArrayUtils.isAllEmpty(payWay.getHas_channel_fee()) && !ArrayUtils.isEmpty(payWay.getChannel_fee())) {
                            holder.feeView.setVisibility(View.VISIBLE);
                            holder.feeView.setText(context.getResources().getString(R.string.x7_pay_for_channel) + ":" + payWay.getShow_channel_fee());
                        } else {
                            holder.feeView.setVisibility(View.GONE);
                        }
                    } else {
                        holder.costView.setVisibility(View.GONE);
                    }
                    // Runs last, so a channel_rate replaces any fee text set above and makes the
                    // view visible even when no amount was shown.
                    if (!ArrayUtils.isEmpty(payWay.getChannel_rate())) {
                        holder.feeView.setVisibility(View.VISIBLE);
                        holder.feeView.setText(context.getResources().getString(R.string.x7_need_channel_fee_rate) + ":" + payWay.getChannel_rate());
                    }
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // The extra row exists only in step 1 with showMoreTip, at the index just past the
            // data. For example, four channels give rows at positions 0–3 and the tip at position
            // 4.
            if (showMoreTip && 1 == chooseStep && position == payWays.size()) {
                return 3;
            }
            // Using the step as the view type keeps step-1 and step-2 holders apart. Each step
            // inflates a different layoutRes, and RecyclerView reuses holders by type.
            return chooseStep;
        }

        @Override
        public int getItemCount() {
            // Counts the tip row in exactly the case getItemViewType does; if the two disagreed,
            // the adapter would ask for a row past the list.
            if (showMoreTip && 1 == chooseStep) return payWays.size() + 1;
            else return payWays.size();
        }
    }

    /**
     * Row views are looked up by id, and a layout without one of them leaves that field null. That
     * is why onBindViewHolder checks secondNameView, costView and feeView before use.
     */
    private static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup bgLayout;
        private TextView nameView;
        private TextView secondNameView;
        private TextView costView, feeView;
        private TextView tagView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            bgLayout = itemView.findViewById(R.id.pay_channel_item_bg_layout);
            nameView = itemView.findViewById(R.id.pay_channel_name_tv);
            secondNameView = itemView.findViewById(R.id.pay_channel_second_name_tv);
            costView = itemView.findViewById(R.id.pay_channel_cost_tv);
            feeView = itemView.findViewById(R.id.pay_channel_fee_tv);
            tagView = itemView.findViewById(R.id.pay_channel_tag_tv);
        }
    }

    /**
     * The tip row reuses the same lookups but is not filled with data, because onBindViewHolder
     * returns early for that position in step 1.
     */
    private static class MoreTipViewHolder extends ChannelViewHolder {

        public MoreTipViewHolder(View itemView) {
            super(itemView);
        }
    }
}
