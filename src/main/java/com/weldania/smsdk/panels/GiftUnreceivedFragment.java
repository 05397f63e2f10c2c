/*
 * Loads the user's gift-card records page by page from SdkApiClient.hasReceivedCard and shows them
 * in a list, with an empty-state view when there are none. Gson parses each response into
 * receiveBean, which is posted to handler. On a refresh message the handler clears cardBeans, on a
 * load-more message it appends, and then it binds the adapter again. Pull-to-refresh, load-more
 * and onAction all lead into requestGiftList through delayed runnables, and they share pageIndex,
 * isRefresh, canRefresh and itemCount. bindViews must run before any response is handled, because
 * the handler and the listeners use the views it looks up.
 */
package com.weldania.smsdk.panels;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.fragment.ActionCallback;
import com.weldania.smsdk.adapter.GiftAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.GiftReceiveBean;
import com.weldania.smsdk.bean.GiftReceiveCardBean;
import com.weldania.smsdk.frames.SidebarFrameActivity;
import com.weldania.smsdk.myview.X7NoDataView;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.frames.FragmentNavigator;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.SdkApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class GiftUnreceivedFragment extends SidebarFrameActivity implements XListView.IXListViewListener, ActionCallback , View.OnClickListener{
    private List<GiftReceiveBean> giftReceiveList;
    /**
     * Holds the latest parsed response. parseReceiveBean writes it on the HTTP callback, and
     * handler sets it again from msg.obj.
     */
    private GiftReceiveBean receiveBean;
    /**
     * Holds every card loaded so far and is the list the adapter shows. Item clicks index it by
     * position, so it must stay in step with the adapter's rows.
     */
    private List<GiftReceiveCardBean> cardBeans = new ArrayList<GiftReceiveCardBean>();
    private ListView listView;
    private GiftAdapter adapter;
    private TextView titleBack, titleCenter;

    /**
     * 1-based page number, sent as text. onLoadMore raises it, a refresh resets it to 1, and
     * onRequestFailed steps it back when a load-more fails.
     */
    private int pageIndex = 1;
    /**
     * Read when a request is sent and copied into that request's callback, where it picks the
     * message type for the response.
     */
    private boolean isRefresh = true;
    /**
     * Starts at 0, so a load-more before the first response only shows the no-more-data toast.
     */
    private int itemCount;
    private String userMid;
    private String sessionKey;
    /**
     * onRefresh clears this flag. It is set again only by a refresh success or through
     * onRequestFailed.
     */
    private boolean canRefresh = true;

    protected static final int MSG_APPEND = 0;
    protected static final int MSG_REFRESH = 1;
    private static final int PAGE_SIZE = 18;
    private int savedPosition;
    private View noDataView;


    /**
     * Created with no looper argument, so it runs on the thread that builds this object. It
     * applies the responses and also runs the delayed refresh and load-more runnables.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                receiveBean = (GiftReceiveBean) msg.obj;
                // A null bean shows the empty view and leaves cardBeans and itemCount as they
                // were.
                if (receiveBean==null){
                    showNoData();
                    return;
                }
                if (receiveBean != null) {
                    switch (msg.what) {
                        case MSG_REFRESH:
                            // A refresh drops the earlier pages first, so page 1 replaces the list
                            // instead of being added after it.
                            cardBeans.clear();
                            break;

                        case MSG_APPEND:
                            break;
                    }
                    // onInitComplete makes the adapter before the first request, so this normally
                    // holds. A null card list adds nothing.
                    if (adapter != null) {
                        List<GiftReceiveCardBean> giftBeans = receiveBean.getGiftReceiveCardBean_list();
                        if (giftBeans != null) {
                            cardBeans.addAll(giftBeans);
                        }
                    }
                }
                // The saved position is restored on every response, refreshes included, before the
                // adapter is set again below.
                savedPosition = prefs.getInt("giftRecFrag_position", 0);
                listView.setSelection(savedPosition);
                // itemCount is the size of the latest page; the empty view shows only when nothing
                // at all is loaded.
                itemCount = receiveBean.getGiftReceiveCardBean_list() == null ? 0 : receiveBean.getGiftReceiveCardBean_list().size();
                if (cardBeans.size() == 0) {
                    showNoData();
                } else {
                    noDataView.findViewById(R.id.no_data_view).setVisibility(View.GONE);
                    adapter.setData(cardBeans);
                    listView.setAdapter(adapter);
                    listView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                ToastUtils.show(
                        getActivity(), AppUtils2.getContext().getString(R.string.x7_no_gift_data_hint));
                LogUtils.error(e.toString());
            }
        }
    };

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //弹出礼包详细对话框
                GiftReceiveCardBean receiveCardBean = cardBeans.get(position);
                // position indexes cardBeans directly. The "2" is passed to the detail screen as
                // it is.
                FragmentNavigator.getInstance().openGiftReceiveDetail(GiftUnreceivedFragment.this,receiveCardBean,"2");
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Saving only when idle stores the first visible row once scrolling stops, not on
                // every scroll frame.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    savedPosition = listView.getFirstVisiblePosition();
                    prefs.edit().putInt("giftRecFrag_position", savedPosition).apply();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFrame();
            }
        });
    }

    /**
     * uid and key are only checked for emptiness; the request itself carries only page. If any
     * value is empty, a toast is shown and nothing is sent.
     */
    private void requestGiftList(String uid, String key, String page) {
        if (StrUtilsSDK.isExitEmptyParameter(uid)
                || StrUtilsSDK.isExitEmptyParameter(key)
                || StrUtilsSDK.isExitEmptyParameter(page)) {
            ToastUtils.show(getActivity(), AppUtils2.getContext().getResources().getString(R.string.x7_empty_parameter));
            return;
        }
        // isRefresh is copied now because a load-more that runs before this reply arrives sets it
        // to false. That would turn a refresh reply into an append.
        final boolean refresh = isRefresh;
        SdkApiClient.getInstance().hasReceivedCard(getActivity(), page, new RequestHelper(), new HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onRequestFailed(refresh, page);
            }

            @Override
            public void onSuccess(Call call, String jsonData) {
                try {

                    JSONObject object = new JSONObject(jsonData);
                    // errorno 0 means success. Any other code shows the server's errormsg and
                    // rolls back the same way as a network failure.
                    if (object.getInt("errorno") == 0) {
                        // Gson parses the whole response into receiveBean, which is then handed to
                        // handler.
                        parseReceiveBean(object.toString());
                        Message msg = Message.obtain();
                        msg.obj = receiveBean;
                        // The isRefresh flag set by the caller decides between clear and append.
                        // canRefresh is re-enabled here, or when the refresh request fails.
                        if (refresh) {
                            msg.what = MSG_REFRESH;
                            canRefresh = true;
                        } else {
                            msg.what = MSG_APPEND;
                        }
                        handler.sendMessage(msg);
                    } else {
                        ToastUtils.show(getActivity(), object.getString("errormsg"));
                        onRequestFailed(refresh, page);
                    }
                } catch (Exception e) {
                    LogUtils.debug("GiftUnreceivedFragmentSDK jiexi");
                    LogUtils.error(e.toString());
                    ToastUtils.show(
                            getActivity(), AppUtils2.getContext().getString(R.string.x7_no_gift_data_hint));
                    onRequestFailed(refresh, page);
                }

            }
        });

    }

    /**
     * Undoes the state a failed request left behind. A failed refresh frees canRefresh. A failed
     * load-more lowers pageIndex only if it still equals the page sent. For example, if page "3"
     * fails while pageIndex is 3, pageIndex becomes 2 and the next load-more asks for 3 again. If
     * a refresh has already reset pageIndex to 1, nothing changes.
     */
    private void onRequestFailed(boolean refresh, String page) {
        if (refresh) {
            canRefresh = true;
        } else if ((pageIndex + "").equals(page)) {
            pageIndex--;
        }
    }

    /**
     * Hides the list and shows the no-data view with the received-gift hint text.
     */
    private void showNoData() {
        listView.setVisibility(View.GONE);
        X7NoDataView view = (X7NoDataView) noDataView.findViewById(R.id.no_data_view);
        view.setVisibility(View.VISIBLE);
        view.setFailText(AppUtils2.getContext().getString(R.string.x7_gift_received_hint));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_frame_receive_gift_sdk;
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    /**
     * super.bindViews runs first, then the views are looked up. setListeners goes last because it
     * uses listView and titleBack.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        titleCenter = (TextView) findViewById2(R.id.x7title_center);
        titleCenter.setText(getString3(R.string.x7_exclusive_activity_records));
        titleBack = (TextView) findViewById2(R.id.x7title_back);
        listView = (ListView) findViewById2(R.id.lv_gifts_list);
        noDataView = findViewById2(R.id.no_data_view);
        setListeners();
    }

    /**
     * Reuses an existing adapter on later calls, reads the member mid and the app key, then
     * requests the current pageIndex, which is 1 on first entry.
     */
    @Override
    public void onInitComplete() {
        super.onInitComplete();
        LogUtils.debug(" GiftUnreceivedFragmentSDK  initData");
        if (giftReceiveList == null) {
            giftReceiveList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GiftAdapter(getActivity(), this, R.layout.x7_item_gift_fragment_rl_received,
                    this);
        }
        userMid = UserSessionData.getUserBaseInfo().member_data.mid;
        sessionKey = AppManager.getInstance().getAppKey();
        requestGiftList(userMid, sessionKey, pageIndex + "");
    }

    protected void parseReceiveBean(String jsonData) {
        Gson gson = new Gson();
        receiveBean = gson.fromJson(jsonData, GiftReceiveBean.class);
    }

    @Override
    public void onRefresh() {
        // Only one refresh may be pending until its response arrives or it fails. Repeat
        // pulls before then just show the over-refresh toast.
        if (canRefresh) {
            canRefresh = false;
            // The gate closes at once, but pageIndex and isRefresh change only when the runnable
            // runs one second later.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug("onRefresh");
                    pageIndex = 1;
                    isRefresh = true;
                    requestGiftList(userMid, sessionKey, pageIndex + "");
                }
            }, 1 * 1000);
        } else {
            ToastUtils.show(getActivity(), AppUtils2.getContext().getString(R.string.x7_over_refresh_hint));
        }
    }

    @Override
    public void onLoadMore() {
        // Load-more has no pending gate like refresh has. Each pull may raise pageIndex after the
        // 500 ms delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.debug("onLoadMore");
                // itemCount is the latest page's card count, so with 7 cards in it no request is
                // made and the no-more-data toast is shown instead.
                if (itemCount < 10) {
                    ToastUtils.show(getActivity(), AppUtils2.getContext().getString(R.string.x7_no_more_data));
                    return;
                }
                isRefresh = false;
                pageIndex++;
                requestGiftList(userMid, sessionKey, pageIndex + "");
            }
        }, 500);
    }

    /**
     * Goes through onRefresh, so a toast is shown and nothing is requested while another refresh
     * is pending.
     */
    @Override
    public void onAction() {
        onRefresh();
    }

}
