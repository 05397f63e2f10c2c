/*
 * Shows a paged list of reward records for one game role, taken from the "gameRoleId" argument.
 * onInitComplete requests page 1. Each HTTP reply is parsed in the callback and handed as a
 * Message to recordsHandler, which renders the page, swaps the list for an empty layout, or stops
 * load-more. Pages are appended to one accumulated records list, and a pull for more asks for the
 * next page after 500 ms, but only if the last page held 20 rows. The isRefresh flag and pageIndex
 * are shared by the request callback, the handler and load-more.
 */
package com.weldania.smsdk.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.ExclusiveRecordsAdapter;
import com.weldania.smsdk.bean.X7ExclusiveActsRecordsBean;
import com.weldania.smsdk.framekit.FrameArgs;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.XListViewUtils;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExclusiveActRecordsFrame extends SidebarFrameActivity implements XListView.IXListViewListener {
    private TextView titleView;
    private TextView backButton;
    private XListView listView;
    private ExclusiveRecordsAdapter adapter;
    private LinearLayout emptyLayout;
    private X7ExclusiveActsRecordsBean recordsBean;
    /**
     * Rows from every page received so far. Each rendered page is appended here, and the adapter
     * is given this whole list.
     */
    private List<X7ExclusiveActsRecordsBean.ActsRecordsBean> records = new ArrayList<>();
    private String gameRoleId = "";
    /**
     * Row count of the most recent non-empty page, not a grand total. It decides whether another
     * page is requested.
     */
    private int totalCount;
    /**
     * Page last requested, starting at 1. Load-more raises it before asking, and the error paths
     * step it back.
     */
    private int pageIndex;
    /**
     * True until the first load-more, then false from then on. It picks MSG_REFRESH or
     * MSG_LOAD_MORE and decides whether failures step pageIndex back.
     */
    private boolean isRefresh = true;

    private static final int MSG_REFRESH = 0x00;
    private static final int MSG_LOAD_MORE = 0x01;
    private static final int MSG_NO_RECORDS = 0x02;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_exclusive_act_records_sdk;
    }

    @Override
    public Activity getActivity() {
        return super.getActivity();
    }

    @Override
    public void bindViews() {
        try {
            super.bindViews();
            titleView = findViewById2(R.id.x7title_center);
            titleView.setText(getString3(R.string.x7_exclusive_activity_records));
            backButton = findViewById2(R.id.x7title_back);
            listView = findViewById2(R.id.x7_exclusive_act_records_xlistview);
            emptyLayout = findViewById2(R.id.x7_exclusive_activity_no_records_ll);
            backButton.setOnClickListener(v -> finishFrame());

            // The adapter gets gameRoleId as it stands when bindViews runs, while onStop passes
            // the field's current value separately.
            adapter = new ExclusiveRecordsAdapter(getActivity(), R.layout.item_exclusive_act_records_rl, gameRoleId);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            LogUtils.log(LogUtils.format(e));
            e.printStackTrace();
        }
    }

    @Override
    protected void setupListeners() {
        try {
            super.setupListeners();
            setupScrollListener();
            listView.setXListViewListener(this);
            listView.setDividerHeight(0);
            listView.setPullLoadEnable(true);
            listView.setListViewNotPull(false);
        } catch (Exception e) {
            LogUtils.log(LogUtils.format(e));
            e.printStackTrace();
        }
    }

    private void setupScrollListener() {
        listView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Exposure changes are rechecked only once scrolling comes to rest, not on
                    // every scroll callback.
                    adapter.exposureTracker.detectChanges();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Keeps the adapter told how many rows are visible right now.
                adapter.setVisibleLimit(visibleItemCount);
            }
        });
    }

    @Override
    public void onInitComplete() {
        super.onInitComplete();
        FrameArgs arguments = getArguments();
        if (arguments != null) {
            // Without an arguments object, gameRoleId stays the empty string it starts with.
            gameRoleId = (String) arguments.getExtra("gameRoleId");
        }
        pageIndex = 1;
        requestRecords(pageIndex);
    }

    private void requestRecords(int pageIndex) {
        XListViewUtils.updateRefreshTime(listView);
        String postsS = String.valueOf(pageIndex);
        RequestHelper helper = new RequestHelper();
        // The page number is sent as a string. The reply arrives in onSuccessForJava with its
        // status code, is parsed there, and is forwarded to recordsHandler, which makes the view
        // changes.
        SdkApiClient.getInstance().getRechargeRewardRecords(helper, true, postsS, gameRoleId, new HttpCallback() {

            @Override
            public void onSuccessForJava(okhttp3.Call call, int code, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Message msg;
                    // Any code other than 200 sends MSG_NO_RECORDS. On a first load it hides the
                    // list and shows the empty layout; on a load-more it keeps the rows and the page.
                    if (code == 200) {
                        recordsBean = JsonParser.fromJson(jsonObject.toString(), X7ExclusiveActsRecordsBean.class);
                        msg = Message.obtain();
                        msg.obj = recordsBean;
                        msg.what = isRefresh ? MSG_REFRESH : MSG_LOAD_MORE;

                    } else {
                        msg = Message.obtain();
                        msg.what = MSG_NO_RECORDS;

                    }
                    recordsHandler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtils.log(LogUtils.format(e));
                    // If the reply cannot be parsed during a load-more, the page is stepped back
                    // as on a network failure. In both load modes the footer is told of the error
                    // and a network-error toast is shown.
                    if (!isRefresh) {
                        ExclusiveActRecordsFrame.this.pageIndex = pageIndex - 1;
                    }
                    XListViewUtils.notifyLoadMoreError(listView);
                    ToastUtils.show(AppContextHolder.getString(R.string.x7_net_abnormity));
                    LogUtils.log(LogUtils.format(e));
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, String json) {

            }

            // A failed or refused load-more steps the page back, so the next load-more asks for
            // it again.
            @Override
            public void onFailure(okhttp3.Call call, java.io.IOException e) {
                onResponseError(call, 0, true);
            }

            @Override
            public void onResponseError(okhttp3.Call call, int responseCode, boolean isRepeat) {
                // Uses the page this request was made for, so a failed page 3 sets the field to 2
                // whatever the field holds at that moment.
                if (!isRefresh) {
                    ExclusiveActRecordsFrame.this.pageIndex = pageIndex - 1;
                }
            }

        });
    }

    @SuppressLint("HandlerLeak")
    private Handler recordsHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case MSG_REFRESH:
                    case MSG_LOAD_MORE:
                        recordsBean = (X7ExclusiveActsRecordsBean) msg.obj;
                        // Both refresh and load-more need at least one record to render. An empty
                        // load-more only turns off pulling for more, while an empty first load
                        // swaps the list for the empty layout.
                        if (recordsBean != null && recordsBean.roleRewardRecords != null && recordsBean.roleRewardRecords.size() >= 1) {
                            List<X7ExclusiveActsRecordsBean.ActsRecordsBean> roleRewardRecords = recordsBean.roleRewardRecords;
                            // For example, a page of 20 rows sets totalCount to 20 and keeps
                            // load-more on, while a page of 7 sets it to 7 and turns load-more
                            // off.
                            totalCount = roleRewardRecords.size();
                            renderRecords(recordsBean, msg.what);
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            if (msg.what == MSG_LOAD_MORE) {
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case MSG_NO_RECORDS:
                        if (!isRefresh) {
                            pageIndex--;
                            break;
                        }
                        listView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.log(LogUtils.format(e));
                e.printStackTrace();
            }
        }

    };

    /**
     * Appends a page to records and hands the grown list to the adapter. records is not cleared
     * here, so a second page of 20 after a first of 20 leaves 40 rows.
     */
    private void renderRecords(X7ExclusiveActsRecordsBean recordsBean, int what) {
        try {
            if (what == MSG_REFRESH || what == MSG_LOAD_MORE) {
                if (recordsBean.roleRewardRecords.size() > 0) {

                    // The adapter also gets the latest page's bean itself, alongside the
                    // accumulated rows set below.
                    adapter.setRecordsData(recordsBean);

                    if (recordsBean.roleRewardRecords.size() > 0) {
                        records.addAll(recordsBean.roleRewardRecords);
                        adapter.setData(records);
                        adapter.notifyDataSetChanged();
                    }
                    // A full page of 20 means more pages may follow
                    listView.setPullLoadEnable(totalCount >= 20);
                }
            }
        } catch (Exception e) {
            LogUtils.log(LogUtils.format(e));
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (adapter != null) {
            // Each time the frame stops, the records for the current gameRoleId are marked read,
            // provided the adapter exists.
            adapter.markRecordsRead(gameRoleId);
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // The check runs on recordsHandler's thread after a 500 ms delay.
        recordsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A last page shorter than 20 rows means there is no further page, so nothing is
                // requested. After a page of 12, for example, the next pull only shows the toast.
                if (totalCount < 20) {
                    ToastUtils.show(getString3(R.string.x7_no_more_data));
                    listView.setPullLoadEnable(false);
                } else {
                    // From here on, responses are treated as load-more pages, and failures step
                    // pageIndex back.
                    isRefresh = false;
                    pageIndex++;
                    requestRecords(pageIndex);
                    // The footer's loading state ends as soon as the request is sent, not when its
                    // response arrives.
                    listView.stopLoadMore();
                }
            }
        }, 500);
    }
}
