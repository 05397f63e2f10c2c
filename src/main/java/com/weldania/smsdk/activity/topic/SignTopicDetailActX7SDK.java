/*
 * Shows a sign-in topic with its rows and replies, loaded page by page through
 * SdkApiClient.getTopicDetail. Each response is parsed in the HTTP callback and sent to handler as
 * a Message whose what is TYPE_DETAIL for a full reload or TYPE_REPLY for a further page.
 * dispatchResult then either rebuilds the list in showTopicDetail or appends the new replies.
 * page, isRefresh, canLoadMore and replyCount are shared by onLoadMore, onToggle, loadTopicData
 * and both result paths, and replyList is the list the ReplyListAdapter holds.
 */
package com.weldania.smsdk.activity.topic;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.adapter.topic.ReplyListAdapter;
import com.weldania.smsdk.bean.jump.SdkJumpAppDataBean;
import com.weldania.smsdk.bean.topic.GameTopicDetailBean;
import com.weldania.smsdk.bean.topic.TopicReplyBean;
import com.weldania.smsdk.cloudgame.CloudGameManager;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.MarketJumpHelper;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.TitleBarStyler;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class SignTopicDetailActX7SDK extends X7BaseAct2SDK implements XListView.IXListViewListener, ReplyListAdapter.OnSeeOneselfListener{
    private List<TopicReplyBean> replyList;
    private ReplyListAdapter adapter;
    public static final int TYPE_DETAIL = 1;
    public static final int TYPE_REPLY = 2;
    /**
     * One-based page number sent with each request; onLoadMore raises it, and onToggle and
     * showTopicDetail put it back to 1.
     */
    private int page = 1;
    /**
     * Size of the most recent non-empty reply_list batch; 20 or more means another page may exist.
     * After a batch of 20 onLoadMore asks for page 2; after a batch of 7 it sends nothing.
     */
    private int replyCount;
    /**
     * Set false while a load-more request is pending. It is set true again when the response
     * arrives or the request fails.
     */
    private boolean canLoadMore = true;
    /**
     * Read once per request in loadTopicData. onLoadMore sets it false and only onToggle sets it
     * true again, so after a first load-more later responses keep going to TYPE_REPLY until a
     * toggle.
     */
    private boolean isRefresh = true;
    private LinearLayout headerView;
    private TextView dateView, topicTitleView, dailyWelfareView;
    private TextView backButton;
    /**
     * sortType starts at "-1" and is sent as is until onToggle replaces it.
     */
    private String topicId, sortType = "-1", fromSource, gameId;
    private TextView titleCenterView;
    private LinearLayout bottomLayout;
    private TextView goToMarketButton;
    private XListView listView;

    @Override
    protected void onFinishing() {
        // Drops any pending load-more runnable and undelivered result messages, so dispatchResult
        // cannot run after the fields below are passed to setNull.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        StrUtilsSDK.clear(replyList);
        StrUtilsSDK.setNull(new Object[]{replyList, handler, replyCount, adapter, gameId, titleCenterView,
                headerView, backButton, goToMarketButton, dailyWelfareView, topicTitleView, bottomLayout, listView});
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave these fields null, and they are passed as they stand to
            // getTopicDetail and, for topicId, to the adapter and the market jump.
            topicId = intent.getStringExtra("topic_gid");
            fromSource = intent.getStringExtra("from");
            gameId = intent.getStringExtra("gid");
        }
    }

    private void findViews() {
        titleCenterView = findViewById(R.id.x7title_center);
        titleCenterView.setVisibility(View.INVISIBLE);
        backButton = findViewById(R.id.x7title_back);
        goToMarketButton = findViewById(R.id.act_signTopicDetail_goToX7Market_tv);
        listView = (XListView) findViewById(R.id.act_signTopicDetail_listView);
        bottomLayout = findViewById(R.id.act_signTopicDetail_bottom_ll);
        // 添加头部ListView
        headerView = (LinearLayout) View.inflate(AppUtils2.getContext(), R.layout.x7_sdk_header_view_sign_topic_ll, null);
        dateView = headerView.findViewById(R.id.headerView_signTopicDetail_date_tv);
        topicTitleView = headerView.findViewById(R.id.headerView_signTopicDetail_topicTitle_tv);
        dailyWelfareView = headerView.findViewById(R.id.headerView_signTopicDetail_dailyWelfare_tv);
        listView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);

        // 主区域
        if (replyList == null)
            replyList = new ArrayList<>();
        int sidebarWidth = getSidebarWidth();
        // The adapter keeps replyList itself, so later additions and the clear in showTopicDetail
        // change its data.
        if (adapter == null)
            adapter = new ReplyListAdapter(this, replyList, sidebarWidth, topicId);
        adapter.setOnSeeOneselfListener(this);
        // handler is a field initializer, so it already exists here even though it is declared
        // further down.
        adapter.setHandler(handler);
        listView.setAdapter(adapter);

        // The cast needs the list's parent to be a RelativeLayout; any other parent throws
        // ClassCastException. The bottom margin is 30 dp converted to pixels.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        params.setMargins(0, 0, 0, AppUtils2.dp2px(30));
        listView.setLayoutParams(params);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_sign_topic_detail_sdk;
    }

    @Override
    public void onPostInit() {
        readIntentExtras();
        loadTopicData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        try {
            // Blocks a second load-more while one is pending; loadTopicData sets it true again
            // when the request ends.
            if (canLoadMore) {
                canLoadMore = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the runnable, against replyCount as it is when the
                        // runnable runs; page is raised before the call so the request asks for
                        // the next page.
                        if (replyCount >= 20) {
                            isRefresh = false;
                            page++;
                            loadTopicData();
                        }
                    }
                }, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("onLoadMore()出错" + e);
        }
    }

    /**
     * 加载数据
     */
    private void loadTopicData() {
        // Captured now because isRefresh can change before the response arrives, for example when
        // onToggle starts a reload.
        final boolean refreshRequest = isRefresh;
        SdkApiClient.getInstance().getTopicDetail(gameId,topicId,sortType,page,this, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        final GameTopicDetailBean gameTopicDetailBean = JsonParser.fromJson(jsonObject.toString(), GameTopicDetailBean.class);

                        Message msg = Message.obtain();
                        msg.obj = gameTopicDetailBean;
                        // msg.what follows isRefresh as it was when the request was sent. onToggle
                        // sets isRefresh back to true for a full reload.
                        msg.what = refreshRequest ? TYPE_DETAIL : TYPE_REPLY;
                        // handler was built with the no-argument constructor, which binds it to
                        // the Looper of the thread that created the activity, so handleMessage and
                        // the view writes run there rather than in this callback.
                        handler.sendMessage(msg);
                        canLoadMore = true;
                    } else {
                        // A non-zero errorno only re-enables load-more; no message is sent and the
                        // list is unchanged.
                        canLoadMore = true;
                    }
                } catch (Exception e) {
                    LogUtils.error("loadTopicData出错：" + LogUtils.stackTraceOf(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                canLoadMore = true;
            }
        });
    }

    /**
     * 在主线程分发话题数据
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                int type = msg.what;
                // A msg.obj that is not a GameTopicDetailBean throws and is caught below; a null
                // one is ignored.
                GameTopicDetailBean topicDetailBean = (GameTopicDetailBean) msg.obj;
                if (topicDetailBean != null) {
                    dispatchResult(topicDetailBean, type);
                }
            } catch (Exception e) {
                LogUtils.error("设置签到话题数据出错：" + LogUtils.stackTraceOf(e));
            }
        }
    };

    /**
     * 根据不同的类型，分发不同的数据
     */
    private void dispatchResult(GameTopicDetailBean topicDetailBean, int type) {
        switch (type) {
            case TYPE_DETAIL:
                showTopicDetail(topicDetailBean);
                break;
            case TYPE_REPLY:
                // This local list shadows the replyList field; the field is reached through
                // this.replyList.
                List<TopicReplyBean> replyList = topicDetailBean.reply_list;
                if (replyList != null && replyList.size() > 0) {
                    replyCount = replyList.size();
                    this.replyList.addAll(replyList);
                    adapter.updateData(this.replyList);
                    // Same 20-row rule as in showTopicDetail: a full batch keeps pull-to-load on,
                    // and a shorter batch turns it off. An empty batch turns it off too and leaves
                    // replyCount unchanged.
                    if (replyCount >= 20) {
                        listView.setPullLoadEnable(true);
                    } else {
                        listView.setPullLoadEnable(false);
                    }
                } else {
                    listView.setPullLoadEnable(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置添加话题的详情和回复内容
     */
    private void showTopicDetail(GameTopicDetailBean topicDetailBean) {
        // A null detail_info throws here; handleMessage catches it, so the list keeps its old
        // rows.
        topicTitleView.setText(topicDetailBean.detail_info.topic_title);
        dateView.setText(topicDetailBean.detail_info.show_start_time);
        dailyWelfareView.setText(getString(R.string.x7_sdk_SignTopicDetailActX7SDK_dailyWelfare));
        headerView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(CloudGameManager.isCloudGame() ? View.GONE : View.VISIBLE);// 云游戏时隐藏底部按钮

        // A full reload starts from an empty list. Rows are then added as plate rows, hot replies
        // and all replies, in that order.
        replyList.clear();

        List<TopicReplyBean> platedata = topicDetailBean.plate_data_arr;
        int plateSize = 0;
        if (platedata != null) {
            plateSize = platedata.size();
            for (int i = 0; i < plateSize; i++) {
                // Every plate row is tagged "game" before it joins the list.
                platedata.get(i).collectionType = "game";
            }
        }
        if (plateSize > 0) {
            replyList.addAll(platedata);
        }


        //热门回复
        List<TopicReplyBean> reply_list_hot = topicDetailBean.reply_list_hot;
        int hotSize = 0;
        if (reply_list_hot != null && reply_list_hot.size() > 0) {
            hotSize = reply_list_hot.size();
            // Only the first hot reply gets the section flag and the hot-discussion label, so the
            // label is drawn once above the group.
            reply_list_hot.get(0).isShowHotReply = true;
            reply_list_hot.get(0).topicReplyType = getString(R.string.x7_sdk_GameTopicDetailAct_hotDiscuss);
            replyList.addAll(reply_list_hot);
        }

        //所有回复
        List<TopicReplyBean> replyList = topicDetailBean.reply_list;
        if (replyList != null && replyList.size() > 0) {
            replyCount = replyList.size();
            // When hot replies exist the regular ones get no label of their own. Example: 0 plate
            // rows, 3 hot and 20 replies give 23 rows, a label on the first hot row only, and
            // load-more on.
            if (hotSize == 0) {
                replyList.get(0).isShowHotReply = true;
                replyList.get(0).topicReplyType = getString(R.string.x7_sdk_GameTopicDetailAct_participateDiscuss);
            }
            this.replyList.addAll(replyList);
            if (replyCount >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        } else {
            //没有一条数据都没有，只存在参与话题的小提示
            if (hotSize == 0) {
                // With no replies of either kind, one placeholder row carries only the participate
                // label.
                TopicReplyBean replyBean = new TopicReplyBean();
                replyBean.isShowHotReply = true;
                replyBean.isNotShowAllTopicStyle = true;
                replyBean.topicReplyType = getString(R.string.x7_sdk_GameTopicDetailAct_participateDiscuss);
                this.replyList.add(replyBean);
            }
            listView.setPullLoadEnable(false);
        }
        adapter.updateData(this.replyList);
        listView.stopRefresh();
        page = 1;
        // 根据数据时间判断当前标题的样式
        Calendar calendar = Calendar.getInstance();
        // Same title-style rule as the notice page. A non-numeric timeStamp throws here, after the
        // list is already updated, and handleMessage catches it.
        calendar.set(Calendar.YEAR, Integer.parseInt("2020"));
        calendar.set(Calendar.MONTH, Integer.parseInt("3") - 1);
        calendar.set(Calendar.DATE, Integer.parseInt("1"));
        long mTimestamp = calendar.getTimeInMillis() / 1000;// 2020-03-01时间戳
        long submitTime = Long.valueOf(topicDetailBean.detail_info.timeStamp);// 当前页面数据时间戳
        long diffTime = submitTime - mTimestamp;
        if (diffTime >= 0) {// 表示现在xx时间之后
            TitleBarStyler.getInstance().setStyleType(topicDetailBean.detail_info.small_title_show);
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        findViews();
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        listView.setXListViewListener(this);// 加载数据
        listView.setDividerHeight(0);// 设置分割线高度
        listView.setPullLoadEnable(true);// 设置加载更多
        listView.setListViewNotPull(false);// 设置可以下拉刷新
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity(SignTopicDetailActX7SDK.this);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        goToMarketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SdkJumpAppDataBean bean = new SdkJumpAppDataBean();
                // The topic id and jump_type "22" are serialized with Gson and handed to
                // MarketJumpHelper as JSON.
                bean.jump_id = topicId ;
                bean.jump_type = "22";
                String json = new Gson().toJson(bean);
                MarketJumpHelper.getInstance().startMarketJump(SignTopicDetailActX7SDK.this,json);
            }
        });
    }

    @Override
    public void onToggle(String sortType) {
        // Does not check canLoadMore. The request goes out with isRefresh true, so its response
        // goes through showTopicDetail and replaces the list.
        this.sortType = sortType;
        page = 1;
        isRefresh = true;
        loadTopicData();
    }
}
