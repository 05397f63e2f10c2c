/*
 * Shows one game notice: it reads a CommonJumpBean extra, requests the notice through
 * SdkApiClient.getNoticeInfo, and fills a header plus a list of content rows. onPostInit runs
 * readJumpArguments and then loadData, and the request is sent only when all three ids pass the
 * check. The success callback parses the JSON and posts showNoticeDetail through the handler from
 * AppContextHolder.getMainHandler. showNoticeDetail writes the header views and appends to
 * noticeItems, the same list the NoticeDetailAdapter was built with.
 */
package com.weldania.smsdk.activity.topic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.R;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.adapter.notice.NoticeDetailAdapter;
import com.weldania.smsdk.abstrat.HttpCallBackListener;
import com.weldania.smsdk.bean.jump.CommonJumpBean;
import com.weldania.smsdk.bean.notice.NoticeDetailBean;
import com.weldania.smsdk.bean.notice.NoticeDetailListBean;
import com.weldania.smsdk.bean.notice.TagBean;
import com.weldania.smsdk.myview.XListView;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.StrUtilsSDK;
import com.weldania.smsdk.utils.TitleBarStyler;
import com.weldania.smsdk.utils.http.SdkApiClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class GameNoticeDetailActX7SDK extends X7BaseAct2SDK {
    /**
     * Created once in findViews and handed to the adapter; showNoticeDetail appends to it and
     * passes it back through updateData.
     */
    private List<NoticeDetailListBean> noticeItems;
    private NoticeDetailAdapter adapter;
    private String renewType;
    private LinearLayout headerView;
    private TextView dateView, topicTitleView, dailyWelfareView;
    private TextView backButton;
    /**
     * Filled from the jump extra and sent unchanged as request parameters, except that a gameType
     * of exactly "h5" is replaced by "10".
     */
    private String gameId, noticeId, gameType;
    private TextView titleCenterView;
    private LinearLayout bottomLayout;
    private XListView listView;

    @Override
    protected void onFinishing() {
    }

    /**
     * 读取跳转参数，参数不全时关闭页面
     */
    private void readJumpArguments() {
        // The extra must be a CommonJumpBean. If it is missing, the ids stay null and the page
        // closes.
        CommonJumpBean intentData = (CommonJumpBean) getIntent().getSerializableExtra("CommonJumpBean");
        if (intentData != null) {
            gameId = intentData.gid;
            gameType = intentData.gameType;
            noticeId = intentData.notice_id;
            // finishActivity does not stop this method or onPostInit, so onPostInit checks the
            // same three values again before loading.
            if (!StrUtilsSDK.allIsNotKong(gameType, gameId, noticeId)) {
                finishActivity(GameNoticeDetailActX7SDK.this);
                return;
            }
            if ("h5".equals(gameType)) {
                gameType = "10";
            }
        } else {
            finishActivity(GameNoticeDetailActX7SDK.this);
        }
    }

    private void findViews() {
        titleCenterView = findViewById(R.id.x7title_center);
        titleCenterView.setVisibility(View.INVISIBLE);
        backButton = findViewById(R.id.x7title_back);
        listView = findViewById(R.id.act_signTopicDetail_listView);
        // 添加头部ListView
        headerView = (LinearLayout) View.inflate(AppUtils2.getContext(), R.layout.x7_sdk_header_view_sign_topic_ll, null);
        dateView = headerView.findViewById(R.id.headerView_signTopicDetail_date_tv);
        topicTitleView = headerView.findViewById(R.id.headerView_signTopicDetail_topicTitle_tv);
        dailyWelfareView = headerView.findViewById(R.id.headerView_signTopicDetail_dailyWelfare_tv);
        // The header is inflated with no parent and added hidden, so it takes no space until
        // showNoticeDetail makes it visible.
        listView.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);

        // 主区域
        if (noticeItems == null)
            noticeItems = new ArrayList<>();
        int sidebarWidth = getSidebarWidth();
        if (adapter == null)
            adapter = new NoticeDetailAdapter(this, noticeItems, sidebarWidth);
        listView.setAdapter(adapter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_sign_topic_detail_sdk;
    }

    @Override
    public void onPostInit() {
        readJumpArguments();
        // A page that is finishing still reaches this line; without the check a request would go
        // out with ids that StrUtilsSDK.allIsNotKong rejected.
        if (StrUtilsSDK.allIsNotKong(gameType, gameId, noticeId)) {
            loadData();
        }
    }

    /**
     * 加载公告详情数据
     */
    private void loadData() {
        SdkApiClient.getInstance().getNoticeInfo(gameId, gameType, noticeId, this, new HttpCallBackListener() {
            @Override
            public void onSuccess(Call call, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws when errorno is missing or not a number; the catch below only
                    // logs, so no toast appears and the header stays hidden.
                    int errorno = jsonObject.getInt("errorno");
                    if (errorno == 0) {
                        // The view updates are posted rather than made in this callback.
                        final NoticeDetailBean fakeOpenBean = JsonParser.fromJson(jsonObject.toString(), NoticeDetailBean.class);
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                showNoticeDetail(fakeOpenBean);
                            }
                        });
                    } else {
                        // Any non-zero errorno shows the server's errormsg and leaves the page
                        // empty; nothing retries.
                        ToastUtils.show(GameNoticeDetailActX7SDK.this,jsonObject.getString("errormsg"));
                    }
                } catch (Exception e) {
                    LogUtils.error("GameNoticeDetailActLoadData()加载数据出错：" + LogUtils.stackTraceOf(e));
                }
            }

            @Override
            public void onException(Exception e, String result) {
                // Transport errors are only logged; the header stays hidden and the list empty.
                LogUtils.error("游戏公告详情出错：" + LogUtils.stackTraceOf(e));
            }
        });
    }

    /**
     * 设置公告详情数据
     */
    private void showNoticeDetail(NoticeDetailBean noticeDetail) {
        if (noticeDetail != null) {
            try {
                topicTitleView.setText(noticeDetail.notice_title);
                dateView.setText(noticeDetail.notice_time);
                headerView.setVisibility(View.VISIBLE);
                List<TagBean> tags = noticeDetail.tags;
                if (tags != null && tags.size() > 0) {
                    // Only the first tag is shown; with no tags the label keeps its layout text.
                    dailyWelfareView.setText(tags.get(0).tag_name);
                }
                String type = noticeDetail.content_type;
                adapter.setNoticeType(type);
                // content_type "4" takes the server's plate_data_arr rows as they are; any other
                // type, including null, becomes one row carrying content. A null plate_data_arr
                // throws at addAll, and the catch below skips the remaining steps after the header
                // is already visible.
                if (!"4".equals(type)) {
                    NoticeDetailListBean bean = new NoticeDetailListBean();
                    bean.content = noticeDetail.content;
                    noticeItems.add(bean);
                } else {
                    noticeItems.addAll(noticeDetail.plate_data_arr);
                }
                adapter.updateData(noticeItems);
                // A notice has one page, so loading more is switched off here even though
                // setClickListeners switched it on.
                listView.setPullLoadEnable(false);
                listView.stopRefresh();
                // 根据数据时间判断当前标题的样式
                Calendar calendar = Calendar.getInstance();
                // getInstance starts at the current time and only year, month and day are
                // replaced, so the time of day comes from now; Calendar months are zero-based,
                // hence the minus one.
                calendar.set(Calendar.YEAR, Integer.parseInt("2020"));
                calendar.set(Calendar.MONTH, Integer.parseInt("3") - 1);
                calendar.set(Calendar.DATE, Integer.parseInt("1"));
                // Divided by 1000 to compare in seconds with timeStamp. Long.valueOf throws on a
                // null or non-numeric timeStamp; the catch logs it and the title style stays
                // unchanged.
                long mTimestamp = calendar.getTimeInMillis() / 1000;// 2020-03-01时间戳
                long submitTime = Long.valueOf(noticeDetail.timeStamp);// 当前页面数据时间戳
                long diffTime = submitTime - mTimestamp;
                // Only data stamped at or after the fixed day changes the shared TitleBarStyler
                // style; older data leaves the style as it was.
                if (diffTime >= 0) {// 表示现在xx时间之后
                    TitleBarStyler.getInstance().setStyleType(noticeDetail.small_title_show);
                }
            } catch (Exception e) {
                LogUtils.error("GameNoticeDetailAct设置数据出错：" + LogUtils.stackTraceOf(e));
            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();
        // findViews assigns listView and backButton. setClickListeners dereferences both.
        findViews();
    }

    @Override
    public void setClickListeners() {
        super.setClickListeners();
        listView.setDividerHeight(0);// 设置分割线高度
        listView.setPullLoadEnable(true);// 设置加载更多
        listView.setListViewNotPull(false);// 设置可以下拉刷新
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity(GameNoticeDetailActX7SDK.this);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}
