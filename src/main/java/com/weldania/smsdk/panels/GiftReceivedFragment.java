/*
 * Fetches the user's received gift cards page by page and shows them in a list below a header row.
 * initData builds the adapter and asks for the current page. The HTTP callback parses a successful
 * reply into giftResult and sends it to the handler, tagged first-page or next-page. The handler
 * merges the cards into giftCards, records a count for each group and hands the list to the
 * adapter. onRefresh and onLoadMore set page and isRefresh before asking again, and
 * onRequestFailed undoes a page step or reopens refresh when a request fails. The first visible
 * row is kept in prefs under "giftFrag_position", which GiftTabFragment resets to 0 on some tab
 * switches, and it is restored after each reply.
 */
package com.weldania.smsdk.panels;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.BaseFragment;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.adapter.AccountListAdapterInterface;
import com.weldania.smsdk.adapter.GiftCardAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.GiftCardBean;
import com.weldania.smsdk.bean.GiftResultBean;
import com.weldania.smsdk.fragment.ActionCallback;
import com.weldania.smsdk.myview.X7NoDataView;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.frames.UserCenterFrame;
import com.weldania.smsdk.utils.frames.FragmentNavigator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Lists the gift cards the user has received, below a header row (the recharge-activity hint)
 * that switches the gift pager to the exclusive-activity tab. It also serves as the
 * pull-refresh/load-more listener for XListView and refreshes when an ActionCallback action fires.
 */
public class GiftReceivedFragment extends BaseFragment implements XListView.IXListViewListener, ActionCallback {
    /**
     * Request code passed with every card-detail navigation from this list.
     */
    private static final int REQUEST_CODE = 18;
    /**
     * One-based page number. onLoadMore raises it before sending, onRequestFailed lowers it again
     * if that page fails, and onRefresh resets it to 1.
     */
    private int page = 1;//页码
    private List<GiftResultBean> giftResults;
    /**
     * Mode for the next request. requestGiftList copies it when the request starts, so a later
     * change does not alter how a reply already in flight is handled.
     */
    private boolean isRefresh = true;
    private ListView listView;
    /**
     * Latest parsed reply. parseGiftResult writes it and the success callback sends it as the
     * message object.
     */
    private GiftResultBean giftResult;
    /**
     * Cards from all loaded pages, flattened in reply order. Row positions map onto it after
     * subtracting the header count.
     */
    private List<GiftCardBean> giftCards;
    private GiftCardAdapter adapter;
    protected static final int MODE_NEXT_PAGE = 0;//下一页
    protected static final int MODE_FIRST_PAGE = 1;//第一页
    private int pageSize;// 一页几个
    /**
     * Refresh guard. onRefresh clears it, and only the end of a first-page request, by success or
     * failure, sets it again.
     */
    private boolean canRefresh = true;
    /**
     * Number of cards in each group of the latest reply only. It is cleared on every reply and
     * passed to the adapter with setCounts.
     */
    private List<Integer> cardCounts;
    /**
     * First visible row, mirrored in prefs under "giftFrag_position".
     */
    private int scrollPosition;
    private LinearLayout headerView;
    private String appKey, mid;
    private TextView titleView;

    private X7NoDataView noDataView;
    LinearLayout rechargeHintView;

