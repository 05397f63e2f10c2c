/*
 * Shows a paged list of vouchers the user can pick from, and either returns the chosen voucher to
 * the calling screen or lists the user's own vouchers, depending on the "x7sdk_from" intent extra.
 * onPostInit reads the intent and starts the first request. Each HTTP callback posts a Message to
 * the handler, which calls showCouponResult; that method rebuilds the flat adapter list from four
 * per-group lists that build up across pages. Pull-to-refresh and load-more re-enter
 * requestCoupons with pageNum and firstPage changed first. Choosing a voucher, or choosing none,
 * is checked with the server by submitCouponSelection, which sets the activity result and
 * finishes.
 */
package com.weldania.smsdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.AccountListAdapterInterface;
import com.weldania.smsdk.adapter.MoneyVoucherAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.BlankMoneyVoucherBean;
import com.weldania.smsdk.bean.CouponResultBean;
import com.weldania.smsdk.bean.MoneyVoucherBean;
import com.weldania.smsdk.manager.mall.MallPayHelper;
import com.weldania.smsdk.myview.X7NoDataView;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.utils.DialogUtil2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.UrlAndConstanUtils;
import com.weldania.smsdk.utils.XListViewUtils;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Registered as the XListView listener in setClickListeners, so pull-to-refresh calls onRefresh
 * and the load-more footer calls onLoadMore.
 */
public class MoneyTicketDetailActivitySDK extends X7BaseAct2SDK implements XListView.IXListViewListener {
    /**
     * Message.what codes for the handler: MSG_REFRESH rebuilds the groups from scratch,
     * MSG_LOAD_MORE appends to them, and MSG_ERROR carries the server's error message string in
     * obj instead of a result bean.
     */
    private static final int MSG_REFRESH = 0;
    private static final int MSG_LOAD_MORE = 1;
    private static final int MSG_ERROR = 2;

    /**
     * Intent extra key; when its value equals PAGE_FROM_MALL, price and server id are read from
     * MallPayHelper instead of AppManager's pay info.
     */
    public static final String PAGE_FROM_TAG = "page_from_tag";

    // from mall
    public static final String PAGE_FROM_MALL = "page_from_mall";
    // from consume
    public static final String PAGE_FROM_CONSUME = "page_from_consume";

    private Button noUseVoucherButton;// 不使用代金券
    private TextView backButton;// 返回
    public XListView listView;// 代金券列表
    /**
     * 1-based page requested next. onLoadMore increments it, and failure paths roll it back.
     */
    private int pageNum = 1;
    /**
     * Chooses which code a successful response is posted with: true gives MSG_REFRESH, false gives
     * MSG_LOAD_MORE.
     */
    private boolean firstPage = true;
    public String fromPage;
    public MoneyVoucherAdapter adapter;// 代金券适配器
    private CouponResultBean couponResult; // 代金券列表bean
    private List<MoneyVoucherBean> voucherList;// 代金券列表
    /**
     * Items collected so far for response groups 0 to 3. Load-more pages are appended here, so
     * each redraw shows every page received since the last refresh.
     */
    private List<MoneyVoucherBean> group0List;
    private List<MoneyVoucherBean> group1List;
    private List<MoneyVoucherBean> group2List;
    private List<MoneyVoucherBean> group3List;
    /**
     * Size of each group as drawn, in order, handed to adapter.setPileCounts. An empty group
     * counts as 1 because a blank placeholder stands in for it.
     */
    private List<Integer> groupCounts;
    /**
     * Number of vouchers in the latest response only, summed over all groups. The paging code
     * compares it against 20.
     */
    private int totalCount = 0;
    /**
     * Blocks a second refresh until the current coupon request's callback has run.
     */
    private boolean canRefresh = true;
    private String payWay, paymentType, couponId, monthCardGuide, couponTypeId, cardType; // 优惠券请求参数
    private String pageFromTag; // 支付来自什么页面
    private X7NoDataView noDataView;// 暂无支付代金券界面
    private TextView noticeText;// 代金券界面缺省页面的内容
    /**
     * Number of empty groups among indexes 0 to 3 in the latest response. It is reset on every
     * successful callback and rebuilt in buildCouponList.
     */
    private int blankCount = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int msgId = message.what;
            // 出错时 obj 为错误信息字符串，此处转换失败只记录日志，下面仍继续处理
            try {
                couponResult = (CouponResultBean) message.obj;
                // obj is null for the person-centre list, which posts no bean. In that case no
                // list is built and only the visibility logic below runs.
                if (couponResult != null) {
                    if (adapter != null)
                        showCouponResult(couponResult, msgId);
                }
            } catch (Exception e) {
                LogUtils.error(LogUtils.stackTrace(e));
            }

