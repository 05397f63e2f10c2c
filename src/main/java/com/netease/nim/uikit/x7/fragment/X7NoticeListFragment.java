/*
 * Shows the announcement list of one team, whose id comes from the "teamId" argument, and tracks
 * which notices have been read. onCreateView calls initView, which reads the team id, binds a
 * vertical RecyclerView to an adapter over groupNotice, styles the title bar for the SDK or the
 * other environment, and ends with initData. initData requests the group info over HTTP and marks
 * the team's top notice as clicked in the local database. The HTTP callback stores the notices
 * through ImNoticeDbUtil and then posts the list or the empty view to the main thread. Read flags
 * live in NoticeUpdateBean rows keyed by sessionId, and both the all-read button and the back
 * button post a NoticeUpdateEvent for the team.
 */
package com.netease.nim.uikit.x7.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.adapter.X7MultipleNoticeDialogAdapter;
import com.netease.nim.uikit.x7.bean.NoticeUpdateBean;
import com.netease.nim.uikit.x7.bean.eventbus.NoticeUpdateEvent;
import com.netease.nim.uikit.x7.bean.team.X7ImGoupInfoBean;
import com.netease.nim.uikit.x7.bean.team.X7ImNewGroupNoticeBean;
import com.netease.nim.uikit.x7.myview.NoDataView;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.x7.util.ImNoticeDbUtil;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.litepal.LitePal;

public class X7NoticeListFragment extends Fragment {

    private View mRootView;
    private Activity activity;
    private View rootView;
    private LinearLayout rootLl;
    private String mTeamId;
    private ConstraintLayout x7MultipleNoticeRootViewCl;
    private X7Title x7MultipleNoticeX7title;
    private RecyclerView x7MultipleNoticeRc;
    private NoDataView noDataView;
    /**
     * Built in initView over the same groupNotice list. onClickBack, updateNoticeReadState and the
     * HTTP callback all use it, so none of them may run before initView.
     */
    public X7MultipleNoticeDialogAdapter adapter;
    /**
     * Created only when still null, so a list assigned before initView is kept and handed to the
     * adapter.
     */
    public List<X7ImNewGroupNoticeBean> groupNotice;
    /**
     * Static, so it is shared by every instance, and each onCreateView assigns it again.
     */
    public static SharedPreferences sp;
    /**
     * Set by updateReadImageResource and cleared by the all-read click, where it decides whether
     * the "all read" toast is shown.
     */
    private boolean haveNoticeUnRead;
    /**
     * Optional extra back handler from setOnclickListenerForSdk, run after onClickBack.
     */
    private View.OnClickListener onClickListener;

    /**
     * The bundle should carry the team id under "teamId". Without it, getDataFromIntent leaves
     * mTeamId unset.
     */
    public static X7NoticeListFragment newInstance(Bundle bundle) {
        X7NoticeListFragment fragment = new X7NoticeListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 点击过公告-teamId
     */
    private void updateDbClickState() {
        NoticeUpdateBean bean = new NoticeUpdateBean();
        bean.topNoticeHasClick = true;
        // Writes topNoticeHasClick = true to every stored row whose sessionId equals mTeamId. Rows
        // of other teams are left alone.
        bean.updateAll("sessionId = ?", mTeamId);
    }

    /**
     * 获取参数
     */
    private void getDataFromIntent() {
        Bundle arguments = getArguments();
        // Without arguments mTeamId keeps its current value, which is null on a fresh instance.
        if (arguments == null) {
            return;
        }
        mTeamId = arguments.getString("teamId");
    }

    private void onClickBack() {
        // The adapter's read-state update runs before the event is posted, so the event follows
        // it.
        adapter.updateHasShowNoticeReadState();
        EventBus.getDefault().post(new NoticeUpdateEvent(true, mTeamId));
        // Only the market environment closes the activity here. In any other environment the back
        // click does no navigation of its own, and the optional onClickListener runs next.
        if (XIM.ENVIRONMENT.isMarket()) {
            activity.finish();
            // Called right after finish so the exit uses the right-exit animation and no enter
            // animation.
            activity.overridePendingTransition(0, R.anim.x7_right_exit);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            sp = AppContextHolder.getPreferences();
            // Any exception from inflation or setup is logged rather than thrown, and whatever
            // mRootView then holds is returned.
            mRootView = initView();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getErrorInfo(e));
        }
        return mRootView;
    }

