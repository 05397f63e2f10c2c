/*
 * Shows the user's money vouchers in a pull-to-refresh list, with two optional headers above it: a
 * strip of limited coupons and a month-card offer. requestVoucherList fetches one page; on success
 * it fills both headers from the same response, then posts the raw coupon_list JSON to handler,
 * which parses it and passes it to onTicketsLoaded as mode 1 (refresh, replace) or 0 (load more,
 * append). A batch of fewer than 20 items is taken as the last page. The loaded list is cached in
 * MoneyTicketManager so initView can show it again without a request, while SharedPreferences keep
 * the scroll position and the hint and unread-dot flags. A month_card_pay_success broadcast,
 * registered in initView and unregistered in onDestroy, calls lazyLoad again.
 */
package com.weldania.smsdk.panels;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.weldania.base.myview.recycler.RecyclerItemCallback;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.abstrat.RefreshDataListener;
import com.weldania.smsdk.adapter.LimitedVoucherAdapter;
import com.weldania.smsdk.adapter.MoneyTicketAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.LimitedVoucherBean;
import com.weldania.smsdk.bean.MoneyTicketBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.frames.RecycleGuideFrame;
import com.weldania.smsdk.manager.GuestUpgradeManager;
import com.weldania.smsdk.manager.MoneyTicketManager;
import com.weldania.smsdk.myview.X7NoDataView;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.myview.dialog.LimitCouponRuleDialog;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UserTipChecker;
import com.weldania.smsdk.utils.XListViewUtils;
import com.weldania.smsdk.utils.floatwindow.FloatWindowManager;
import com.weldania.smsdk.utils.netRequest.SdkApiRequest;
import com.weldania.smsdk.utils.sensor.SensorTracker;
import com.weldania.x7market.component_base.utils.ArrayUtils;
import com.weldania.base.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class VoucherFragment extends BaseFragment implements RefreshDataListener, XListView.IXListViewListener {
    
    /**
     * The values match the switch cases in onTicketsLoaded: 1 replaces the adapter data, 0 appends
     * to it.
     */
    private static final int MODE_REFRESH = 1, MODE_LOAD_MORE = 0;

    private XListView listView;
    private MoneyTicketAdapter moneyTicketAdapter;
    /**
     * page is the last requested page, counted from 1; totalCount is the size of the most recent
     * batch, not of the whole list, and onLoadMore compares it with 20 to decide whether another
     * page exists.
     */
    private int page = 1, totalCount = 0;
    private RelativeLayout floatWindowHintLayout;
    private ImageView floatHintCancelIv, moreUnreadIv;
    private RelativeLayout moreVoucherLayout;
    /**
     * Read when a response arrives, not when the request is sent, to choose the message mode;
     * refresh paths set it true and onLoadMore sets it false.
     */
    private boolean isRefresh = true;
    private TextView moreVoucherTv;
    /**
     * "1" when the unread dot on the more-vouchers entry was visible at the click, otherwise "-1";
     * sent both to the next frame and to the statistics report.
     */
    private String isPrompt = "-1";
    /**
     * Holds only the last batch parsed by handler, so isListEmpty reflects that batch rather than
     * everything in the adapter.
     */
    private List<MoneyTicketBean> parsedTickets;
    private TextView contactTv, unreadMsgTv, noDataTv, floatWindowTv;
    private RelativeLayout emptyLayout;
    private X7NoDataView noDataView;
    private TextView monthCardPriceTv, monthCardDescribeTv, monthCardReceiveTv, moneySignTv;
    private PaySuccessReceiver payReceiver;
    private ImageView monthCardPushIv;
    /**
     * Cleared by onRefresh and set again by either request callback, so a second pull before the
     * first response comes back only shows a toast instead of sending another request.
     */
    private boolean canRefresh = true;
    /** 仅用于记录 滑动时的位置 **/
    private int scrollPosition;


    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment; onRefresh and onLoadMore also post their delayed runnables on it, and
     * onDestroy drops them all together.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what carries the mode chosen in onSuccess and obj the unparsed coupon_list string.
            int requestMode = msg.what;
            String couponListJson = (String) msg.obj;
            parsedTickets = parseTickets(couponListJson);
            // A null parse result leaves the list, the adapter and the cache untouched.
            if (parsedTickets != null) {
                onTicketsLoaded(parsedTickets, requestMode);
            }
        }
    };


    private void requestVoucherList(String page) {
        // The page arrives as a string and is parsed back to an int here, so every caller passes a
        // decimal number such as "1".
        SdkApiClient.getInstance().getPagedList(new RequestHelper(), activity, Integer.parseInt(page), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request frees the refresh lock and resets the load-more footer, but
                // sends no message, so the current list stays as it was.
                canRefresh = true;
                XListViewUtils.updateRefreshTime(listView);
                XListViewUtils.notifyLoadMoreError(listView);
            }

            @Override
            public void onSuccess(Call call, String result) {
                canRefresh = true;
                XListViewUtils.updateRefreshTime(listView);
                try {
                    JSONObject object = new JSONObject(result);
                    String errorNo = object.optString("errorno");
                    // Only errorno "0" updates the screen; "-1" shows the server message, and any
                    // other value is silently ignored.
                    if ("0".equals(errorNo)) {
                        Message message = Message.obtain();
                        message.obj = object.optString("coupon_list");
                        // Example: after onLoadMore set isRefresh to false and page to 2, this
                        // message gets what 0 and its tickets are appended.
                        message.what = isRefresh ? MODE_REFRESH : MODE_LOAD_MORE;
                        // getString throws when limitCouponInfo is absent, which jumps to the
                        // catch below, so the ticket message is not sent for that response.
                        handleLimitedCoupon(object.getString("limitCouponInfo"));
                        // Both headers are filled before the message is posted so that
                        // onTicketsLoaded, when it decides between the list and the empty view,
                        // already sees any new coupons in couponList.
                        if (!CloudGameManager.isCloudGame()) {
                            bindMonthCard(object.optJSONObject("month_card_info"));
                        }
                        handler.sendMessage(message);
                    } else if ("-1".equals(errorNo)) {
                        ToastUtils.show(activity, object.optString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.e(e.toString());
                    XListViewUtils.notifyLoadMoreError(listView);
                }
            }
        });
    }

    /**
     * 联系客服
     */
    private void contactService() {
        MarketJumpHelper.getInstance()
                .openServiceUrl(activity, "7");
    }

    private void showUnreadCount(int count) {
        // unreadMsgTv is null until initView has found it.
        if (null != unreadMsgTv) {
            // Zero or a negative count hides the badge instead of showing "0".
            if (count > 0) {
                unreadMsgTv.setText(count + "");
                unreadMsgTv.setVisibility(View.VISIBLE);
            } else {
                unreadMsgTv.setVisibility(View.GONE);
            }
        }
    }

    private void showEmptyState() {
        // Hides the list along with its headers and shows the no-data view with the no-voucher
        // text.
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noDataTv.setText(AppUtils2.getContext()
                .getResources().getString(R.string.no_money_voucher));
    }

    private void reportVoucherPrompt() {
        try {
            // The callback only logs success; failures are not handled here, and the try only
            // catches what the call itself throws synchronously.
            SdkApiRequest.getInstance().reportCouponStatistics(activity, "1", "1", isPrompt, new RequestHelper(), new HttpCallback() {
                @Override
                public void onSuccess(Call call, String result) {
                    LogUtils.log("埋点成功");
                }
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
            e.printStackTrace();
        }
    }

    /**
     * Fills the month-card header, creating and adding it to the list the first time; later
     * responses only update its texts and icons.
     */
    private void bindMonthCard(JSONObject monthCardInfo) {
        if (null == monthCardInfo)
            return;
        try {
            // Any is_show value other than "1" returns early and leaves an already added header as
            // it was.
            if (!"1".equals(monthCardInfo.optString("is_show")))
                return;
            boolean isLogin = AppManager.getInstance().isSessionValid;
            // The null check keeps the header from being added to the list more than once across
            // refreshes.
            if (null == monthCardView) {
                monthCardView = LayoutInflater.from(activity).inflate(R.layout.x7_header_month_card, null);
                monthCardPriceTv = monthCardView.findViewById(R.id.money_tv);
                monthCardDescribeTv = monthCardView.findViewById(R.id.month_card_voucher_describe_tv);
                monthCardReceiveTv = monthCardView.findViewById(R.id.month_card_push_receive_tv);
                moneySignTv = monthCardView.findViewById(R.id.money_sign_tv);
                monthCardPushIv = monthCardView.findViewById(R.id.month_card_push_iv);
                monthCardReceiveTv.setOnClickListener(v -> {
                    String extraJsonTxt = ",\"from_sdk_page_type\":\"2\"}";
                    // When no market app is found, a pending prompt is set before the jump so that
                    // the install flow carries it along.
                    boolean installed = MarketJumpHelper.getInstance().findInstalledMarket(activity);
                    if (!installed) {
                        MarketJumpHelper.getInstance().pendingInstallPrompt = "SDK领取月卡代金券";
                    }
                    MarketJumpHelper.getInstance().openJumpWithExtra(activity, extraJsonTxt);
                    SensorTracker.reportCouponClick("0", "SDK领取月卡代金券", installed);
                });
                // ListView headers need AbsListView.LayoutParams; the inflated view has none
                // because it was inflated without a parent.
                monthCardView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                listView.addHeaderView(monthCardView);
            }
            monthCardPriceTv.setText(monthCardInfo.optString("main_coupon_price"));
            monthCardDescribeTv.setText(monthCardInfo.optString("main_coupon_title"));
            // A valid session shows the push icon and hides the currency sign, and a missing
            // session does the reverse, so exactly one of the two is visible.
            monthCardPushIv.setVisibility(isLogin ? View.VISIBLE : View.GONE);
            moneySignTv.setVisibility(isLogin ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    private ImageView couponRuleIv;
    private TextView couponHintTv;
    private TextView couponTimeTv;
    private RecyclerView couponRv;
    private LimitedVoucherAdapter couponAdapter;
    /**
     * handleLimitedCoupon replaces this with the bean's own list when that list has items.
     */
    private List<MoneyTicketBean> couponList = new ArrayList<>();
    private View voucherHeaderView;
    private LimitCouponRuleDialog ruleDialog;
    private LimitedVoucherBean.LimitedCouponMsg couponMsg;

    /**
     * 消费券信息
     *
     * @param couponConfigJson
     */
    private void handleLimitedCoupon(String couponConfigJson) {
        // Every early return below leaves the coupon header, couponList and couponMsg as they were
        // set by an earlier response.
        try {
            // Returns at once for an empty or missing config string.
            if (ArrayUtils.isAnyEmpty(couponConfigJson)) {
                return;
            }
            LimitedVoucherBean limitedVoucherBean = JsonParser.fromJson(couponConfigJson, LimitedVoucherBean.class);
            if (limitedVoucherBean == null) {
                return;
            }
            // The list is assigned only when it has items, so couponList keeps matching the
            // data the header already shows.
            List<MoneyTicketBean> newCoupons = limitedVoucherBean.limitCouponArr;
            if (newCoupons == null) {
                return;
            }
            if (newCoupons.size() <= 0)
                return;
            couponList = newCoupons;
            // couponMsg may be null; the texts below and the rule dialog then fall back to empty
            // text or the default hint.
            couponMsg = limitedVoucherBean.msg;
            if (null == voucherHeaderView) {
                initCouponHeader();
            }
            couponTimeTv.setText(couponMsg == null ? "" : couponMsg.showMsg);
            couponHintTv.setText(couponMsg == null ? AppContextHolder.getString(R.string.x7_limited_voucher_hint) : couponMsg.useMsg);
            // Four or more coupons are laid out as a two-row horizontal grid, fewer as a single
            // horizontal row, chosen again on every response.
            if (couponList.size() >= 4) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false);
                couponRv.setLayoutManager(gridLayoutManager);
            } else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                couponRv.setLayoutManager(linearLayoutManager);
            }
            // Grid only; must run before setData so the adapter receives the reordered list.
            if (couponList.size() >= 4)
                rearrangeTickets();
            // couponList keeps the order given to the adapter, so the click handler can index it
            // by adapter position.
            couponAdapter.setData(couponList);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Builds the coupon header once, wires the item click, spacing and rule icon, and adds it to
     * the list; handleLimitedCoupon calls it only while voucherHeaderView is null.
     */
    private void initCouponHeader() {
        voucherHeaderView = LayoutInflater.from(activity).inflate(R.layout.x7_header_voucher_list, null);
        couponHintTv = voucherHeaderView.findViewById(R.id.header_game_coupon_hint_tv);
        couponTimeTv = voucherHeaderView.findViewById(R.id.header_game_coupon_time_tv);
        couponRuleIv = voucherHeaderView.findViewById(R.id.header_game_coupon_rule_iv);
        couponRv = voucherHeaderView.findViewById(R.id.header_game_coupon_rv);
        couponAdapter = new LimitedVoucherAdapter(activity, R.layout.x7_item_limited_voucher);
        couponAdapter.setRecItemClick(new RecyclerItemCallback<MoneyTicketBean>() {
            @Override
            public void onItemClick(View view, MoneyTicketBean t, int position) {
                // Each click requests the coupon of the clicked entry right away, with no check
                // for one already being requested.
                SdkApiRequest.getInstance().requestLimitCoupon(couponList.get(position).getCoupon_type_id(), "1");
            }
        });
        couponRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets 6dp below and to its right, so the list has even gaps.
                outRect.bottom = AppContextHolder.dpToPx(6);
                outRect.right = AppContextHolder.dpToPx(6);
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // In a single row only the first item gets the extra 16dp on its left edge.
                if (childAdapterPosition == 0 && couponList.size() < 4) {
                    outRect.left = AppContextHolder.dpToPx(16);
                }
                // In the two-row grid positions 0 and 1 fill the first column, top and bottom, so
                // both get the 16dp left edge.
                if (childAdapterPosition < 2 && couponList.size() >= 4) {
                    outRect.left = AppContextHolder.dpToPx(16);
                }
            }
        });
        couponRv.setAdapter(couponAdapter);
        couponRuleIv.setOnClickListener(v -> showRuleDialog());
        voucherHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(voucherHeaderView);
    }

    /**
     * Builds the dialog lazily and reuses it; the text is set on every opening, so it shows the
     * newest openMsg.
     */
    private void showRuleDialog() {
        try {
            if (null == ruleDialog) {
                ruleDialog = new LimitCouponRuleDialog(activity, R.style.X7WhiteDialog);
            }
            // A second tap while the dialog is open does nothing.
            if (!ruleDialog.isShowing()) {
                ruleDialog.setData(couponMsg == null ? "" : couponMsg.openMsg);
                ruleDialog.show();
            }
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    private View monthCardView;

    /**
     * 整理代金券顺序
     */
    private void rearrangeTickets() {
        int count = couponList.size();
        // Items are copied into a separate array first, because couponList is cleared before being
        // refilled.
        MoneyTicketBean[] newTickets = new MoneyTicketBean[count];
        int rowCount = (int) Math.ceil(count / 2d);
        try {
            for (int i = 1; i <= rowCount; i++) {
                if (2 * i - 2 < count)
                    newTickets[2 * i - 2] = couponList.get(i - 1);
                // For an odd count the last column has only a top cell, which the bounds check
                // leaves unfilled.
                if (2 * i - 1 < count && (i - 1 + rowCount) < count)
                    newTickets[2 * i - 1] = couponList.get(i - 1 + rowCount);
            }
            // Clears and refills the same list object in place, so anything else holding
            // couponList sees the new order.
            couponList.clear();
            couponList.addAll(Arrays.asList(newTickets));
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Wires the list, the contact, float-window and more-vouchers buttons and the pay broadcast,
     * and shows cached tickets from MoneyTicketManager when there are any.
     */
    @Override
    public void initView() {
        listView = (XListView) rootView.findViewById(R.id.lv_voucher_list);
        listView.setDividerHeight(0);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        // moneyTicketAdapter is created in lazyLoad; the list uses whatever that field holds at
        // this point.
        listView.setAdapter(moneyTicketAdapter);
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The first visible position is saved only when scrolling stops, and it is read
                // back after each load to restore the place in the list.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollPosition = listView.getFirstVisiblePosition();
                    prefs.edit().putInt("voucherFrag_position", scrollPosition).apply();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }

            @Override
            public void onXScrolling(View view) {

            }
        });
        contactTv = (TextView) rootView.findViewById(R.id.tv_user_contact);
        unreadMsgTv = (TextView) rootView.findViewById(R.id.tv_un_read_msg);
        floatWindowTv = (TextView) rootView.findViewById(R.id.tv_float_window);
        noDataView = (X7NoDataView) rootView.findViewById(R.id.no_data_view);
        noDataTv = (TextView) rootView.findViewById(R.id.money_voucher_notsell_content_tv);
        showUnreadCount(AppManager.unreadCount);
        contactTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the badge as soon as the contact button is tapped, whatever the count was.
                unreadMsgTv.setVisibility(View.GONE);
                contactService();
            }
        });
        floatWindowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatWindowManager.getInstance()
                        .showSwitchDialog(activity);
            }
        });
        // The cache holds the list, its count and the page from the last refresh, so the fragment
        // can be shown again without a request; page comes from getTicketType, where
        // onTicketsLoaded stores it.
        if (null != MoneyTicketManager.getInstance().getTickets() && MoneyTicketManager.getInstance().getTickets().size() > 0) {
            totalCount = MoneyTicketManager.getInstance().getTicketCount();
            page = MoneyTicketManager.getInstance().getTicketType();
            onTicketsLoaded(MoneyTicketManager.getInstance().getTickets(), MODE_REFRESH);
        }
        floatWindowHintLayout = (RelativeLayout) rootView.findViewById(R.id.float_window_hint_rl);
        // The hint shows until the user closes it, because the flag defaults to true and only the
        // cancel icon writes false.
        boolean showHint = prefs.getBoolean("show_float_window_hint", true);
        floatWindowHintLayout.setVisibility(showHint ? View.VISIBLE : View.GONE);
        floatHintCancelIv = (ImageView) rootView.findViewById(R.id.float_window_cancel_hint_iv);
        floatHintCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs.edit().putBoolean("show_float_window_hint", false).apply();
                floatWindowHintLayout.setVisibility(View.GONE);
            }
        });
        moreVoucherLayout = (RelativeLayout) rootView.findViewById(R.id.more_voucher_rl);
        moreUnreadIv = (ImageView) rootView.findViewById(R.id.more_voucher_unread_iv);
        moreVoucherTv = (TextView) rootView.findViewById(R.id.more_voucher_tv);
        moreVoucherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records whether the dot was showing before it is cleared further down.
                isPrompt = moreUnreadIv.getVisibility() == View.VISIBLE ? "1" : "-1";
                // Without a host frame no frame is opened, but the report is still sent and both
                // unread flags are still cleared.
                if (getHostFrame() != null) {
                    FrameArgs frameArgs = new FrameArgs(getHostFrame(), RecycleGuideFrame.class);
                    frameArgs.putExtra("is_prompt", isPrompt);
                    getHostFrame().startFrame(frameArgs);
                }
                reportVoucherPrompt();
                prefs.edit().putBoolean("recycleGuideUnread", false).apply();
                prefs.edit().putBoolean("inviteVoucherUnread", false).apply();
                moreUnreadIv.setVisibility(View.INVISIBLE);
            }
        });
        //注册 广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("month_card_pay_success");
        payReceiver = new PaySuccessReceiver();
        // The receiver is registered here and unregistered in onDestroy, so the two calls must
        // stay paired.
        activity.registerReceiver(payReceiver, filter);
        // Can only switch the recycle-guide dot on, never off; it is skipped while a guest upgrade
        // is running.
        if (UserTipChecker.getInstance().shouldShowCouponTip() && !GuestUpgradeManager.getInstance().isUpgrading()) {
            prefs.edit().putBoolean("recycleGuideUnread", true).apply();
        }
        // Both flags default to true, so the dot shows until the more-vouchers entry has been
        // tapped once.
        if (prefs.getBoolean("recycleGuideUnread", true)
                || prefs.getBoolean("inviteVoucherUnread", true)) {
            moreUnreadIv.setVisibility(View.VISIBLE);
        } else {
            moreUnreadIv.setVisibility(View.INVISIBLE);
        }
        // In cloud-game mode the contact button and the more-vouchers entry are hidden, and
        // onSuccess also skips the month-card header.
        if (CloudGameManager.isCloudGame()) {
            contactTv.setVisibility(View.GONE);
            moreVoucherLayout.setVisibility(View.GONE);
        }
    }

    @Override

    public View createView() {
        // Inflated without a parent, so the layout root gets no parent layout params.
        return View.inflate(activity, R.layout.x7_fragment_voucher_sdk2, null);
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // The adapter is created once and kept across later calls, such as the one made by the pay
        // broadcast.
        if (null == moneyTicketAdapter) {
            moneyTicketAdapter = new MoneyTicketAdapter(activity, R.layout.x7_sdk_item_new_money_ticket_ll_2, this);
        }
        // A request is sent only when the cache is empty, so a later call with cached tickets
        // shows nothing new.
        if (null == MoneyTicketManager.getInstance().getTickets()
                || MoneyTicketManager.getInstance()
                .getTickets().size() == 0) {
            requestVoucherList("1");
        }
    }

    /**
     * Mode 0 appends to the adapter, clears the cache and stores page 1 with it. Mode 1 replaces the
     * adapter items and stores them, with their count and the page, in MoneyTicketManager. A batch
     * of fewer than 20 counts as the last page and turns off pull-up loading.
     */
    protected void onTicketsLoaded(List<MoneyTicketBean> tickets, int mode) {
        switch (mode) {
            case 0:
                if (null != tickets) {
                    // totalCount becomes the size of this batch only; onLoadMore relies on that to
                    // stop at a short page.
                    totalCount = tickets.size();
                    if (totalCount > 0) {
                        moneyTicketAdapter.appendItems(tickets);
                        noDataView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if (tickets.size() < 20) {
                            listView.setPullLoadEnable(false);
                        } else {
                            listView.setPullLoadEnable(true);
                        }
                    } else {
                        // With no new tickets but earlier tickets or a coupon header, the list
                        // stays visible instead of the empty view.
                        if (moneyTicketAdapter.getCount() > 0 || (null != couponList && couponList.size() > 0)) {
                            noDataView.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            listView.setPullLoadEnable(false);
                        } else {
                            showEmptyState();
                        }
                    }
                    listView.stopRefresh();
                    // The saved scroll position is applied after every append, so the list jumps
                    // back to the last idle position.
                    scrollPosition = prefs.getInt("voucherFrag_position", 0);
                    listView.setSelection(scrollPosition);
                } else {
                    // A null batch keeps the current adapter items and only switches between the
                    // list and the empty view.
                    if (null != couponList && couponList.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        listView.setPullLoadEnable(false);
                    } else {
                        showEmptyState();
                    }
                }
                // This runs whether tickets was null or not. page keeps the last loaded page.
                if (null != MoneyTicketManager.getInstance().getTickets()) {
                    // Clearing the cached list means the next initView shows no cached tickets,
                    // and lazyLoad will request page 1 again.
                    MoneyTicketManager.getInstance().getTickets().clear();
                    MoneyTicketManager.getInstance().setTicketType(1);
                }
                break;
            case 1:
                if (null != tickets) {
                    // Replaces everything, so totalCount here is the size of the whole first page.
                    totalCount = tickets.size();
                    // the adapter keeps a list of its own: restored from the cache, tickets is the
                    // cache's list, which setTickets clears before it copies (a second opening showed none)
                    moneyTicketAdapter.setData(new ArrayList<>(tickets));
                    // The cache keeps the adapter's own data list, its size and the current page
                    // for initView to restore.
                    MoneyTicketManager.getInstance().setTickets(moneyTicketAdapter.getDataSource());
                    MoneyTicketManager.getInstance().setTicketCount(totalCount);
                    MoneyTicketManager.getInstance().setTicketType(page);
                    scrollPosition = prefs.getInt("voucherFrag_position", 0);
                    listView.setSelection(scrollPosition);
                    noDataView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // Example: a first page of 12 items turns pull-up loading off, while a page of
                    // 20 keeps it on and only resets the footer.
                    if (totalCount < 20) {
                        listView.setPullLoadEnable(false);
                    } else {
                        listView.stopLoadMore();
                    }
                }
                break;
        }
    }

    protected List<MoneyTicketBean> parseTickets(String json) {
        // Uses a TypeToken so the JSON array is parsed into a typed List of MoneyTicketBean.
        return JsonParser.fromJsonType(json,
                new TypeToken<List<MoneyTicketBean>>() {
                }.getType());
    }

    @Override
    public void refreshData() {
        // Runs on the UI thread because callers of RefreshDataListener may be on any thread, and
        // it starts a page 1 refresh without the canRefresh lock or delay used by pull-to-refresh.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                page = 1;
                isRefresh = true;
                requestVoucherList(page + "");
            }
        });
    }

    public boolean isListEmpty() {
        // True before the first parse and after a parse of an empty array.
        return null == parsedTickets || parsedTickets.size() <= 0;
    }

    @Override
    public void onRefresh() {
        if (canRefresh) {
            canRefresh = false;
            // The request is sent one second after the pull, and pull-up loading is turned on
            // again because a new first page may have more pages behind it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("onRefresh");
                    page = 1;
                    isRefresh = true;
                    requestVoucherList(page + "");
                    listView.setPullLoadEnable(true);
                    listView.stopRefresh();
                }
            }, 1000);
        } else {
            // A pull while a request is still pending just closes the header with a toast.
            ToastUtils.show(activity, AppUtils2.getContext().getResources().getString(R.string.x7_over_refresh_hint));
            XListViewUtils.updateRefreshTime(listView);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // After half a second it either ends paging, when the last batch had fewer than 20 items,
        // or asks for the next page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("onLoadMore");
                if (totalCount < 20) {
                    ToastUtils.show(activity, AppUtils2.getContext().getResources().getString(R.string.x7_no_more_data));
                    listView.setPullLoadEnable(false);
                } else {
                    isRefresh = false;
                    // page is raised before the request, and a failed request does not lower it
                    // again, so the next try asks for the following page.
                    ++page;
                    requestVoucherList(page + "");
                    listView.stopLoadMore();
                }
            }
        }, 500);
    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {
        super.onVisibilityChanged(visibleToUser);
        // Reapplied on each visibility change so a hint closed elsewhere stays hidden here.
        boolean showHint = prefs.getBoolean("show_float_window_hint", true);
        floatWindowHintLayout.setVisibility(showHint ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        activity.unregisterReceiver(payReceiver);
        if (null != handler) {
            // Removes the delayed refresh and load-more runnables and any parsed-list message
            // still queued, so none of them runs after destroy.
            handler.removeCallbacksAndMessages(null);
        }
        StrUtilsSDK.clear(parsedTickets);
        StrUtilsSDK.setNull(parsedTickets, moneyTicketAdapter);
    }

    /**
     * Inner, non-static class, so it can call the fragment's lazyLoad directly.
     */
    class PaySuccessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent)
                return;
            String action = intent.getAction();
            // Only the month-card payment action triggers a reload, and lazyLoad sends a request
            // only when the cache is empty.
            if ("month_card_pay_success".equals(action)) {
                lazyLoad();
            }
        }
    }
}