            try {
                // The error view replaces both the list and the "no voucher" button.
                if (msgId == MSG_ERROR) {
                    ((ListView) listView).setVisibility(View.GONE);
                    noUseVoucherButton.setVisibility(View.GONE);
                    ((LinearLayout) noDataView).setVisibility(View.VISIBLE);
                    noticeText.setText(getString(R.string.game_unsupport_coupon));
                    // The hint dialog opens only when the server sent a non-empty errormsg. The
                    // string key is passed on as it is.
                    if (!StrUtilsSDK.isExitEmptyParameter((String) message.obj))
                        DialogUtil2.getInstance().showNoRepeatHintDialog(MoneyTicketDetailActivitySDK.this, "is_show_x7_forbid_djq", (String) message.obj);
                } else {
                    // Only the accumulated group lists are checked, and placeholders never enter
                    // them. A response whose groups are all empty therefore shows the no-data view
                    // rather than a list of blanks.
                    if (group0List.size() == 0 && group1List.size() == 0 && group2List.size() == 0 && group3List.size() == 0) {
                        ((ListView) listView).setVisibility(View.GONE);
                        noUseVoucherButton.setVisibility(View.GONE);
                        ((LinearLayout) noDataView).setVisibility(View.VISIBLE);
                        noticeText.setText(getString(R.string.no_money_voucher));
                    } else {
                        ((ListView) listView).setVisibility(View.VISIBLE);
                        noUseVoucherButton.setVisibility(View.VISIBLE);
                        ((LinearLayout) noDataView).setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                LogUtils.error(LogUtils.stackTrace(e));
            }
        }
    };