    public View initView() {
        // Needs the fragment to be attached, since the context is cast to an Activity and used for
        // inflation and the adapter.
        activity = (Activity) getContext();
        rootView = View.inflate(activity, R.layout.x7_frag_multiple_notice_ll, null);
        // Must run before the adapter is built, because the adapter receives mTeamId.
        getDataFromIntent();
        rootLl = (LinearLayout) rootView.findViewById(R.id.root_ll);
        x7MultipleNoticeRootViewCl = (ConstraintLayout) rootView.findViewById(R.id.x7_multiple_Notice_rootView_cl);
        x7MultipleNoticeX7title = rootView.findViewById(R.id.x7_multiple_notice_x7title);
        x7MultipleNoticeRc = (RecyclerView) rootView.findViewById(R.id.x7_multiple_Notice_rc);
        if (groupNotice == null) groupNotice = new ArrayList<>();
        adapter = new X7MultipleNoticeDialogAdapter(activity, this, groupNotice, mTeamId);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(activity);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        x7MultipleNoticeRc.setLayoutManager(mLinearLayoutManager);
        x7MultipleNoticeRc.setAdapter(adapter);

        // The SDK environment gets a transparent background and an accent-coloured title.
        // Otherwise the background is white and the title dark.
        if (XIM.ENVIRONMENT.isSdk()) {
            rootLl.setBackgroundResource(R.color.transparent);
            x7MultipleNoticeX7title.getRootView().setBackgroundResource(R.color.transparent);
            x7MultipleNoticeX7title.getTitle_back_iv().setImageResource(R.drawable.x7_back_icon);
            x7MultipleNoticeX7title.getTitle_centerName_tv().setTextColor(AppContextHolder.getColor(R.color.color_12cdb0));
        } else {
            x7MultipleNoticeX7title.getTitle_back_iv().setImageResource(R.drawable.x7_x7title_back);
            rootLl.setBackgroundResource(R.color.white);
            x7MultipleNoticeX7title.getRootView().setBackgroundResource(R.color.white);
            x7MultipleNoticeX7title.getTitle_centerName_tv().setTextColor(AppContextHolder.getColor(R.color.black_3));
        }
        x7MultipleNoticeX7title.getTitle_centerName_tv().setText(AppContextHolder.getString(R.string.team_annourcement));

        x7MultipleNoticeX7title.getTitle_back_iv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Read state is saved and the event posted before the SDK listener runs, so
                    // the listener sees the updated state.
                    onClickBack();
                    if (onClickListener != null) onClickListener.onClick(v);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getErrorInfo(e));
                }

            }
        });

        x7MultipleNoticeX7title.getTitle_centerName_tv().setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        x7MultipleNoticeX7title.getTitleAllRead().setImageResource(R.drawable.x7_notice_all_read);
        // The all-read icon set just above is the default. This call switches it to the unread
        // icon if any stored notice for the team is unread.
        updateReadImageResource();
        x7MultipleNoticeX7title.getTitleAllRead().setVisibility(View.VISIBLE);
        x7MultipleNoticeX7title.getTitleAllRead().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The toast appears only when something was unread. The icon reset and the
                    // database update still run on every click.
                    if (haveNoticeUnRead) {
                        ToastUtils.show(getString(R.string.x7_notice_all_read));
                        haveNoticeUnRead = false;

                    }
                    x7MultipleNoticeX7title.getTitleAllRead().setImageResource(R.drawable.x7_notice_all_read);
                    // Each row for the team is marked read and saved one by one, then the list is
                    // redrawn so the items show the new read state.
                    List<NoticeUpdateBean> beans = LitePal.where("sessionId = ?", mTeamId).find(NoticeUpdateBean.class);
                    for (NoticeUpdateBean bean : beans) {
                        bean.hasRead = true;
                        bean.save();
                    }
                    adapter.notifyDataSetChanged();
                    EventBus.getDefault().post(new NoticeUpdateEvent(true, mTeamId));
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getErrorInfo(e));
                }
            }
        });

        noDataView = rootView.findViewById(R.id.notice_list_noDataView);
        noDataView.getNoDataHint_tv().setText(AppContextHolder.getString(R.string.empty_team_notice));
        // Runs last because the HTTP callback touches both the adapter and noDataView, which must
        // already exist.
        initData();
        return rootView;
    }

    /**
     * Stops at the first unread row and shows the unread icon. It shows the all-read icon only
     * when the last row is reached with every row read. For example, flags [true, false, true]
     * stop at index 1 with haveNoticeUnRead = true, while [true, true] reach index 1 and set it to
     * false. With no rows nothing changes.
     */
    public void updateReadImageResource() {
        List<NoticeUpdateBean> beans = LitePal.where("sessionId = ?", mTeamId).find(NoticeUpdateBean.class);
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i).hasRead) {
                if (i == beans.size() - 1) {
                    haveNoticeUnRead = false;
                    x7MultipleNoticeX7title.getTitleAllRead().setImageResource(R.drawable.x7_notice_all_read);
                }
            } else {
                haveNoticeUnRead = true;
                x7MultipleNoticeX7title.getTitleAllRead().setImageResource(R.drawable.x7_have_notice_unread);
                break;
            }
        }
    }

    public void initData() {
        try {
            // The group info request is started first, then the top-notice click flag is written
            // for the rows already stored for this team.
            getGroupInfo(true, mTeamId);
            updateDbClickState();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getErrorInfo(e));
        }
    }

    public void getGroupInfo(boolean necessory, String goupId) {
        // The necessory flag is passed through to the request unchanged.
        YunXinHttpUtil.getInstance().loadIMCouponData(activity, goupId, necessory, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject sson = new JSONObject(response);
                    // Only a response with errorno 0 is parsed. Any other value, or a parse error,
                    // leaves the list and the empty view as they were.
                    if (sson.getInt("errorno") == 0) {
                        final X7ImGoupInfoBean x7ImGoupInfoBean = JsonParser.fromJson(response, X7ImGoupInfoBean.class);
                        // A missing groupNotice also changes nothing on screen. Only a present
                        // list, even an empty one, reaches the database and the UI.
                        if (x7ImGoupInfoBean != null && x7ImGoupInfoBean.groupNotice != null) {
                            // The notices are stored before the UI update is queued.
                            ImNoticeDbUtil.getInstance().getTopShowNoticeBeanAndUpdate(x7ImGoupInfoBean.groupNotice, goupId);
                            // View changes are queued on the main handler. An empty list shows the
                            // empty view, and a non-empty one refreshes the adapter and hides it.
                            AppContextHolder.getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (x7ImGoupInfoBean.groupNotice.size() > 0) {
                                        adapter.setRefresh(x7ImGoupInfoBean.groupNotice);
                                        noDataView.setVisibility(View.GONE);
                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getErrorInfo(e));
                }
            }
        });
    }

    public void updateNoticeReadState() {
        adapter.updateHasShowNoticeReadState();
    }

    /**
     * Store the listener before the back button is clicked. It is read at click time, so setting
     * it after initView still works.
     */
    public void setOnclickListenerForSdk(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onDestroy() {
        // In the SDK environment, leaving the screen also records the shown notices as read,
        // before the base class is destroyed.
        if (XIM.ENVIRONMENT.isSdk()) updateNoticeReadState();
        super.onDestroy();
    }

}
