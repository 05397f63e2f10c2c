/*
 * Shows a bottom dialog where the user picks a first-level and then a second-level payment channel
 * under an owning pay way, with the channel lists fetched from the server. A caller binds a
 * PayWayLinker chain through showWithLinker, which requests the first level. Each successful
 * response passes to enterLevel, which stores the detail, redraws the list and header, and then
 * shows the window; show() itself does nothing. Row taps go to selectPayWay, which either fetches
 * the second level or reports the choice to the PayChannelSelectListener, with the chain from
 * owner to picked channel. The level field controls the adapter's layout, span count and the extra
 * tip row.
 */
package com.weldania.smsdk.pay.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.myview.MaxHeightRecyclerView;
import com.weldania.base.myview.dialog.BaseBottomDialog;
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
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.PayWayUtils;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class PayChannelSelectDialog 
extends BaseBottomDialog
 implements View.OnClickListener {

    private TextView ownerNameTv;
    private TextView firstNameTv;
    private ImageView firstArrowIv;
    private TextView noteTv;
    private TextView feeExplainTv;
    private TextView costTv;
    private TextView feeTv;
    private RelativeLayout costAndFeeLayout;
    private TextView cancelTv;

    private ChannelAdapter adapter;
    private GridLayoutManager layoutManager;
    private MaxHeightRecyclerView channelRecyclerView;

    private Activity activity;
    private String orderNo,sessionId;

    /**
     * When true at level 1, the adapter adds one extra tip row after the channels.
     */
    private boolean moreChannelEnabled = true;

    /**
     * selectedPayWay is the head of the bound chain, the owning pay way. firstPayWay and
     * secondPayWay are the picks at levels 1 and 2, and the adapter also uses them to decide which
     * row to highlight.
     */
    private PayWayBean selectedPayWay, firstPayWay, secondPayWay;
    /**
     * These hold cached server responses. firstChannelDetail stays set at level 2, so tapping the
     * owner name redraws level 1 without a new request.
     */
    private PayChannelDetailBean firstChannelDetail, secondChannelDetail;

    /**
     * This value is sent with every channel request; when it is non-empty, it also makes map_flag
     * "1".
     */
    private String extraInfo;

    PayChannelSelectDialog(@NonNull Activity context) {
        super(context, R.style.DialoguploadLoadLucency);
        initView(context);
        activity = context;
    }

    private Activity getActivity() {
        return activity;
    }

    private void initView(Context context) {
        setContentView(R.layout.x7_dialog_pay_channel_select);
        setCanceledOnTouchOutside(true);
        initWindow();

        // 窗口高度设置
        View rootView = findViewById(R.id.root_view);
        ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
        // The content height is 75% of the screen height in either orientation. For example, 1920
        // px gives 1440 px.
        layoutParams.height = (int)(AppContextHolder.getScreenHeight() * 0.75f);

        ownerNameTv = findViewById(R.id.pay_channel_selected_owner_name_tv);
        firstNameTv = findViewById(R.id.pay_channel_selected_first_name_tv);
        firstArrowIv = findViewById(R.id.pay_channel_selected_first_name_arrow_tv);
        noteTv = findViewById(R.id.pay_channel_note_tv);
        feeExplainTv = findViewById(R.id.pay_channel_fee_explain_tv);
        feeExplainTv.setOnClickListener(this);
        costAndFeeLayout = findViewById(R.id.pay_channel_cost_and_fee_ll);
        costAndFeeLayout.setOnClickListener(this);
        costTv = findViewById(R.id.pay_channel_cost_tv);
        feeTv = findViewById(R.id.pay_channel_fee_tv);
        cancelTv = findViewById(R.id.select_cancel_tv);
        cancelTv.setOnClickListener(this);

        adapter = new ChannelAdapter();
        // The span count starts at 1; refreshChannels sets it to 1 or 2 for each level.
        layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        channelRecyclerView = findViewById(R.id.pay_channel_max_height_rv);
        channelRecyclerView.setLayoutManager(layoutManager);
        channelRecyclerView.setAdapter(adapter);
    }

    /**
     * 给所有的可选Channels设置对应的adapter
     */
    @SuppressLint("SetTextI18n")
    private void refreshChannels() {
        // At level 1, the owner name is not clickable and the rows form a one-column list
        // highlighted by firstPayWay. The header shows the fee-explain link instead of the totals.
        if (level == 1 && firstChannelDetail != null) {
            ownerNameTv.setOnClickListener(null);
            feeExplainTv.setVisibility(View.VISIBLE);
            costAndFeeLayout.setVisibility(View.GONE);
            layoutManager.setSpanCount(1);
            adapter.setChannels(firstChannelDetail.getMycard_channel_list(),
                    R.layout.x7_item_pay_first_channel, firstPayWay);
        } else if (level == 2 && secondChannelDetail != null) {
            // At level 2, the owner name works as a back button.
            ownerNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both picks are cleared, so no row is highlighted when level 1 redraws from
                    // the cached detail.
                    firstPayWay = secondPayWay = null;
                    enterLevel(1, firstChannelDetail);
                }
            });

            // When top_show_data is "1" and show data exists, the header shows the total and
            // channel fee in place of the explain link.
            if ("1".equals(secondChannelDetail.getTop_show_data()) && secondChannelDetail.getShow_data() != null) {
                PayChannelDetailBean.ShowDataBean showDataBean = secondChannelDetail.getShow_data();
                feeExplainTv.setVisibility(View.INVISIBLE);
                costAndFeeLayout.setVisibility(View.VISIBLE);

                String allAmount = showDataBean.getShow_all_amount();
                if (!ArrayUtils.isEmpty(allAmount)) {
                    // The currency name goes after the amount in a smaller 11 dp size. For
                    // example, "100" plus "USD" gives "100USD", with indexes 3 to 6 shrunk.
                    SpannableString spannableString = new SpannableString(allAmount + (ArrayUtils.isEmpty(showDataBean.getCurrency_name()) ? "" : showDataBean.getCurrency_name()));
                    if (!ArrayUtils.isEmpty(showDataBean.getCurrency_name())) {
                        spannableString.setSpan(new AbsoluteSizeSpan(AppContextHolder.dpToPx(11)),
                                allAmount.length(), allAmount.length() + showDataBean.getCurrency_name().length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    costTv.setText(spannableString);
                }

                if (!ArrayUtils.isEmpty(showDataBean.getChannel_fee())) {
                    feeTv.setText(getContext().getResources().getString(R.string.x7_pay_for_channel) + ":" + showDataBean.getShow_channel_fee());
                }
            } else {
                feeExplainTv.setVisibility(View.VISIBLE);
                costAndFeeLayout.setVisibility(View.GONE);
            }

            // The second-level channels use a two-column grid, highlighted by secondPayWay.
            layoutManager.setSpanCount(2);
            adapter.setChannels(secondChannelDetail.getMycard_channel_list(),
                    R.layout.x7_item_pay_second_channel, secondPayWay);
        }
    }

    /**
     * The header reads "owner" at level 1 and "owner > first pick" at level 2. It needs
     * selectedPayWay, which bindLinker sets.
     */
    private void refreshLabels() {
        if (level == 1) {
            ownerNameTv.setText(selectedPayWay.getPayment_type_desc());
            firstNameTv.setText("");
            firstNameTv.setVisibility(View.GONE);
            firstArrowIv.setVisibility(View.GONE);
        } else if (level == 2) {
            ownerNameTv.setText(selectedPayWay.getPayment_type_desc());
            if (firstPayWay != null) {
                firstNameTv.setText(firstPayWay.getPayment_type_desc());
                firstNameTv.setVisibility(View.VISIBLE);
                firstArrowIv.setVisibility(View.VISIBLE);
            }
        }
    }

    // 0-初始 1-选择一级渠道 2-选择二级渠道
    private int level = 0;
    /**
     * The level passed in here shadows the field. Level 1 drops any second-level detail, while
     * level 2 keeps the first-level detail for going back. Other values only redraw.
     */
    private void enterLevel(int level, PayChannelDetailBean channelDetailBean) {
        if (level == 1) {
            this.level = 1;
            this.firstChannelDetail = channelDetailBean;
            this.secondChannelDetail = null;
        } else if (level == 2) {
            this.level = 2;
            this.secondChannelDetail = channelDetailBean;
        }

        refreshChannels();
        refreshLabels();

        // The real show happens only here, via super.show(), because this class's show() is empty.
        if (!isShowing()) {
            super.show();
        }
    }

    private void requestChannelDetail(int level, PayWayBean payWayBean) {
        String map_flag = "";
        // map_flag tells the server whether extraInfo was supplied: "1" when ArrayUtils reports it
        // non-empty, otherwise an empty string.
        if (!ArrayUtils.isAllEmpty(new String[]{extraInfo})) {
            map_flag = "1";
        }
        SdkApiClient.getInstance().getRechargeChannels(getActivity(),new RequestHelper(),
                orderNo, sessionId, extraInfo, map_flag, payWayBean.getPay_way(), payWayBean.getPayment_type(), new HttpCallback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_net_abnormity));
                    }

                    @Override
                    public void onSuccess(Call call, String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            // Only an errorno of "0" is treated as success; any other value shows
                            // the server's errormsg as a toast.
                            if ("0".equals(object.optString("errorno"))) {
                                PayChannelDetailBean channelDetailBean = JsonParser.fromJson(response, PayChannelDetailBean.class);

                                // enterLevel touches views, so it is posted to the UI thread.
                                getActivity().runOnUiThread(() ->{
                                    enterLevel(level, channelDetailBean);
                                });

                            } else {
                                ToastUtils.show(getActivity(), object.optString("errormsg"));
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged, so the dialog neither shows nor
                            // changes level.
                            LogUtils.e(LogUtils.getStackTrace(e));
                        }
                    }
                });
    }

    private void selectPayWay(PayWayBean payWayBean) {
        if (level == 1) {
            try {
                // A different level-1 pick invalidates the old second-level pick. If the
                // comparison throws, the second-level pick is cleared as well.
                if (firstPayWay != null && !PayWayUtils.isSamePayWay(payWayBean, firstPayWay)) {
                    secondPayWay = null;
                }
            } catch (Exception e) {
                secondPayWay = null;
                e.printStackTrace();
            }

            firstPayWay = payWayBean;
            // When is_effect is "-1", a notice dialog opens with the pay way's own title and tips,
            // and nothing is requested or reported. When has_channel_details is "1", the second
            // level is fetched. Otherwise the level-1 pick is final.
            if ("-1".equals(payWayBean.getIs_effect())) {
                DialogUtil2.getInstance().showOneButtonDialog(getActivity(), payWayBean.getNo_effect_title(), payWayBean.getNo_effect_tips());
            } else if ("1".equals(payWayBean.getHas_channel_details())) {
                requestChannelDetail(2, payWayBean);
            } else {
                if (listener != null) {
                    // The chain passed on runs from the owner to the first pick.
                    listener.onPayWaySelected(this, level, firstPayWay, PayWayLinker.link(selectedPayWay, firstPayWay));
                }
            }
        } else if (level == 2) {
            secondPayWay = payWayBean;
            if (listener != null) {
                // The chain passed on runs from the owner through the first pick to the second
                // pick.
                listener.onPayWaySelected(this, level, secondPayWay, PayWayLinker.link(selectedPayWay, firstPayWay, secondPayWay));
            }
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /*                                          逻辑方法                                           */
    /*--------------------------------------------------------------------------------------------*/

    void setOrderInfo(String orderNo,String sessionId) {
        this.orderNo = orderNo;
        this.sessionId = sessionId;
    }

    void setMoreChannelEnabled(boolean moreChannelEnabled) {
        this.moreChannelEnabled = moreChannelEnabled;
    }

    @Override
    public void initWindow() {
        super.initWindow();
        Window window = getWindow();
        if (window == null) return;

        int screenWidth = ContentLayoutManager.getScreenWidth(getContext());
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity =(ContentLayoutManager.isSide("RIGHT") ? Gravity.END : Gravity.START) | Gravity.BOTTOM;
        int padding;
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            padding = screenWidth - AppContextHolder.dpToPx(350);
        } else {
            padding = AppContextHolder.dpToPx(67);
        }

        layoutParams.width = screenWidth - padding;
        window.setAttributes(layoutParams);
    }

    /**
     * 空实现：对话框在渠道数据加载完成后才显示
     */
    @Override
    public void show() {}

    /**
     * Shows the dialog for a chain. A missing chain or chain head produces a toast and no request.
     * Otherwise the window appears only after the first-level response arrives.
     */
    public void showWithLinker(PayWayLinker payWayLinker, String extraInfo) {
        if (payWayLinker == null || payWayLinker.bean == null) {
            ToastUtils.show(getActivity(), AppContextHolder.getString(R.string.x7_get_child_chennel_please_specified_pay));
            return;
        }

        bindLinker(payWayLinker, extraInfo);
        requestChannelDetail(1, selectedPayWay);
    }

    /*--------------------------------------------------------------------------------------------*/
    /*                                         事件处理                                           */
    /*--------------------------------------------------------------------------------------------*/

    @Override
    public void onClick(View v) {
        if (v == cancelTv) {
            // Cancel does not dismiss the dialog here; it only forwards to the listener, if one is
            // set.
            if (listener != null) listener.onDismiss(this);
        } else if (v == feeExplainTv || v == costAndFeeLayout) {
            // The header link and the cost-and-fee block both open a new fee explanation dialog on
            // each tap.
            new FeeExplainDialog(getActivity()).show();
        }
    }

    /*--------------------------------------------------------------------------------------------*/
    /*                                          事件监听                                           */
    /*--------------------------------------------------------------------------------------------*/

    private PayChannelSelectListener listener;
    public void setListener(PayChannelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the dialog to level 0 for a new chain. The head becomes the owning pay way, the
     * second node the first-level pick and the third node the second-level pick. The cached
     * details are cleared, so the next screens come from fresh requests.
     */
    public void bindLinker(PayWayLinker payWayLinker, String extraInfo) {
        if (payWayLinker == null || payWayLinker.bean == null) return;
        level = 0;
        this.extraInfo = extraInfo;
        selectedPayWay = payWayLinker.bean;
        if (payWayLinker.next != null) {
            payWayLinker = payWayLinker.next;
            firstPayWay = payWayLinker.bean;
        }
        if (payWayLinker.next != null) {
            secondPayWay = payWayLinker.next.bean;
        }
        firstChannelDetail = null;
        secondChannelDetail = null;
         // The extra note appears only when the owner's pay_way is "5".
         if ("5".equals(selectedPayWay.getPay_way())) {
             noteTv.setVisibility(View.VISIBLE);
             noteTv.setText(R.string.x7_mycard_pay_way_hint);
         } else {
             noteTv.setVisibility(View.GONE);
         }
    }

    /**
     * Receives a final channel choice, with its level and the chain leading to it, or a cancel
     * tap.
     */
    public interface PayChannelSelectListener {
        void onPayWaySelected(PayChannelSelectDialog dialog, int level, PayWayBean payWay, PayWayLinker payWayLinker);
        void onDismiss(PayChannelSelectDialog dialog);
    }

    /*--------------------------------------------------------------------------------------------*/
    /*                                         Adapters                                           */
    /*--------------------------------------------------------------------------------------------*/

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

        /**
         * The row list, row layout and highlighted pay way are all replaced together by
         * setChannels. selectedPayWay here is the adapter's own copy and shadows the dialog field
         * of the same name.
         */
        private List<PayWayBean> channels = new ArrayList<>();
        private int channelLayoutRes;
        private PayWayBean selectedPayWay;
        private int selectedPosition;

        public void setChannels(List<PayWayBean> payWayBeans, int channelLayoutRes, PayWayBean selectedPayWay) {
            this.channels = payWayBeans;
            this.channelLayoutRes = channelLayoutRes;
            this.selectedPayWay = selectedPayWay;
            // -1 means no highlighted row is known yet. Binding or a click fills it in.
            selectedPosition = -1;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Type 3 is the tip row. Every other type inflates the layout given to setChannels.
            if (viewType == 3) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.x7_item_pay_channel_more_channel_tip, parent, false);
                return new MoreChannelViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(channelLayoutRes, parent, false);
            return new ChannelViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
            // The extra tip row at level 1 has no channel behind it, so there is nothing to bind.
            if (level == 1 && position == channels.size()) return;

            PayWayBean channel = channels.get(position);
            Context context = holder.itemView.getContext();
            if (channel != null) {
                holder.itemView.setOnClickListener(v -> {
                    int lastSelectedPosition = -1;
                    // The previous highlighted row is remembered only when its position is still
                    // within range, so that it can be redrawn as unselected.
                    if (selectedPayWay != null && selectedPosition >= 0 && selectedPosition < getItemCount()) {
                        lastSelectedPosition = selectedPosition;
                    }
                    selectedPayWay = channel;
                    selectedPosition = holder.getAdapterPosition();

                    // The tapped row is repainted right away through its holder. The old row is
                    // redrawn through notifyItemChanged before navigation or reporting starts.
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.base_white));
                    if (holder.feeTv != null) {
                        holder.feeTv.setTextColor(context.getResources().getColor(R.color.base_white));
                    }
                    holder.itemBg.setBackgroundResource(R.drawable.x7_bg_solid_12cdb0_corner_5);

                    if (lastSelectedPosition != -1)
                        notifyItemChanged(lastSelectedPosition);

                    selectPayWay(channel);
                });

                // Matching rows also record their position while binding, so a later click can
                // refresh the right old row.
                if (PayWayUtils.isSamePayWay(channel, selectedPayWay)) {
                    selectedPosition = holder.getAdapterPosition();
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.base_white));
                    holder.itemBg.setBackgroundResource(R.drawable.x7_bg_solid_12cdb0_corner_5);
                } else {
                    holder.nameTv.setTextColor(context.getResources().getColor(R.color.base_white));
                    holder.itemBg.setBackgroundResource(R.drawable.x7_bg_solid_19ffffff_corner_5);
                }

                holder.nameTv.setText(channel.getPayment_type_desc());

                // Tag
                if ("1".equals(channel.isShowLastPayway) || "1".equals(channel.isShowTag)) {
                    // The "last used" label takes priority over tagName. With the flag set but no
                    // name, the tag stays hidden.
                    holder.tagTv.setVisibility(View.VISIBLE);
                    if ("1".equals(channel.isShowLastPayway)) {
                        holder.tagTv.setText(R.string.x7_last_use);
                    } else if (!StringUtils.isEmpty(channel.tagName)) {
                        holder.tagTv.setText(channel.tagName);
                    } else {
                        holder.tagTv.setVisibility(View.GONE);
                    }
                    GradientDrawable tagBg;
                    try {
                        // If the tag background is not a GradientDrawable, the cast fails and a
                        // drawable resource is used instead.
                        tagBg = (GradientDrawable) holder.tagTv.getBackground();
                    } catch (Exception e) {
                        LogUtils.e(LogUtils.getStackTrace(e));
                        tagBg = (GradientDrawable) ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.red_yuan_bj);
                    }

                    if (tagBg != null) {
                        // mutate() is called before recoloring so the color change stays on this
                        // view and is not carried by other users of the same drawable.
                        tagBg = (GradientDrawable) tagBg.mutate();
                        try {
                            tagBg.setColor(Color.parseColor(channel.color));
                        } catch (Exception e) {
                            LogUtils.e(LogUtils.getStackTrace(e));
                            // A missing or unparsable color string falls back to a fixed color.
                            tagBg.setColor(Color.parseColor("#fb0651"));
                        }
                        holder.tagTv.setBackground(tagBg);
                    }
                } else {
                    holder.tagTv.setVisibility(View.GONE);
                }


                // 第二个名字
                if (holder.secondNameTv != null) {
                    if (TextUtils.isEmpty(channel.getPayment_type_subtitle())) {
                        holder.secondNameTv.setVisibility(View.GONE);
                        holder.secondNameTv.setText("");
                    } else {
                        holder.secondNameTv.setVisibility(View.VISIBLE);
                        holder.secondNameTv.setText(channel.getPayment_type_subtitle());
                    }
                }

                // Cost and fee are drawn only for row layouts that contain both views.
                if (holder.costTv != null && holder.feeTv != null) {
                    if (PayWayUtils.isSamePayWay(channel, selectedPayWay)) {
                        holder.feeTv.setTextColor(context.getResources().getColor(R.color.base_white));
                    } else {
                        holder.feeTv.setTextColor(context.getResources().getColor(R.color.x7base_gray_99));
                    }

                    // 金额展示
                    String allAmount = channel.getShow_all_amount();
                    if (!ArrayUtils.isEmpty(allAmount)) {
                        SpannableString spannableString = new SpannableString(allAmount + (ArrayUtils.isEmpty(channel.getCurrency_name()) ? "" : channel.getCurrency_name()));
                        if (!ArrayUtils.isEmpty(channel.getCurrency_name())) {
                            spannableString.setSpan(new AbsoluteSizeSpan(AppContextHolder.dpToPx(11)),
                                    allAmount.length(), allAmount.length()+ channel.getCurrency_name().length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.costTv.setVisibility(View.VISIBLE);
                        holder.costTv.setText(spannableString);
                        // The fee line is hidden when either has_channel_fee or channel_fee is
                        // empty.
                        if (ArrayUtils.isAllEmpty(new String[]{channel.getHas_channel_fee()}) || ArrayUtils.isEmpty(channel.getChannel_fee())) {
                            // 渠道费
                            holder.feeTv.setVisibility(View.GONE);
                        } else {
                            // 渠道费
                            holder.feeTv.setVisibility(View.VISIBLE);
                            holder.feeTv.setText(context.getResources().getString(R.string.x7_pay_for_channel) + ":" + channel.getShow_channel_fee());
                        }
                    } else {
                        holder.costTv.setVisibility(View.GONE);
                    }


                    // A channel rate runs last, so it overwrites any fee text and forces the fee
                    // line visible.
                    if (!ArrayUtils.isEmpty(channel.getChannel_rate())) {
                        holder.feeTv.setVisibility(View.VISIBLE);
                        holder.feeTv.setText(context.getResources().getString(R.string.x7_need_channel_fee_rate) + ":" + channel.getChannel_rate());
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // At level 1 with the tip enabled, the count is one more than the channel list. For
            // example, 4 channels give 5 items, and position 4 is the tip.
            return moreChannelEnabled && level == 1 ? channels.size() + 1: channels.size();
        }

        /**
         * 0-初始
         * 1-选择一级渠道
         * 2-选择二级渠道
         * 3-更多渠道提示，只有在“一级渠道”的层次下有才会显示
         */
        @Override
        public int getItemViewType(int position) {
            // The type is 3 only for the extra last position at level 1.
            if (moreChannelEnabled && (level == 1 && position == channels.size() )) {
                return 3;
            }
            // Otherwise the type is the current level.
            return level;
        }
    }

    /**
     * The views are looked up by id. secondNameTv, costTv and feeTv may be absent in some row
     * layouts, which is why binding checks them for null.
     */
    private static class ChannelViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup itemBg;
        private TextView nameTv;
        private TextView secondNameTv;
        private TextView costTv;
        private TextView feeTv;
        private TextView tagTv;

        public ChannelViewHolder(View view) {
            super(view);
            itemBg = view.findViewById(R.id.pay_channel_item_bg_layout);
            nameTv = view.findViewById(R.id.pay_channel_name_tv);
            secondNameTv = view.findViewById(R.id.pay_channel_second_name_tv);
            costTv = view.findViewById(R.id.pay_channel_cost_tv);
            feeTv = view.findViewById(R.id.pay_channel_fee_tv);
            tagTv = view.findViewById(R.id.pay_channel_tag_tv);
        }
    }

    /**
     * The tip row reuses the same lookups, but it is never bound because of the early return for
     * its position.
     */
    private static class MoreChannelViewHolder extends ChannelViewHolder {

        public MoreChannelViewHolder(View view) {
            super(view);
        }
    }
}
