/*
 * Shows a paged list of gift cards fetched from the server, with pull-to-refresh and load-more
 * driven by XListView callbacks. Each request runs through requestGiftList, whose callback parses
 * the page and sends it, tagged refresh or load-more, to a Handler that merges it into cardBeans
 * and updates the views. pageIndex, isRefreshing, lastCount and canRefresh are shared between the
 * request callbacks, the delayed refresh and load-more runnables and the handler. The first
 * visible row is saved to preferences while scrolling and restored after every page. onDestroy
 * removes any pending messages and delayed runnables.
 */
package com.weldania.smsdk.panels;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.BasePanel;
import com.weldania.smsdk.R;
import com.weldania.smsdk.SdkApiClient;
import com.weldania.smsdk.adapter.AccountListAdapterInterface;
import com.weldania.smsdk.adapter.GiftAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.GiftReceiveBean;
import com.weldania.smsdk.bean.GiftReceiveCardBean;
import com.weldania.smsdk.fragment.ActionCallback;
import com.weldania.smsdk.myview.X7NoDataView;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.frames.FragmentNavigator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class GiftUnreceivedFragment2 extends BasePanel implements
        XListView.IXListViewListener, ActionCallback {
    private X7NoDataView noDataView;
    private ListView giftListView;
    private String memberId;
    private String appKey;
    private List<GiftReceiveBean> receiveBeans;
    private GiftReceiveBean currentBean;
    /**
     * Accumulated cards from every page loaded since the last refresh; this is what the adapter
     * shows.
     */
    private List<GiftReceiveCardBean> cardBeans;
    private GiftAdapter cardAdapter;
    private static final int DEFAULT_PAGE_SIZE = 18;
    /**
     * Page last requested, starting at 1; load-more raises it and a failed load-more lowers it
     * again.
     */
    private int pageIndex = 1;
    protected static final int MODE_LOAD_MORE = 0;
    protected static final int MODE_REFRESH = 1;
    /**
     * Starts true so the first load from onInitData is handled as a refresh.
     */
    private boolean isRefreshing = true;
    /**
     * Card count of the most recent page received, used by onLoadMore to decide whether another
     * page can exist.
     */
    private int lastCount;
    /**
     * Blocks overlapping refreshes; it is cleared when onRefresh starts and set again when the
     * request completes by any path.
     */
    private boolean canRefresh = true;
    private int savedPosition;

    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * the panel, and page handling runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                currentBean = (GiftReceiveBean) msg.obj;
                // A null bean means no parsed page, and the list is replaced by the empty state.
                if(currentBean == null){
                    showNoData();
                    return;
                }
                if (cardBeans == null) {
                    cardBeans = new ArrayList<>();
                }
                if (currentBean != null) {
                    //这是处理刷新的时候,如果是刷新,就先把整个集合数据清空,这样就刷新回了第一页
                    if (msg.what == MODE_REFRESH) {
                        // A refresh drops all earlier pages so the list starts again from page 1.
                        cardBeans.clear();
                    }
                    //不论刷新还是加载更多,我们都要给列表集合添加卡券数据,拿到卡券传递过来的卡券集合
                    if (cardAdapter != null) {
                        // Cards are only merged once the adapter exists, which onInitData sets up
                        // before the first request.
                        List<GiftReceiveCardBean> list = currentBean
                                .getGiftReceiveCardBean_list();
                        if (list != null) {
                            cardBeans.addAll(list);
                        }
                    }
                }
                //下面这个是获取当前list的position的
                savedPosition = prefs.getInt("giftRecFrag_position", 0);
                // The saved scroll position is restored after each page, including after a
                // refresh.
                giftListView.setSelection(savedPosition);
                // lastCount is the size of the latest page; onLoadMore reads it.
                List<GiftReceiveCardBean> page = currentBean.getGiftReceiveCardBean_list();
                lastCount = page == null ? 0 : page.size();
                // With no cards in total after merging, the list is replaced by the empty state.
                if (cardBeans.size() == 0) {
                    showNoData();
                } else {
                    ((AccountListAdapterInterface) cardAdapter).setData(cardBeans);
                    ((LinearLayout) noDataView).setVisibility(View.GONE);
                    giftListView.setVisibility(View.VISIBLE);
                    cardAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                ToastUtils.show(context, AppUtils2.getContext().getString(R.string.x7_no_gift_data_hint));
                LogUtils.error(e.toString());
            }
        }
    };


    @Override
    public View onCreateView() {
        return View.inflate(context, R.layout.x7_fragment_gift_sdk, null);
    }

    @Override
    public void onInitData() {
        LogUtils.debug(" GiftUnreceivedFragmentSDK  initData");
        if (receiveBeans == null) {
            receiveBeans = new ArrayList<GiftReceiveBean>();
        }
        if (cardAdapter == null) {
            cardAdapter = new GiftAdapter(context,
                    activity, R.layout.x7_item_gift_fragment_rl_received,this);
        }
        // This reads the session's user data directly, so it needs a logged-in session.
        memberId = UserSessionData.getUserBaseInfo().member_data.mid;
        appKey = AppManager.getInstance().getAppKey();
        // pageIndex is 1 on first use, but if onInitData runs again it requests whatever page was
        // reached.
        requestGiftList(memberId, appKey, pageIndex+"");
    }

    @Override
    public void onInitViews() {
        giftListView = (ListView) rootView.findViewById(R.id.lv_gifts_list);
        noDataView = (X7NoDataView) rootView.findViewById(R.id.no_data_view);
        setupListeners();
        giftListView.setAdapter(cardAdapter);
    }

    private void setupListeners() {
        //这个是进行监听是点击的固定位置的回调
        giftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is used directly as an index into cardBeans.
                GiftReceiveCardBean cardBean = cardBeans.get(position);
                FragmentNavigator.getInstance().openGiftReceiveDetail(getHost(),cardBean,"2");
            }
        });
        giftListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is AbsListView.SCROLL_STATE_IDLE, so the position is saved only once scrolling
                // stops.
                if (scrollState == 0) {
                    savedPosition = giftListView.getFirstVisiblePosition();
                    prefs.edit()
                            .putInt("giftRecFrag_position",
                                    savedPosition).apply();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * 实现网络加载并进行回调，请求礼包数据
     */
    private void requestGiftList(String memberId, String appKey,
                                 String pageIndex) {
        // memberId and appKey are only checked for emptiness here; the request itself sends just
        // the page number.
        if (StrUtilsSDK.isExitEmptyParameter(memberId)
                || StrUtilsSDK.isExitEmptyParameter(appKey)
                || StrUtilsSDK.isExitEmptyParameter(pageIndex)) {
            ToastUtils.show(context, AppUtils2.getContext().getResources()
                    .getString(R.string.x7_empty_parameter));
        } else {
            // The mode is captured at send time, so the callbacks use it even if a later refresh
            // or load-more changes isRefreshing.
            final boolean refreshing = isRefreshing;
            SdkApiClient.getInstance().hasReceivedCard(GiftUnreceivedFragment2.this.context, pageIndex, new RequestHelper(), new HttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed refresh only re-enables refreshing; pageIndex is already 1.
                    if (refreshing) {
                        canRefresh = true;
                    } else if (String.valueOf(GiftUnreceivedFragment2.this.pageIndex).equals(pageIndex)) {
                        // A failed load-more steps the page back only if no later call has changed
                        // it; for example, a failed request for "3" with pageIndex still 3 sets it
                        // to 2, so the next load-more asks for page 3 again.
                        GiftUnreceivedFragment2.this.pageIndex--;
                    }
                }

                @Override
                public void onSuccess(Call call, String JsonString) {
                    try {
                        JSONObject jsonObject = new JSONObject(JsonString);
                        int errorNo = jsonObject.getInt("errorno");
                        // errorno 0 marks success; any other value shows the server's errormsg
                        // instead.
                        if (errorNo == 0) {
                            // Parsing runs on the callback thread and stores the page in
                            // currentBean, which is then passed on in the message.
                            parseGiftBean(jsonObject.toString());
                            Message msg = Message.obtain();
                            msg.obj = currentBean;
                            // A finished refresh turns canRefresh back on, whether it succeeded
                            // or failed.
                            if (refreshing) {
                                msg.what = MODE_REFRESH;
                                //刷新完成后恢复可以刷新
                                canRefresh = true;
                            } else {
                                msg.what = MODE_LOAD_MORE;
                            }
                            // The handler applies the page on its own looper thread rather than in
                            // this callback.
                            handler.sendMessage(msg);
                        } else {
                            if (refreshing) {
                                canRefresh = true;
                            }
                            String errorMsg = jsonObject.getString("errormsg");
                            ToastUtils.show(context, errorMsg);
                        }
                    } catch (Exception e) {
                        // A malformed response still re-enables refreshing, so one bad reply does
                        // not block pull-to-refresh.
                        if (refreshing) {
                            canRefresh = true;
                        }
                        LogUtils.debug("GiftUnreceivedFragmentSDK jiexi");
                        LogUtils.error(e.toString());
                    }
                }
            });
        }
    }

    private void showNoData() {
        giftListView.setVisibility(View.GONE);
        ((LinearLayout) noDataView).setVisibility(View.VISIBLE);
        noDataView.setFailText(AppUtils2
                .getContext().getString(R.string.x7_gift_received_hint));
    }

    // 解析JSON数据为礼包对象
    protected void parseGiftBean(String JsonString) {
        Gson gson = new Gson();
        // Gson maps the whole response object onto GiftReceiveBean, including the card list read
        // later by the handler.
        currentBean = gson.fromJson(JsonString, GiftReceiveBean.class);
    }

    @Override
    public void onRefresh() {
        // While a refresh is pending or in flight, further pulls only show a hint toast.
        if (canRefresh) {
            canRefresh = false;
            // The request is sent after a one-second delay, through the same handler that
            // onDestroy clears.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("onRefresh");
                    // Resetting to page 1 together with refresh mode makes the handler clear
                    // cardBeans before adding the new first page.
                    pageIndex = 1;
                    isRefreshing = true;
                    requestGiftList(memberId, appKey, pageIndex+"");
                }
            }, 1000);
        } else {
            ToastUtils.show(context,AppUtils2.getContext().getString(R.string.x7_over_refresh_hint));
        }
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("onLoadMore");
                // Example: a first page of 8 cards leaves lastCount at 8, so no request is sent. A
                // first page of 18 leaves it at 18, so page 2 is requested; a shorter or empty page
                // after it stops further requests.
                if (lastCount < 10) {
                    ToastUtils.show(context, AppUtils2
                            .getContext().getString(R.string.x7_no_more_data));
                } else {
                    // Load-more mode makes the handler append the page instead of clearing the
                    // list.
                    isRefreshing = false;
                    pageIndex++;
                    requestGiftList(memberId, appKey, pageIndex+"");
                }
            }
        }, 500);
    }

    @Override
    public void onAction() {
        // The adapter was given this panel as its ActionCallback, so actions on a row reload the
        // list from page 1.
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes delayed refresh and load-more runnables and undelivered page messages, so
            // none of them runs after the panel is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        StrUtilsSDK.clear(receiveBeans, cardBeans);
        StrUtilsSDK.setNull(new Object[]{receiveBeans, handler, currentBean, cardBeans, cardAdapter, noDataView});
    }

}