    @Override
    protected void onFinishing() {
        // handler停止处理队列中的消息
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        StrUtilsSDK.setNull(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_sdk_act_moneyticketdetail;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Registers this activity in AppUtils2's activity list.
        AppUtils2.addActivity(this);

        listView = (XListView) findViewById(R.id.lv_money_ticket);
        noUseVoucherButton = (Button) findViewById(R.id.btn_no_use_voucher);
        noUseVoucherButton.setVisibility(View.GONE);
        backButton = (TextView) findViewById(R.id.x7title_back);
        noDataView = (X7NoDataView) findViewById(R.id.no_data_view);
        ((LinearLayout) noDataView).setVisibility(View.GONE);
        noticeText = (TextView) findViewById(R.id.money_voucher_notsell_content_tv);

        TextView titleView = (TextView) findViewById(R.id.x7title_center);
        titleView.setText(getString(R.string.x7_use_voucher));
        // This binds whatever adapter exists at this point. The adapter is created in onPostInit.
        listView.setAdapter(adapter);
        updateNoUseVisibility();
    }

    // 根据调用页不同，使不使用按钮显示与隐藏
    private void updateNoUseVisibility() {
        if ("PersonCenterFragmentSDK".equals(fromPage)) {
            noUseVoucherButton.setVisibility(View.GONE);
        } else if ("PrePayActivitySDK".equals(fromPage)) {
        }
    }

    @Override
    public void setClickListeners() {
        noUseVoucherButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        listView.setXListViewListener(this);
        listView.setDividerHeight(0);
        // Load-more starts enabled. showCouponResult switches it off once a response holds fewer
        // than 20 vouchers.
        listView.setPullLoadEnable(true);
        listView.setListViewNotPull(true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == noUseVoucherButton) {
            // Only the pre-pay flow can submit. It sends coupon id "-1" with isPile "0" through
            // the same check used for a real selection, so the caller receives a server result
            // either way.
            if ("PrePayActivitySDK".equals(fromPage))
                submitCouponSelection("-1", "0");
        } else if (v == backButton) {
            finishActivity(this);
        }
    }

    @Override
    public void onPostInit() {
        if (voucherList == null)
            voucherList = new ArrayList<>();
        if (group0List == null)
            group0List = new ArrayList<>();
        if (group1List == null)
            group1List = new ArrayList<>();
        if (group2List == null)
            group2List = new ArrayList<>();
        if (group3List == null)
            group3List = new ArrayList<>();
        if (groupCounts == null)
            groupCounts = new ArrayList<>();
        // fromPage keeps its previous value if the extra is missing.
        Intent intent = getIntent();
        if (intent != null && intent.getStringExtra("x7sdk_from") != null) {
            fromPage = intent.getStringExtra("x7sdk_from");
        }

        pageNum = 1;
        pageFromTag = intent.getStringExtra(PAGE_FROM_TAG);
        // The person-centre flow loads a list only. The pre-pay flow first reads the order
        // parameters that requestCoupons and submitCouponSelection send.
        if ("PersonCenterFragmentSDK".equals(fromPage)) {
            loadPersonCoupons();
        } else if ("PrePayActivitySDK".equals(fromPage)) {
            couponId = intent.getStringExtra("coupon_id");
            payWay = intent.getStringExtra("payWay");
            paymentType = intent.getStringExtra("paymentType");
            monthCardGuide = intent.getStringExtra("is_month_card_guide"); // 月卡引导
            couponTypeId = intent.getStringExtra("coupon_type_id");
            cardType = intent.getStringExtra("card_type");
            requestCoupons(pageNum);
        }
        // The adapter is created only once, so its data survives repeated onPostInit calls.
        if (adapter == null)
            adapter = new MoneyVoucherAdapter(this, R.layout.x7_sdk_item_new_money_ticket_ll_2);
    }

    private void requestCoupons(int page) {
        //获取商品价格
        String price = "page_from_mall".equals(pageFromTag) ? MallPayHelper.getLastTag() : AppManager.getInstance().getPayInfo().getGame_price();

        String formId = "page_from_mall".equals(pageFromTag) ? MallPayHelper.getEntryRequest().serverId : AppManager.getInstance().getPayInfo().getGame_area();
        SdkApiClient.getInstance().getCouponPrice(this, new RequestHelper(), couponId, monthCardGuide, couponTypeId, page, price, formId, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Set in both callbacks so a failed or completed request unlocks onRefresh again.
                canRefresh = true;
                // This undoes the increment from onLoadMore when the current page's request fails.
                // For example, pageNum goes from 1 to 2, page 2 fails, pageNum returns to 1, and
                // the next load-more asks for page 2 again. The check on page == pageNum skips the
                // rollback if another request has already moved pageNum on.
                if (page > 1 && page == pageNum)
                    pageNum--;
                XListViewUtils.updateRefreshTime(listView);
                XListViewUtils.notifyLoadMoreError(listView);
            }

            @Override
            public void onSuccess(Call call, String response) {
                canRefresh = true;
                XListViewUtils.updateRefreshTime(listView);
                try {
                    JSONObject object = new JSONObject(response);
                    int statusCode = object.getInt("errorno");
                    blankCount = 0;
                    if (statusCode == 0) {
                        // parseCouponResult stores the bean in the couponResult field, and that
                        // field is what gets posted.
                        parseCouponResult(object.toString());
                        Message message = Message.obtain();
                        message.obj = couponResult;
                        message.what = firstPage ? MSG_REFRESH : MSG_LOAD_MORE;
                        handler.sendMessage(message);
                    } else {
                        if (page > 1 && page == pageNum)
                            pageNum--;
                        Message msgFailure = Message.obtain();
                        msgFailure.what = MSG_ERROR;
                        // A server error posts the error message as obj. The handler's cast to the
                        // bean then fails and is logged, and only the MSG_ERROR branch runs.
                        msgFailure.obj = object.optString("errormsg");
                        handler.sendMessage(msgFailure);
                    }
                } catch (Exception e) {
                    // A malformed or non-JSON body lands here. The user gets a network-error toast
                    // and the load-more footer shows an error.
                    canRefresh = true;
                    LogUtils.error(LogUtils.stackTrace(e));
                    XListViewUtils.notifyLoadMoreError(listView);
                    ToastUtils.show(MoneyTicketDetailActivitySDK.this, AppContextHolder.getString(R.string.x7_net_abnormity));
                }
            }
        });
    }

    private void loadPersonCoupons() {
        // Requests the user's vouchers for pageNum. The success message has no obj, so the handler
        // only updates visibility from whatever groups already hold.
        SdkApiClient.getInstance().getPagedList(new RequestHelper(), this, pageNum, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int statusCode = object.getInt("errorno");
                    if (statusCode == 0) {
                        Message message = Message.obtain();
                        message.what = firstPage ? MSG_REFRESH : MSG_LOAD_MORE;

                        handler.sendMessage(message);
                    } else {
                        ToastUtils.show(MoneyTicketDetailActivitySDK.this, object.getString("errormsg"));
                    }

                } catch (Exception e) {
                    LogUtils.error(LogUtils.stackTrace(e));
                    ToastUtils.show(MoneyTicketDetailActivitySDK.this, "网络异常，请重试");
                }
            }
        });
    }

    /**
     * 下单时使用优惠券
     */
    public void submitCouponSelection(String couponId, String isPile) {
        // Uses the same price and server id sources as requestCoupons, so the check runs against
        // the same order.
        final String price = "page_from_mall".equals(pageFromTag) ? MallPayHelper.getLastTag() : AppManager.getInstance().getPayInfo().getGame_price();
        final String formId = "page_from_mall".equals(pageFromTag) ? MallPayHelper.getEntryRequest().serverId : AppManager.getInstance().getPayInfo().getGame_area();
        SdkApiClient.getInstance().verifyVoucherCode(new RequestHelper(), this, couponId, isPile, payWay, paymentType, monthCardGuide, cardType, price, formId, new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int statusCode = object.getInt("errorno");
                    if (statusCode == 0) {
                        Intent intent = new Intent();
                        // The caller gets the whole response JSON as a string under the key from
                        // spX7SMTD, with result code mTD. The activity closes only on errorno 0;
                        // otherwise it stays open and shows the server message.
                        intent.putExtra(UrlAndConstanUtils.spX7SMTD(), object.toString());
                        setResult(UrlAndConstanUtils.mTD(), intent);
                        finish();
                    } else {
                        ToastUtils.show(MoneyTicketDetailActivitySDK.this, object.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.error(LogUtils.stackTrace(e));
                    ToastUtils.show(MoneyTicketDetailActivitySDK.this, "网络异常，请重试");
                }
            }
        });
    }

    private void showCouponResult(CouponResultBean cResult, int msgId) {
        // The flat list and the counts are rebuilt from scratch on every response. Only the group
        // lists carry state between pages.
        voucherList.clear();
        groupCounts.clear();
        switch (msgId) {
            case MSG_REFRESH:
                // A refresh throws away earlier pages before the new response is merged in.
                group0List.clear();
                group1List.clear();
                group2List.clear();
                group3List.clear();
                buildCouponList(cResult);
                ((AccountListAdapterInterface) adapter).setData(voucherList);
                adapter.notifyDataSetChanged();
                // Fewer than 20 vouchers in this response hides the load-more footer. 20 or more
                // keeps paging on.
                if (totalCount < 20) {
                    listView.setPullLoadEnable(false);
                    listView.getFooterView().setLoadMoreVisibility(View.GONE);
                } else {
                    listView.setPullLoadEnable(true);
                }
                break;
            case MSG_LOAD_MORE:
                buildCouponList(cResult);
                ((AccountListAdapterInterface) adapter).setData(voucherList);
                adapter.notifyDataSetChanged();
                if (totalCount < 20) {
                    listView.setPullLoadEnable(false);
                    listView.getFooterView().setLoadMoreVisibility(View.GONE);
                } else {
                    listView.setPullLoadEnable(true);
                }
                break;
        }
    }

    protected void parseCouponResult(String couponResultContent) {
        Gson gson = new Gson();
        // Gson maps the response JSON onto CouponResultBean.
        couponResult = gson.fromJson(couponResultContent, CouponResultBean.class);
    }

    public void buildCouponList(CouponResultBean couponResultBean) {
        try {
            // totalCount is per response, not cumulative. The 20 check therefore looks at the
            // latest page only.
            totalCount = 0; // 重置优惠券总数量
            // 重置空券数量
            blankCount = 0;

            // A missing coupon_list throws here. The catch at the end logs it and leaves the
            // adapter's coupon result and pile counts unchanged.
            int totalSize = couponResultBean.getCoupon_list().size();
            if (totalSize > 0) {
                for (int i = 0; i < totalSize; i++) {
                    int group_count = couponResultBean.getCoupon_list().get(i).getSub_list().size();
                    // Groups are kept by their index in coupon_list, so group positions stay fixed
                    // across pages. Only indexes 0 to 3 are drawn; a higher index adds only to
                    // totalCount.
                    if (group_count == 0) { // 如果长度为0则填入空白代金券
                        MoneyVoucherBean blankMoneyVoucher = new BlankMoneyVoucherBean();
                        // Only blank placeholders for groups 0 and 1 get coupon_id "-100". Those
                        // for groups 2 and 3 keep the bean's default id.
                        if (i == 0 || i == 1) {
                            blankMoneyVoucher.coupon_id = "-100";
                        }
                        if (i == 0 || i == 1 || i == 2 || i == 3) {
                            blankCount++;
                        }
                        if (i == 0) {
                            // An empty group on a later page still redraws the items gathered for
                            // it earlier. A placeholder appears only when nothing has been
                            // gathered yet.
                            if (group0List.size() > 0) {
                                voucherList.addAll(group0List);
                                groupCounts.add(group0List.size());
                            } else {
                                voucherList.add(blankMoneyVoucher);
                                groupCounts.add(1);
                            }
                        } else if (i == 1) {
                            if (group1List.size() > 0) {
                                voucherList.addAll(group1List);
                                groupCounts.add(group1List.size());
                            } else {
                                voucherList.add(blankMoneyVoucher);
                                groupCounts.add(1);
                            }
                        } else if (i == 2) {
                            if (group2List.size() > 0) {
                                voucherList.addAll(group2List);
                                groupCounts.add(group2List.size());
                            } else {
                                voucherList.add(blankMoneyVoucher);
                                groupCounts.add(1);
                            }
                        } else if (i == 3) {
                            if (group3List.size() > 0) {
                                voucherList.addAll(group3List);
                                groupCounts.add(group3List.size());
                            } else {
                                voucherList.add(blankMoneyVoucher);
                                groupCounts.add(1);
                            }
                        }
                    } else {
                        // The earlier items come first, then this page's items. The count is taken
                        // before group0List grows, so it is not doubled. For example, with 5
                        // stored and 3 new, voucherList gets 8 entries, the count is 8, and
                        // group0List becomes 8.
                        if (i == 0) {
                            if (group0List.size() > 0) {
                                voucherList.addAll(group0List);
                            }
                            voucherList.addAll(couponResultBean.getCoupon_list().get(i).getSub_list());
                            groupCounts.add(group0List.size() + couponResultBean.getCoupon_list().get(i).getSub_list().size());
                            group0List.addAll(couponResultBean.getCoupon_list().get(i).getSub_list());
                        } else if (i == 1) {
                            if (group1List.size() > 0) {
                                voucherList.addAll(group1List);
                            }
                            voucherList.addAll(couponResultBean.getCoupon_list().get(i).getSub_list());
                            groupCounts.add(group1List.size() + couponResultBean.getCoupon_list().get(i).getSub_list().size());
                            group1List.addAll(couponResultBean.getCoupon_list().get(i).getSub_list());
                        } else if (i == 2) {
                            if (group2List.size() > 0) {
                                voucherList.addAll(group2List);
                            }
                            voucherList.addAll(couponResultBean.getCoupon_list().get(i).getSub_list());
                            groupCounts.add(group2List.size() + couponResultBean.getCoupon_list().get(i).getSub_list().size());
                            group2List.addAll(couponResultBean.getCoupon_list().get(i).getSub_list());
                        } else if (i == 3) {
                            if (group3List.size() > 0) {
                                voucherList.addAll(group3List);
                            }
                            voucherList.addAll(couponResultBean.getCoupon_list().get(i).getSub_list());
                            groupCounts.add(group3List.size() + couponResultBean.getCoupon_list().get(i).getSub_list().size());
                            group3List.addAll(couponResultBean.getCoupon_list().get(i).getSub_list());
                        }
                    }
                    totalCount += couponResultBean.getCoupon_list().get(i).getSub_list().size();
                }
                // The adapter receives the raw response and the per-group sizes. Both are replaced
                // only when the response has at least one group.
                adapter.setCouponResult(couponResultBean);
                adapter.setPileCounts(groupCounts);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error(LogUtils.stackTrace(e));
        }
    }

    @Override
    public void onRefresh() {
        // A refresh while a request is still in flight is refused with a toast, and the pull
        // header is closed at once.
        if (canRefresh) {
            canRefresh = false;
            // The refresh runs 1000 ms later on the handler, and onFinishing removes it if the
            // activity closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("onRefresh");
                    pageNum = 1;
                    // Starting again from page 1 with firstPage set makes the result a
                    // MSG_REFRESH, which clears the stored groups.
                    firstPage = true;
                    requestCoupons(pageNum);
                    listView.setPullLoadEnable(true);
                    listView.stopRefresh();
                }
            }, 1000);
        } else {
            ToastUtils.show(this, getString(R.string.x7_over_refresh_hint));
            XListViewUtils.updateRefreshTime(listView);
            listView.stopRefresh();
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more has no in-flight check. It runs 500 ms after the pull.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("onLoadMore");
                // Fewer than 20 vouchers in the latest response ends paging without a request.
                if (totalCount < 20) {
                    ToastUtils.show(MoneyTicketDetailActivitySDK.this, getString(R.string.x7_no_more_data));
                    listView.setPullLoadEnable(false);
                    listView.getFooterView().setLoadMoreVisibility(View.GONE);
                } else {
                    // Clearing firstPage makes this page's result append to the groups instead of
                    // replacing them.
                    firstPage = false;
                    pageNum++;
                    requestCoupons(pageNum);
                    listView.stopLoadMore();
                }
            }
        }, 500);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops pending messages only when the activity is closing, not when it merely goes to the
        // background.
        if (isFinishing()) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