    /**
     * Receives replies from requestGiftList. what is MODE_FIRST_PAGE or MODE_NEXT_PAGE, and obj is
     * the parsed GiftResultBean or null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                giftResult = (GiftResultBean) msg.obj;
                // A null reply shows the empty view and leaves the existing cards and counts
                // untouched.
                if (giftResult == null) {
                    showEmptyView();
                    return;
                }
                if (giftCards == null) {
                    giftCards = new ArrayList<>();
                }
                if (cardCounts == null) {
                    cardCounts = new ArrayList<>();
                }
                if (giftResult != null) {
                    cardCounts.clear();
                    // A first-page reply replaces the cards. A next-page reply is appended to
                    // them.
                    if (msg.what == MODE_FIRST_PAGE) {
                        giftCards.clear();
                    }

                    // 添加数据
                    if (adapter != null) {
                        // With no adapter yet, the reply is dropped. A first page still leaves
                        // giftCards empty, which leads to the empty view below.
                        appendGifts(giftResult);
                    }
                }
                // Restores the row saved by the scroll listener, or 0 if none was saved or the tab
                // panel reset it.
                scrollPosition = prefs.getInt("giftFrag_position", 0);
                // pageSize is the number of cards in the latest reply. onLoadMore compares it with 10.
                pageSize = 0;
                for (int count : cardCounts) {
                    pageSize += count;
                }
                // An empty merged list shows the empty view, for example a first-page reply whose
                // groups hold no cards.
                if (giftCards.size() == 0) {
                    showEmptyView();
                } else {
                    listView.setSelection(scrollPosition);//记住上次滑动的位置
                    ((AccountListAdapterInterface) adapter).setData(giftCards);
                    adapter.notifyDataSetChanged();
                }

            } catch (Exception e) {
                ToastUtils.show(activity, AppUtils2.getContext().getString(R.string.x7_no_gift_data_hint));
                LogUtils.error(e.toString());
            }
        }
    };

    private void setListeners() {
        //列表item点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows too. With the one header added in initViews, row 3
                // maps to giftCards index 2.
                GiftCardBean giftCardBean = giftCards.get(position - listView.getHeaderViewsCount());
                FragmentNavigator.getInstance().openGiftCardDetail(frame, giftCardBean, "1", REQUEST_CODE);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // The position is saved only when scrolling stops, so each reply reopens the list
                // at the last resting row.
                if (i == SCROLL_STATE_IDLE) {
                    scrollPosition = listView.getFirstVisiblePosition();
                    prefs.edit().putInt("giftFrag_position", scrollPosition).apply();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // The cast requires the parent panel to be a GiftTabFragment. Index 1 holds the
        // exclusive-activity page only when that panel found a recharge activity.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GiftTabFragment) getParentPanel()).viewPager.setCurrentItem(GiftTabFragment.TAB_EXCLUSIVE);
            }
        });
    }

    /**
     * Checks the three values, then requests one page through getCardList with a fresh
     * RequestHelper. mid and appKey are only checked here and are not passed to the call.
     */
    private void requestGiftList(String mid, String appKey, String page) {
        boolean hasEmptyParam = false;
        try {
            // If any value is empty, a toast is shown and nothing is sent. An exception in the
            // check is only logged, and the request still goes out.
            hasEmptyParam = StrUtilsSDK.isExitEmptyParameter(mid) || StrUtilsSDK.isExitEmptyParameter(appKey) || StrUtilsSDK.isExitEmptyParameter(page);
            if (hasEmptyParam) {
                ToastUtils.show(activity, AppUtils2.getContext().getResources().getString(R.string.x7_empty_parameter));
                return;
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getErrorInfo(e));
        }
        RequestHelper builder = new RequestHelper();
        // Snapshot of the mode at send time. The callbacks use it, not the field, which onRefresh
        // or onLoadMore may have changed meanwhile.
        final boolean refresh = isRefresh;
        SdkApiClient.getInstance().getCardList(activity, page, builder, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // errorno 0 means success. Any other value shows the server's errormsg and
                    // rolls the state back like a network failure.
                    if (jsonObject.getInt("errorno") == 0) {
                        parseGiftResult(jsonObject.toString());
                        Message m = Message.obtain();
                        m.obj = giftResult;
                        // canRefresh is switched back on when the first-page request ends.
                        if (refresh) {
                            m.what = MODE_FIRST_PAGE;
                            canRefresh = true;
                        } else {
                            m.what = MODE_NEXT_PAGE;
                        }
                        handler.sendMessage(m);

                    } else {
                        ToastUtils.show(activity, jsonObject.getString("errormsg"));
                        onRequestFailed(refresh, page);
                    }
                } catch (Exception e) {
                    LogUtils.debug("GiftUnreceivedFragmentSDK jiexi");
                    LogUtils.error(e.toString());
                    ToastUtils.show(activity, AppUtils2.getContext().getString(R.string.x7_no_gift_data_hint));
                    onRequestFailed(refresh, page);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed(refresh, page);
            }
        });
    }

    /**
     * On a failed first page, refresh is allowed again. On a failed next page, page steps back
     * only if it still equals the failed one: page 3 failing while page is 3 gives 2, but after a
     * refresh has reset page to 1 it is left alone.
     */
    private void onRequestFailed(boolean refresh, String page) {
        if (refresh) {
            canRefresh = true;
        } else if ((this.page + "").equals(page)) {
            this.page -= 1;
        }
    }

    private void showEmptyView() {
        // The list stays visible so the header row remains shown over the no-data view.
        listView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setFailText(AppUtils2.getContext().getString(R.string.x7_no_gift_hint));
    }

    @Override
    public View createView() {
        return View.inflate(activity, R.layout.x7_fragment_gift_sdk, null);
    }

    @Override
    public void initData() {
        LogUtils.debug(" GiftUnreceivedFragmentSDK  initData");
        if (giftResults == null) {
            giftResults = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GiftCardAdapter(activity, (UserCenterFrame) frame, R.layout.x7_item_gift_fragment_rl, this);
        }
        mid = UserSessionData.getUserBaseInfo().member_data.mid;
        appKey = AppManager.getInstance().getAppKey();
        requestGiftList(mid, appKey, page + "");
    }


    @Override
    public void initViews() {

        listView = (ListView) rootView.findViewById(R.id.lv_gifts_list);
        noDataView = (X7NoDataView) rootView.findViewById(R.id.no_data_view);
        // The header is inflated with the application context. Its recharge hint starts hidden and
        // is shown only when requestRechargeCheck reports an activity.
        headerView = (LinearLayout) View.inflate(AppUtils2.getContext(), R.layout.x7_unreceive_gifts_list_head, null);
        rechargeHintView = (LinearLayout) headerView.findViewById(R.id.unreceive_gifts_list_head_ll);
        setListeners();
        rechargeHintView.setVisibility(View.GONE);
        requestRechargeCheck();
        // Android before API 19 requires headers to be added before setAdapter, so this order
        // keeps the header working there.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

    }

    /**
     * The whole reply maps onto GiftResultBean. The result is stored in the giftResult field
     * rather than returned.
     */
    protected void parseGiftResult(String json) {
        Gson gson = new Gson();
        giftResult = gson.fromJson(json, GiftResultBean.class);
    }

    @Override
    public void onRefresh() {
        // Throttle: from a pull until the first-page request ends, further pulls only
        // show a toast.
        if (canRefresh) {
            canRefresh = false;
            // The request is sent after a one-second delay, while the guard is already closed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("onRefresh");
                    // A refresh always starts again from page 1 in first-page mode.
                    page = 1;
                    isRefresh = true;
                    requestGiftList(mid, appKey, page + "");
                }
            }, 1000);
        } else {
            ToastUtils.show(activity, AppUtils2.getContext().getString(R.string.x7_over_refresh_hint));
        }

    }

    @Override
    public void onLoadMore() {
        // After half a second, requests the next page, or only shows a toast if the last reply was
        // short.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("onLoadMore");
                // Fewer than 10 cards in the latest page is taken to mean there is no further page. For
                // example, a first page of 8 cards blocks load-more, while 10 cards requests page
                // 2.
                if (pageSize < 10) {
                    ToastUtils.show(activity, AppUtils2.getContext().getString(R.string.x7_no_more_data));
                } else {
                    // page is advanced before sending, and onRequestFailed steps it back if that
                    // page fails.
                    isRefresh = false;
                    page += 1;
                    requestGiftList(mid, appKey, page + "");
                }

            }
        }, 500);
    }


    @Override
    public void onAction() {
        onRefresh();
    }

    /**
     * With no cards loaded, it clears AppManager's isDebugMode and returns true. With cards, it
     * returns true only while isDebugMode is set, clearing it, so a second call in a row returns
     * false.
     */
    public boolean needsReload() {
        if (giftCards != null && giftCards.size() > 0) {
            if (AppManager.getInstance().isDebugMode) {
                AppManager.getInstance().isDebugMode = false;
                return true;
            } else {
                return false;
            }
        } else {
            AppManager.getInstance().isDebugMode = false;
            return true;
        }
    }

    /**
     * Flattens each group's card_list into giftCards and records each group's size. Groups of 3
     * and 7 add 10 cards and counts [3, 7], so the handler gets a pageSize of 10. If a step
     * throws, the cards added before the failure stay and the view switch below is skipped.
     */
    public void appendGifts(GiftResultBean gifts) {
        try {
            int size = gifts.getData().size();

            for (int i = 0; i < size; i++) {

                giftCards.addAll(gifts.getData().get(i).getCard_list());

                cardCounts.add(gifts.getData().get(i).getCard_list().size());

            }

            adapter.setResultBean(gifts);
            adapter.setCounts(cardCounts);
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);

        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.error(LogUtils.getErrorInfo(ex));
        }

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Drops queued refresh and load-more runnables and any replies not yet delivered.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        StrUtilsSDK.clear(giftResults, giftCards, cardCounts);
        StrUtilsSDK.setNull(giftResults, handler, giftResult, giftCards, adapter, cardCounts);
    }

    /**
     * Asks the utils.http SdkApiClient, not the imported one, whether a recharge activity exists.
     * The reply is handled only in onSuccessForJava.
     */
    public void requestRechargeCheck() {
        com.weldania.smsdk.utils.http.SdkApiClient.getInstance().hasRechargeActivity(new RequestHelper(), true,
                new HttpCallback() {
                    @Override
                    public void onSuccess(Call call, String response) {

                    }


                    @Override
                    public void onSuccessForJava(Call call, int initiative_status_code, String initiative_response) {
                        try {
                            super.onSuccessForJava(call, initiative_status_code, initiative_response);
                            final JSONObject jsonObject = new JSONObject(initiative_response);
                            if (initiative_status_code == 200) {
                                // Only status 200 with isHaveRechargeActivity equal to "1" reveals
                                // the hint. A missing key throws, and the exception is logged with
                                // the hint left hidden.
                                if (StringUtils.isAllNotEmpty(jsonObject.getString("isHaveRechargeActivity")) && "1".equals(jsonObject.getString("isHaveRechargeActivity"))) {
                                    // The visibility change is posted to the main handler so the
                                    // view is touched on the main thread.
                                    AppUtils2.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            rechargeHintView.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.error(LogUtils.getErrorInfo(e));
                            e.printStackTrace();
                        }
                    }
                });
    }
}
