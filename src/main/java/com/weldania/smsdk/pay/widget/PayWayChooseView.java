/*
 * Shows a title, subtitle and confirm label above a RecyclerView of PayWayBean entries, and keeps
 * one selection in shared fields (selectedIndex, selectedPayWay, selectedLinker,
 * pendingChannelSelect) that the inner adapter reads on every bind. Tapping an allowed row selects
 * it at once. When the bean has channel details, the tap instead opens a chooser (a registered
 * proxy or PayChannelSelectDialog), which reports back through onPayWaySelected or onCancel.
 * Settled selections reach the OnPayWaySelectedListener as the deepest bean of the chosen linker
 * chain. setPayWays resets all selection state, setPriorityPayWay moves a matching entry to the
 * top, and setAllowedPayWays draws entries that may not be chosen in the unavailable color.
 */
package com.weldania.smsdk.pay.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.weldania.base.pay.PayWayBean;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.R;
import com.weldania.smsdk.utils.PayWayUtils;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PayWayChooseView extends LinearLayout implements PayWaySelectListener {

    /**
     * Receives the settled selection: the last bean of the chosen linker chain, or null after a
     * cancelled chooser. The flag is true only when the selected linker has at least one
     * sub-channel.
     */
    public interface OnPayWaySelectedListener {
        void onPayWaySelected(PayWayBean payWayBean, boolean showError);
    }

    /**
     * Adapter payload that asks for a partial rebind of only the selection visuals (check mark,
     * name color, channel labels) instead of a full rebind.
     */
    private static final String SELECTED_CHANGED = "SELECTED_CHANGED";

    private RelativeLayout chooseSubtitleLayout;
    private TextView titleTv;
    private TextView subtitleTv;
    private TextView confirmPayTv;
    private RecyclerView payWayRecyclerView;
    private PayWayAdapter adapter;

    /** Currently displayed {@link PayWayBean} list */
    private List<PayWayBean> payWays = new ArrayList<>();
    /** Current selected position */
    private int selectedIndex = -1;
    /** Selected pay way in the list */
    private PayWayBean selectedPayWay;
    /** Selected pay way with its chosen sub channels */
    private PayWayLinker selectedLinker;
    /** Set while the channel chooser is open; if it is cancelled, the selection is cleared */
    private boolean pendingChannelSelect = false;
    /**
     * Pay_way values that may be chosen. They are consulted only while allowAllPayWays is false,
     * and are cleared by setPayWays and by every setAllowedPayWays call.
     */
    private List<String> allowedPayWays = new ArrayList<>();
    private boolean allowAllPayWays = true;
    private boolean canScroll = true;
    /**
     * Name colors for allowed, disallowed and selected rows. Defaults come from resources and can
     * be overridden by XML attributes or setPayWayTextColors; a change shows on the next bind.
     */
    private int payAvailableTextColor;
    private int payUnavailableTextColor;
    private int paySelectedTextColor;
    /**
     * Text shown as a toast when a disallowed row is tapped. It is set only through
     * setAllowedPayWaysWithTip, and an empty value shows nothing.
     */
    private String unavailableActionUrl;
    /**
     * Pay_way and payment_type pair that applyPriorityPayWay moves to the head of the list; both
     * must match, as checked by matchesPaymentType.
     */
    private String priorityPayWay;
    private String priorityPaymentType;
    private OnPayWaySelectedListener payWaySelectedListener;
    /**
     * Handed to the channel chooser. It holds "0" until setPayWays stores its argument, where null
     * becomes "".
     */
    private String paymentType = "0";
    private boolean showMoreChannelTip = true;
    private boolean autoCollapseEnabled = false;
    /**
     * When non-null, this receives the channel choice instead of the built-in dialog. It is given
     * this view as the listener to report back to.
     */
    private PayWayLinkerListener channelChooseProxy;
    private String dialogTitle;
    private String dialogSubtitle;

    // Pay way of the last clicked item, -1 if none
    public String selectedPayWayId = "-1";

    public PayWayChooseView(Context context) {
        super(context);
        initView(context, null);
    }

    public PayWayChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PayWayChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Casts the view's context, so the dialogs and the holders' resource lookups require the view
     * to be created with an Activity context; any other context makes the cast throw
     * ClassCastException.
     */
    private Activity getActivity() {
        return (Activity) getContext();
    }

    /**
     * Reads optional XML attributes, inflates the layout into this view and wires the
     * RecyclerView. Every constructor calls it, so all child views exist before any setter runs.
     */
    private void initView(Context context, AttributeSet attrs) {
        // Default values
        String mainTitle = "";
        String subTitle = "";
        // Without attributes the confirm label stays visible. With attributes it is hidden unless
        // confirmVisible is set, because that read defaults to false.
        boolean showConfirm = true;
        String confirmPayText = "";
        canScroll = true;

        // Default colors
        payAvailableTextColor = context.getResources().getColor(R.color.white);
        payUnavailableTextColor = context.getResources().getColor(R.color.x7base_black_7);
        paySelectedTextColor = context.getResources().getColor(R.color.color_12cdb0);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.PayWayChooseView);
            try {
                mainTitle = typedArray.getString(R.styleable.PayWayChooseView_title);
                subTitle = typedArray.getString(R.styleable.PayWayChooseView_subTitle);
                showConfirm = typedArray.getBoolean(R.styleable.PayWayChooseView_confirmVisible, false);
                confirmPayText = typedArray.getString(R.styleable.PayWayChooseView_confirmText);
                canScroll = typedArray.getBoolean(R.styleable.PayWayChooseView_canScroll, true);
                // Each color keeps the resource default above when its attribute is absent.
                if (typedArray.hasValue(R.styleable.PayWayChooseView_payAvailableTextColor)) {
                    payAvailableTextColor = typedArray.getColor(R.styleable.PayWayChooseView_payAvailableTextColor, payAvailableTextColor);
                }
                if (typedArray.hasValue(R.styleable.PayWayChooseView_payUnavailableTextColor)) {
                    payUnavailableTextColor = typedArray.getColor(R.styleable.PayWayChooseView_payUnavailableTextColor, payUnavailableTextColor);
                }
                if (typedArray.hasValue(R.styleable.PayWayChooseView_paySelectedTextColor)) {
                    paySelectedTextColor = typedArray.getColor(R.styleable.PayWayChooseView_paySelectedTextColor, paySelectedTextColor);
                }
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
                e.printStackTrace();
            } finally {
                // Recycled in finally so the TypedArray is released even if a read throws. A
                // caught error is only logged: values read before it stay applied, and the rest
                // keep their defaults.
                typedArray.recycle();
            }
        }

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.x7_layout_pay_way_list_choose, this, true);
        chooseSubtitleLayout =  findViewById(R.id.pay_way_choose_title_layout);
        titleTv = findViewById(R.id.pay_way_choose_title);
        titleTv.setText(mainTitle);
        subtitleTv = findViewById(R.id.pay_way_choose_sub_title);
        subtitleTv.setText(subTitle);
        confirmPayTv = findViewById(R.id.confirm_pay_tv);
        confirmPayTv.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        confirmPayTv.setText(confirmPayText);
        payWayRecyclerView = findViewById(R.id.pay_way_rv);
        adapter = new PayWayAdapter();
        payWayRecyclerView.setAdapter(adapter);
        // Turned off so the list does not take part in nested scrolling with an enclosing scroll
        // parent.
        payWayRecyclerView.setNestedScrollingEnabled(false);
        // canScroll is read on every call rather than captured, so setCanScroll switches vertical
        // scrolling without replacing the layout manager.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                if (!canScroll) {
                    return false;
                } else {
                    return super.canScrollVertically();
                }
            }
        };
        payWayRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Promotes the priority entry and preselects it at index 0 when it is allowed and has no
     * channel details. Entries with channel details are left unselected because choosing them
     * needs the chooser. Nothing here notifies the adapter, so callers refresh the list
     * afterwards.
     */
    private void applyPriorityPayWay() {
        if (TextUtils.isEmpty(priorityPayWay)) {
            return;
        }
        if (promotePriorityPayWay()) {
            PayWayBean priority = payWays.get(0);
            // Example: with the priority entry found at index 3, the bean moves to index 0 and
            // becomes selected here if allowed. If its channel details flag is "1", only the move
            // happens.
            if (isPayWayAllowed(priority) && !"1".equals(priority.getHas_channel_details())) {
                selectedIndex = 0;
                selectedPayWay = payWays.get(0);
            }
        }
    }

    private boolean isPayWayAllowed(PayWayBean payWayBean) {
        return allowAllPayWays || allowedPayWays.contains(payWayBean.getPay_way());
    }

    /**
     * Finds the first bean matching both priority fields and moves it to index 0, returning true
     * when it was found and moved. The list is the one passed to setPayWays, so the caller's list
     * is reordered in place. An empty list or an empty priorityPayWay returns false with no
     * change.
     */
    private boolean promotePriorityPayWay() {
        if (TextUtils.isEmpty(priorityPayWay) || payWays.size() == 0) {
            return false;
        }
        PayWayBean target = null;
        for (PayWayBean bean : payWays) {
            if (isPriorityPayWay(bean)) {
                target = bean;
                break;
            }
        }
        if (target != null && payWays.remove(target)) {
            payWays.add(0, target);
            return true;
        }
        return false;
    }

    /**
     * Null beans never match. The pay_way must equal priorityPayWay exactly, and the payment type
     * must pass matchesPaymentType.
     */
    private boolean isPriorityPayWay(PayWayBean payWayBean) {
        return payWayBean != null
                && !TextUtils.isEmpty(priorityPayWay)
                && priorityPayWay.equals(payWayBean.getPay_way())
                && matchesPaymentType(payWayBean.getPayment_type());
    }

    /**
     * Empty and null count as the same "no type". Priority null with bean type "" matches, and
     * priority "2" with bean "2" matches. Priority "" with bean "2", or priority "2" with bean
     * null, does not match.
     */
    private boolean matchesPaymentType(String paymentType) {
        return (TextUtils.isEmpty(priorityPaymentType) && TextUtils.isEmpty(paymentType))
                || (!TextUtils.isEmpty(priorityPaymentType)
                        && priorityPaymentType.equals(paymentType));
    }

    /**
     * Linear scan by pay_way only, ignoring payment_type, so the first entry with that pay_way
     * wins when several share it. Empty input returns -1 without scanning.
     */
    private int indexOfPayWay(String payWay) {
        if (TextUtils.isEmpty(payWay)) {
            return -1;
        }
        for (int i = 0; i < payWays.size(); i++) {
            if (payWay.equals(payWays.get(i).getPay_way())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handles a tap on an allowed row. Ineffective entries (is_effect "-1") only show their
     * explanation dialog and keep the current selection. Entries with channel details are
     * highlighted but wait for the chooser, and all others are selected and reported at once.
     */
    private void selectPayWay(PayWayBean payWayBean, int position) {
        selectedPayWayId = payWayBean.getPay_way();
        if ("-1".equals(payWayBean.getIs_effect())) {
            DialogUtil2.getInstance().showOneButtonDialog(getActivity(),
                    payWayBean.getNo_effect_title(), payWayBean.getNo_effect_tips());
            return;
        }

        if ("1".equals(payWayBean.getHas_channel_details())) { // Has downstream
            // A chain kept from an earlier choice is reused only for the same pay way. Tapping a
            // different pay way drops the chain so the chooser starts fresh.
            if (selectedLinker != null && !PayWayUtils.isSamePayWay(selectedLinker.bean, payWayBean)) {
                selectedLinker = null;
            }
            // Marks the choice as provisional: if the chooser closes without a result, onCancel
            // clears the highlight set below.
            pendingChannelSelect = true;
            selectedPayWay = payWayBean;
            // Passing false keeps the listener silent and skips collapsing until the chooser
            // reports a channel.
            updateSelection(position, false); // select without notifying yet
            showChannelChooser(payWayBean, position);
        } else {
            selectedLinker = null;
            selectedPayWay = payWayBean;
            updateSelection(position, true);
        }
    }

    /**
     * Opens the chooser with the previous linker when it belongs to the same pay way, so earlier
     * sub-channel choices appear again. Otherwise it uses a fresh single-node linker for this
     * bean.
     */
    private void showChannelChooser(PayWayBean payWayBean, int position) {
        PayWayLinker linker = null;
        if (selectedLinker != null && PayWayUtils.isSamePayWay(payWayBean, selectedLinker.bean)) {
            linker = selectedLinker;
        }
        if (linker == null) {
            linker = new PayWayLinker(payWayBean);
        }
        // The proxy takes over and is handed this view, whose onPayWaySelected and onCancel settle
        // pendingChannelSelect. No dialog is created on this path.
        if (channelChooseProxy != null) {
            channelChooseProxy.onLinkerChosen(this, linker, paymentType);
        } else {
            PayChannelSelectDialog dialog = new PayChannelSelectDialog(getActivity());
            dialog.setOrderInfo(dialogTitle, dialogSubtitle);
            dialog.setMoreChannelEnabled(showMoreChannelTip);
            dialog.setListener(new PayChannelSelectDialog.PayChannelSelectListener() {
                @Override
                public void onPayWaySelected(PayChannelSelectDialog channelSelectDialog,
                                             int postion,
                                             PayWayBean realPayWayBean,
                                             PayWayLinker payWayLinker) {
                    // The selection is applied first, which clears pendingChannelSelect, and only
                    // then is the dialog dismissed. So if the dismiss listener below runs
                    // onCancel, it finds nothing pending and keeps the choice.
                    PayWayChooseView.this.onPayWaySelected(
                            payWayBean, postion, realPayWayBean, payWayLinker);
                    channelSelectDialog.dismiss();
                }

                @Override
                public void onDismiss(PayChannelSelectDialog channelSelectDialog) {
                    channelSelectDialog.dismiss();
                }
            });
            // Routes every dismissal to onCancel, which clears the selection only while a choice
            // is still pending.
            dialog.setOnDismissListener(di -> onCancel());
            dialog.showWithLinker(linker, paymentType);
        }
    }

    /**
     * Moves the highlight from the previous index to position using payload-based partial rebinds,
     * skipping indexes outside the list such as -1. With emitEvent it also collapses the list to
     * the new row, ends any pending chooser state and tells the listener. Example: onCancel passes
     * -1 with both selection fields null, so only the old row is redrawn and the listener receives
     * null and false.
     */
    private void updateSelection(int position, boolean emitEvent) {
        final int preIndex = selectedIndex;
        selectedIndex = position;
        if (preIndex >= 0 && preIndex < payWays.size()) {
            adapter.notifyItemChanged(preIndex, SELECTED_CHANGED);
        }
        // Collapsing happens only when the new position is inside the list, so a reset to -1 never
        // collapses.
        if (selectedIndex >= 0 && selectedIndex < payWays.size()) {
            adapter.notifyItemChanged(selectedIndex, SELECTED_CHANGED);
            if (emitEvent) {
                collapseToPosition(selectedIndex);
            }
        }
        // Cleared only for emitted updates, so the provisional highlight from selectPayWay keeps
        // the pending flag set.
        if (emitEvent) {
            pendingChannelSelect = false;
        }
        if (emitEvent && payWaySelectedListener != null) {
            payWaySelectedListener.onPayWaySelected(getSelectedRealPayWayBean(),
                    selectedLinker != null && selectedLinker.next != null);
        }
    }

    /**
     * Acts only when auto collapse is enabled. The adapter then hides every row except position
     * and appends a "more" row, and a full refresh is needed because the item count changes.
     */
    private void collapseToPosition(int position) {
        if (autoCollapseEnabled) {
            adapter.collapsed = true;
            adapter.expandedPosition = position;
            adapter.notifyDataSetChanged();
        }
    }

    public void setDialogTexts(String title, String subtitle) {
        this.dialogTitle = title;
        this.dialogSubtitle = subtitle;
    }

    /**
     * Passed on to the built-in channel selection dialog.
     */
    public void setShowMorePayChannelTip(boolean showMorePayChannelTip) {
        this.showMoreChannelTip = showMorePayChannelTip;
    }

    /**
     * When enabled, the list collapses to the selected item after a selection.
     */
    public void setEnableAutoCollapsePayWayList(boolean autoCollapse) {
        autoCollapseEnabled = autoCollapse;
    }

    /**
     * Can be null.
     *
     * @param listener listener or null
     */
    public void setOnPayWaySelectedListener(OnPayWaySelectedListener listener) {
        this.payWaySelectedListener = listener;
    }

    /**
     * When set, the proxy chooses the channel instead of the built-in dialog.
     *
     * @param channelChooseProxy proxy
     */
    public void setPayChannelChooseProxy(PayWayLinkerListener channelChooseProxy) {
        this.channelChooseProxy = channelChooseProxy;
    }

    public int getPayWayCount() {
        return (payWays == null ? 0 : payWays.size());
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean getCanScroll() {
        return canScroll;
    }

    public TextView getTitleTv() {
        return titleTv;
    }

    public TextView getSubtitleTv() {
        return subtitleTv;
    }

    public RelativeLayout getChooseSubtitleLayout() {
        return chooseSubtitleLayout;
    }

    public TextView getConfirmPayTv() {
        return confirmPayTv;
    }

    public RecyclerView getPayWayRecyclerView() {
        return payWayRecyclerView;
    }

    /**
     *
     * @return the last bean of the selected linker chain, or the selected pay way
     */
    public PayWayBean getSelectedRealPayWayBean() {
        // Walks the next links to the end. Example: chain A -> B -> C returns C, and a single node
        // A returns A. With no chain it falls back to selectedPayWay, which may be null.
        if (selectedLinker != null) {
            PayWayLinker linker = selectedLinker;
            PayWayBean bean;
            do {
                bean = linker.bean;
                linker = linker.next;
            } while (linker != null);
            return bean;
        } else {
            return selectedPayWay;
        }
    }

    /**
     * Head of the chain, which is the tapped pay way in the list rather than one of its
     * sub-channels.
     */
    public PayWayBean getSelectedParentPayWayBean() {
        if (selectedLinker != null) {
            return selectedLinker.bean;
        } else {
            return selectedPayWay;
        }
    }

    /**
     * Without a stored chain, this wraps selectedPayWay in a new single-node linker on each call.
     * It returns null when nothing is selected.
     */
    public PayWayLinker getSelectedPayWayLinker() {
        PayWayLinker linker = selectedLinker;
        if (linker == null && selectedPayWay != null) {
            linker = new PayWayLinker(selectedPayWay);
        }
        return linker;
    }

    /**
     * Only stores the two colors and leaves the selected color alone. Rows already shown keep
     * their old colors until rebound.
     */
    public void setPayWayTextColors(int payWayTextColor, int unableListTextColor) {
        this.payAvailableTextColor = payWayTextColor;
        this.payUnavailableTextColor = unableListTextColor;
    }

    public void setPayWayList(List<PayWayBean> payWayList) {
        setPayWays(payWayList, "");
    }

    /**
     * A null list is ignored with no state change. Otherwise this clears allowances and selection,
     * stores the list itself rather than a copy, applies the priority pay way and rebinds
     * everything.
     */
    public void setPayWays(List<PayWayBean> payWayList, String paymentType) {
        if (payWayList != null) {
            allowAllPayWays = true;
            allowedPayWays.clear();
            selectedPayWay = null;
            selectedLinker = null;
            selectedIndex = -1;
            this.payWays = payWayList;
            // Null becomes "" here, replacing the initial "0".
            this.paymentType = paymentType == null ? "" : paymentType;
            // Applied before the rebind so the promoted entry is drawn at the top, already
            // selected when eligible.
            applyPriorityPayWay();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Stores the new priority and reapplies it to the current list, which may replace an existing
     * selection with the promoted entry. Promotion shifts positions, so selectedIndex is
     * recomputed from the selected bean before the full rebind.
     */
    public void setPriorityPayWay(String priorityPayWay, String paymentType) {
        this.priorityPayWay = priorityPayWay;
        this.priorityPaymentType = paymentType;
        applyPriorityPayWay();
        if (selectedPayWay != null) {
            selectedIndex = payWays.indexOf(selectedPayWay);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes and a null list are ignored. Otherwise the bean at index becomes the
     * priority by its pay_way and payment_type and moves to the top.
     */
    public void setPriorityIndex(int index) {
        if (payWays == null || index < 0 || index >= payWays.size()) {
            return;
        }
        PayWayBean bean = payWays.get(index);
        setPriorityPayWay(bean.getPay_way(), bean.getPayment_type());
    }

    /**
     * Same as setAllowedPayWays, and additionally stores the toast text that click handlers read
     * when a disallowed row is tapped.
     */
    public void setAllowedPayWaysWithTip(boolean allowAll, String tip, String... allowedPayWays) {
        setAllowedPayWays(allowAll, allowedPayWays);
        this.unavailableActionUrl = tip;
    }

    /**
     * With allowAll set, the list argument is ignored. A selected pay way that is no longer
     * allowed is dropped and the priority rule is reapplied, which may select the promoted entry
     * instead. The listener is not told about either change.
     */
    public void setAllowedPayWays(boolean allowAll, String... allowedPayWays) {
        this.allowAllPayWays = allowAll;
        this.allowedPayWays.clear();
        if (!allowAll && allowedPayWays != null) {
            this.allowedPayWays.addAll(Arrays.asList(allowedPayWays));
        }

        if (selectedPayWay != null && !isPayWayAllowed(selectedPayWay)) {
            selectedPayWay = null;
            selectedLinker = null;
            selectedIndex = -1;
            applyPriorityPayWay();
        }
        adapter.notifyDataSetChanged();
    }

    public boolean containsPayWay(String payWay) {
        return indexOfPayWay(payWay) != -1;
    }

    /**
     * Result from the chooser. It applies only when the chain's head is the same pay way as the
     * tapped bean; a mismatched result is dropped while the highlight from selectPayWay stays. The
     * row index is looked up by pay_way rather than taken from postion.
     */
    @Override
    public void onPayWaySelected(PayWayBean payWayBean, int postion, PayWayBean realPayWayBean, PayWayLinker payWayLinker) {
        if (PayWayUtils.isSamePayWay(payWayBean, payWayLinker.bean)) {
            // An ineffective sub-channel shows its explanation and returns before
            // pendingChannelSelect is cleared. A dismissal that then reaches onCancel therefore
            // clears the highlighted pay way.
            if ("-1".equals(realPayWayBean.getIs_effect())) {
                DialogUtil2.getInstance().showOneButtonDialog(getActivity(),
                        realPayWayBean.getNo_effect_title(), realPayWayBean.getNo_effect_tips());
                return;
            }
            selectedLinker = payWayLinker;
            selectedPayWay = payWayBean;
            updateSelection(indexOfPayWay(payWayBean.getPay_way()), true);
        }
        // Cleared even for a mismatched result, so a later onCancel no longer clears the
        // selection.
        pendingChannelSelect = false;
    }

    /**
     * Clears the selection and reports null to the listener only while a chooser opened by
     * selectPayWay is still pending. Otherwise it just resets the flag.
     */
    @Override
    public void onCancel() {
        if (pendingChannelSelect) {
            selectedPayWay = null;
            selectedLinker = null;
            updateSelection(-1, true);
        }
        pendingChannelSelect = false;
    }

    /**
     * Holder for a pay way row. The item height is recorded at creation so that rows collapsed to
     * height 0 can be restored on a later bind.
     */
    private class PayWayViewHolder extends RecyclerView.ViewHolder {

        private int itemHeight = 0;

        private LinearLayout nameLayout;
        private ImageView iconView;
        private TextView nameView;
        private TextView descView;
        private ImageView badgeView;
        private View checkView;

        private View bottomLine;
        private TextView firstChannelView;
        private ImageView firstArrow;
        private TextView secondChannelView;
        private ImageView secondArrow;

        public PayWayViewHolder(View itemView) {
            super(itemView);
            if (itemView.getLayoutParams() != null) {
                itemHeight = itemView.getLayoutParams().height;
            }
            nameLayout = itemView.findViewById(R.id.pay_way_name_ll);
            iconView = itemView.findViewById(R.id.pay_way_icon_iv);
            nameView = itemView.findViewById(R.id.pay_way_name_tv);
            descView = itemView.findViewById(R.id.pay_way_desc_tv);
            badgeView = itemView.findViewById(R.id.pay_way_badge_iv);
            checkView = itemView.findViewById(R.id.pay_way_check_tv);
            bottomLine = itemView.findViewById(R.id.pay_way_item_bottom_line);
            firstChannelView = itemView.findViewById(R.id.pay_channel_first_tv);
            // Channel labels always use this fixed resource color, independent of the configurable
            // name colors. The lookup goes through getActivity, so it needs an Activity context.
            firstChannelView.setTextColor(getActivity().getResources().getColor(R.color.color_12cdb0));

            secondChannelView = itemView.findViewById(R.id.pay_channel_second_tv);
            secondChannelView.setTextColor(getActivity().getResources().getColor(R.color.color_12cdb0));
            firstArrow = itemView.findViewById(R.id.first_arrow_iv);
            secondArrow = itemView.findViewById(R.id.second_arrow_iv);
        }
    }

    /**
     * Holder for the trailing "more" row shown in collapsed mode; its click handler is attached in
     * onBindViewHolder.
     */
    private class MoreViewHolder extends RecyclerView.ViewHolder {

        public MoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter over payWays that reads the view's selection fields directly. In collapsed mode it
     * reports one extra item, the "more" row at the end with view type 1. It also gives every pay
     * way row except expandedPosition zero height.
     */
    private class PayWayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * collapsed and expandedPosition are set together by collapseToPosition and reset together
         * when the "more" row is tapped.
         */
        private boolean collapsed = false;
        private int expandedPosition = -1;

        /**
         * Loads through the application-wide context from AppContextHolder, so the request is not
         * tied to an Activity lifecycle. It skips the memory cache, keeps the decoded resource on
         * disk and decodes ARGB_8888 without hardware bitmaps. Failures are only logged.
         */
        private void loadImage(String url, ImageView targetView) {
            try {
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .disallowHardwareConfig()
                        .format(DecodeFormat.PREFER_ARGB_8888);
                Glide.with(AppContextHolder.getContext()).load(url).apply(options).into(targetView);
            } catch (Exception e) {
                LogUtils.logError(LogUtils.getStackTrace(e));
            }
        }

        /**
         * Shows the pay way name and up to two sub-channel labels, but only on the selected pay
         * way's row when the chain head matches it and has a sub-channel. Example: A -> B shows
         * "B" with one arrow, A -> B -> C shows both, and deeper nodes are never shown. Every
         * other row hides all labels so recycled holders keep no stale ones.
         */
        private void bindSubChannels(PayWayViewHolder holder, PayWayBean bean) {
            if (PayWayUtils.isSamePayWay(bean, selectedPayWay)
                    && selectedLinker != null
                    && PayWayUtils.isSamePayWay(selectedPayWay, selectedLinker.bean)
                    && selectedLinker.next != null) {
                PayWayBean firstBean = selectedLinker.next.bean;
                holder.nameView.setText(bean.getPayment_type_desc());
                holder.firstChannelView.setVisibility(View.VISIBLE);
                holder.firstChannelView.setText(firstBean.getPayment_type_desc());
                holder.firstArrow.setVisibility(View.VISIBLE);
                if (selectedLinker.next.next != null) {
                    PayWayBean secondBean = selectedLinker.next.next.bean;
                    holder.secondChannelView.setVisibility(View.VISIBLE);
                    holder.secondChannelView.setText(secondBean.getPayment_type_desc());
                    holder.secondArrow.setVisibility(View.VISIBLE);
                } else {
                    holder.secondChannelView.setVisibility(View.GONE);
                    holder.secondArrow.setVisibility(View.GONE);
                }
            } else {
                holder.nameView.setText(bean.getPayment_type_desc());
                holder.firstChannelView.setVisibility(View.GONE);
                holder.firstArrow.setVisibility(View.GONE);
                holder.secondChannelView.setVisibility(View.GONE);
                holder.secondArrow.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder viewHolder;
            if (viewType == 1) {
                View moreItemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.x7_layout_item_pay_way_other_more, viewGroup, false);
                viewHolder = new MoreViewHolder(moreItemView);
            } else {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.x7_layout_item_pay_way, viewGroup, false);
                viewHolder = new PayWayViewHolder(itemView);
            }
            return viewHolder;
        }

        /**
         * With no payload this falls back to the full bind below. With payloads, only the first
         * one is checked and only SELECTED_CHANGED is handled; the "more" row has nothing to
         * update.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.size() == 0) {
                super.onBindViewHolder(holder, position, payloads);
            } else {
                if (holder instanceof MoreViewHolder) {
                    return;
                }
                PayWayViewHolder payWayHolder = (PayWayViewHolder) holder;
                Object payload = payloads.get(0);
                if (payload.equals(SELECTED_CHANGED)) {
                    // Reads the bean by adapter position and refreshes the sub-channel labels,
                    // name color and check mark without reloading images or click handlers.
                    PayWayBean bean = payWays.get(payWayHolder.getAdapterPosition());
                    bindSubChannels(payWayHolder, bean);
                    if (PayWayUtils.isSamePayWay(bean, selectedPayWay)) {
                        payWayHolder.nameView.setTextColor(paySelectedTextColor);
                        payWayHolder.checkView.setSelected(true);
                    } else {
                        payWayHolder.nameView.setText(bean.getPayment_type_desc());
                        payWayHolder.nameView.setTextColor(payAvailableTextColor);
                        payWayHolder.checkView.setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Guards against a position past the item count.
            if (position >= getItemCount()) {
                return;
            }

            // The "more" row sits at index payWays.size() and has no bean. Tapping it leaves
            // collapsed mode and rebinds every row at full height.
            if (holder instanceof MoreViewHolder) {
                holder.itemView.setOnClickListener(v -> {
                    collapsed = false;
                    expandedPosition = -1;
                    notifyDataSetChanged();
                });
                return;
            }

            PayWayViewHolder payWayHolder = (PayWayViewHolder) holder;
            // Collapsed rows get height 0 and GONE, and others get the height saved at creation,
            // so a holder reused after collapsing shows again.
            if (collapsed && position != expandedPosition) {
                payWayHolder.itemView.getLayoutParams().height = 0;
                payWayHolder.itemView.setVisibility(View.GONE);
            } else {
                payWayHolder.itemView.getLayoutParams().height = payWayHolder.itemHeight;
                payWayHolder.itemView.setVisibility(View.VISIBLE);
            }

            PayWayBean bean = payWays.get(payWayHolder.getAdapterPosition());
            // The divider is hidden under the last row unless that row is the one left expanded.
            // Example: five rows, not collapsed, give row 4 no line because expandedPosition is
            // -1.
            payWayHolder.bottomLine.setVisibility(
                    (position == payWays.size() - 1 && position != expandedPosition)
                            ? View.INVISIBLE
                            : View.VISIBLE);

            // Without a logo, any pending Glide load and the image are cleared, so a recycled
            // holder does not show the previous entry's logo.
            if (!ArrayUtils.isEmpty(bean.getLogo())) {
                loadImage(bean.getLogo(), payWayHolder.iconView);
            } else {
                Glide.with(AppContextHolder.getContext()).clear(payWayHolder.iconView);
                payWayHolder.iconView.setImageDrawable(null);
            }

            bindSubChannels(payWayHolder, bean);

            // Allowed rows get a click that reads the adapter position at tap time, so positions
            // that shift after binding still select the right index.
            if (isPayWayAllowed(bean)) {
                payWayHolder.itemView.setOnClickListener(v -> {
                    int payPosition = payWayHolder.getAdapterPosition();
                    selectPayWay(bean, payPosition);
                });
                payWayHolder.checkView.setVisibility(View.VISIBLE);
                if (PayWayUtils.isSamePayWay(bean, selectedPayWay)) {
                    payWayHolder.checkView.setSelected(true);
                    payWayHolder.nameView.setTextColor(paySelectedTextColor);
                } else {
                    payWayHolder.checkView.setSelected(false);
                    payWayHolder.nameView.setTextColor(payAvailableTextColor);
                }

                // A badge adds 26dp of right padding to the name block to make room for the badge
                // image. Without one, the padding is reset for recycled holders.
                if (!ArrayUtils.isAnyEmpty(new String[]{bean.getBadge()})) {
                    payWayHolder.badgeView.setVisibility(View.VISIBLE);
                    payWayHolder.nameLayout.setPadding(
                            0,0,
                            AppContextHolder.dpToPx(26),
                            0);
                    loadImage(bean.getBadge(), payWayHolder.badgeView);
                } else {
                    payWayHolder.nameLayout.setPadding(0,0,0,0);
                    payWayHolder.badgeView.setVisibility(View.GONE);
                }

                if (!ArrayUtils.isAnyEmpty(new String[]{bean.getDesc()})) {
                    payWayHolder.descView.setVisibility(View.VISIBLE);
                    payWayHolder.descView.setText(bean.getDesc());
                } else {
                    payWayHolder.descView.setVisibility(View.GONE);
                }
            } else {
                // Disallowed rows only toast the configured tip, and only when it is non-empty and
                // the row's context is an Activity.
                payWayHolder.itemView.setOnClickListener(v ->{
                    if (!TextUtils.isEmpty(unavailableActionUrl)
                            && v.getContext() instanceof Activity) {
                        ToastUtils.show(unavailableActionUrl);
                    }
                });
                // A selected entry that turns out disallowed is deselected during binding. The
                // fields are cleared directly, so the listener is not told.
                if (PayWayUtils.isSamePayWay(bean, selectedPayWay)) {
                    payWayHolder.checkView.setSelected(false);
                    selectedPayWay = null;
                    selectedLinker = null;
                    selectedIndex = -1;
                }

                payWayHolder.descView.setVisibility(View.GONE);
                payWayHolder.badgeView.setVisibility(View.GONE);
                payWayHolder.checkView.setVisibility(View.INVISIBLE);
                payWayHolder.checkView.setClickable(false);
                payWayHolder.nameView.setTextColor(payUnavailableTextColor);
            }
        }

        /**
         * One extra item is counted for the "more" row while collapsed.
         */
        @Override
        public int getItemCount() {
            if (collapsed) {
                return payWays.size() + 1;
            }
            return payWays.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Example: four pay ways in collapsed mode give five items, and position 4 is the
            // "more" row with type 1.
            if (collapsed && position == getItemCount() - 1) {
                return 1;
            }
            return 0;
        }
    }
}
