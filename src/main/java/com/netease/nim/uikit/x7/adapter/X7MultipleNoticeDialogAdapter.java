/*
 * Lists a session's group notices in a RecyclerView and tracks which ones the user has read. Each
 * bind looks up the notice's NoticeUpdateBean row in LitePal by sessionId and relation_id, shows
 * an unread dot when that row is unread, and remembers such rows in hasShowNoticeBeans. Touching
 * the content, clicking the row or clicking the jump button calls updateReadState, which saves the
 * row as read and requests a partial rebind with the REFRESH_READ_STATE payload; that payload path
 * re-reads the row in refreshReadState. The host fragment and NoticeUpdateEvent subscribers are
 * told so they can refresh their own unread indicators, and updateHasShowNoticeReadState saves
 * every remembered row as read.
 */
package com.netease.nim.uikit.x7.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.NoticeUpdateBean;
import com.netease.nim.uikit.x7.bean.eventbus.NoticeUpdateEvent;
import com.netease.nim.uikit.x7.bean.team.X7ImNewGroupNoticeBean;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.fragment.X7NoticeListFragment;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class X7MultipleNoticeDialogAdapter extends RecyclerView.Adapter<X7MultipleNoticeDialogAdapter.NewNoticeContentViewHolder> {

    public static final String NEED_SHOW_TITLE = "1";
    public List<X7ImNewGroupNoticeBean> groupNotice;
    public Activity activity;
    public String sessionId;
    public X7NoticeListFragment fragment;
    /**
     * Payload string passed to notifyItemChanged by updateReadState; the payload bind path
     * compares it with the first payload's toString().
     */
    public static final String REFRESH_READ_STATE = "refresh_read_state";
    /**
     * Unread NoticeUpdateBean rows that have been bound, keyed by notice_id; a row is added only
     * when its id is absent, is removed when updateReadState marks it read, and is saved as read
     * by updateHasShowNoticeReadState.
     */
    public Map<String, NoticeUpdateBean> hasShowNoticeBeans = new HashMap<>();

    public X7MultipleNoticeDialogAdapter(Activity activity, X7NoticeListFragment fragment, List<X7ImNewGroupNoticeBean> groupNotice, String sessionId) {
        this.activity = activity;
        this.groupNotice = groupNotice;
        this.sessionId = sessionId;
        this.fragment = fragment;
    }

    /**
     * Replaces the backing list by reference and posts the full refresh through
     * AppContextHolder.runOnUiThread, since RecyclerView change notifications have to run on the
     * main thread.
     */
    public void setRefresh(List<X7ImNewGroupNoticeBean> groupNotice) {
        this.groupNotice = groupNotice;
        AppContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public X7MultipleNoticeDialogAdapter.NewNoticeContentViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = null;
        // The SDK environment uses its own item layout; both layouts have to provide the view ids
        // looked up in NewNoticeContentViewHolder.
        if (XIM.ENVIRONMENT.isSdk()) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.x7_sdk_item_multiple_notice_content_ll, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.x7_item_multiple_notice_content_ll, viewGroup, false);
        }
        return new X7MultipleNoticeDialogAdapter.NewNoticeContentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final X7MultipleNoticeDialogAdapter.NewNoticeContentViewHolder holder, int position) {
        try {
            // Skips binding when the list is null or shorter than position, leaving the holder's
            // previous content in place.
            if (groupNotice != null && groupNotice.size() > position) {
                final X7ImNewGroupNoticeBean x7ImNewGroupNoticeBean = groupNotice.get(position);
                //判断需不需要显示标题
                if (ArrayUtils.isNotEmpty(x7ImNewGroupNoticeBean.group_notice_name)) {
                    holder.x7ItemNewNoticeContentTitleTv.setVisibility(View.VISIBLE);
                    holder.x7ItemNewNoticeContentTitleTv.setText(x7ImNewGroupNoticeBean.group_notice_name);
                } else {
                    holder.x7ItemNewNoticeContentTitleTv.setVisibility(View.GONE);
                }
                //判断是否置顶
                if (!"-1".equals(x7ImNewGroupNoticeBean.is_top_notice) && (ArrayUtils.isNotEmpty(x7ImNewGroupNoticeBean.group_notice_name))) {
                    //显示置顶
                    setTextViewBorder(AppContextHolder.getString(R.string.x7_MyYunXinGroupFrag_Top), "#ffffff", "#ff0055", holder.x7TextViewBorder, 6);
                } else {
                    // Hidden explicitly because a recycled holder may still show the badge from a
                    // top notice bound earlier; the badge is styled only when is_top_notice
                    // differs from "-1" and a title exists.
                    holder.x7TextViewBorder.setVisibility(View.GONE);
                }
                //显示是否未读
                final List<NoticeUpdateBean> noticeUpdateBeanList = LitePal.where("sessionId = ? and notice_id = ?", sessionId, x7ImNewGroupNoticeBean.relation_id).find(NoticeUpdateBean.class);
                // Only the first matching row decides the dot; with no row the dot is INVISIBLE
                // rather than GONE, so it keeps its space, and updateReadState then has nothing to
                // mark.
                if (noticeUpdateBeanList != null && !noticeUpdateBeanList.isEmpty()) {
                    NoticeUpdateBean noticeUpdateBean = noticeUpdateBeanList.get(0);
                    holder.x7UnreadTipTv.setVisibility(noticeUpdateBean.hasRead ? View.INVISIBLE : View.VISIBLE);
                    // Unread rows are remembered once per notice_id, so rebinding the same item
                    // keeps the instance stored first.
                    if (!noticeUpdateBean.hasRead && hasShowNoticeBeans.get(noticeUpdateBean.notice_id) == null) {
                        hasShowNoticeBeans.put(noticeUpdateBean.notice_id, noticeUpdateBean);
                    }
                } else {
                    holder.x7UnreadTipTv.setVisibility(View.INVISIBLE);
                }

                holder.x7ItemNewNoticeContentTv.setText(x7ImNewGroupNoticeBean.group_notice_content);
                // onTouch fires for every motion event of a gesture, so the fragment refresh and
                // NoticeUpdateEvent below repeat per event, while updateReadState returns early
                // whenever the dot is not VISIBLE. Returning false leaves the event unconsumed for
                // the TextView's own handling.
                holder.x7ItemNewNoticeContentTv.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        updateReadState(holder, noticeUpdateBeanList);
                        fragment.updateReadImageResource();
                        EventBus.getDefault().post(new NoticeUpdateEvent(true, sessionId));
                        return false;
                    }
                });

                //显示公告时间
                if (ArrayUtils.isNotEmpty(x7ImNewGroupNoticeBean.starttime)) {
                    holder.x7ItemNoticePushTimeTv.setText(x7ImNewGroupNoticeBean.starttime);
                    holder.x7ItemNoticePushTimeTv.setVisibility(View.VISIBLE);
                } else {
                    holder.x7ItemNoticePushTimeTv.setVisibility(View.GONE);
                }

                //跳转
                final String jumpData = new Gson().toJson(x7ImNewGroupNoticeBean.jumpData);
                // The jump button appears only when jumpData has an Android entry with a non-empty
                // jump_type; jumpData was serialized to JSON above so the click handler passes the
                // target page a string.
                if (x7ImNewGroupNoticeBean.jumpData != null) {
                    if (x7ImNewGroupNoticeBean.jumpData.Android != null
                            && ArrayUtils.isNotEmpty(x7ImNewGroupNoticeBean.jumpData.Android.jump_type)) {
                        holder.x7ItemNewNoticeClickGotoTv.setVisibility(View.VISIBLE);
                        holder.x7ItemNewNoticeClickGotoTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Marks the notice read before leaving, then opens the team notice
                                // page through the SDK or market component bridge with the JSON
                                // and a slide-in transition.
                                updateReadState(holder, noticeUpdateBeanList);
                                if (XIM.ENVIRONMENT.isSdk()) {
                                    XIMCCUtil.callSDK().jumpToTeamNoticeActivity(activity, jumpData, "X7YunXin_teamAnnouncement");
                                    activity.overridePendingTransition(R.anim.x7_right_enter, R.anim.x7_right_alpha_exit);
                                } else {
                                    XIMCCUtil.callMarket().jumpToTeamNoticeActivity(activity, jumpData, "X7YunXin_teamAnnouncement");
                                    activity.overridePendingTransition(R.anim.x7_right_enter, R.anim.x7_right_alpha_exit);
                                }
                            }
                        });
                        //通知主页刷新未读状态
                        fragment.updateReadImageResource();
                        // This refresh and event run during binding rather than on click, each
                        // time an item with a jump target is bound.
                        EventBus.getDefault().post(new NoticeUpdateEvent(true, sessionId));
                    } else {
                        holder.x7ItemNewNoticeClickGotoTv.setVisibility(View.GONE);
                    }
                } else {
                    holder.x7ItemNewNoticeClickGotoTv.setVisibility(View.GONE);
                }

                //item点击事件
                holder.x7ItemRootViewLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicking anywhere on the row marks it read the same way as touching the
                        // content.
                        updateReadState(holder, noticeUpdateBeanList);
                        fragment.updateReadImageResource();
                        EventBus.getDefault().post(new NoticeUpdateEvent(true, sessionId));
                    }
                });
            }
        } catch (Exception e) {
            // A failure while binding is logged, and the holder keeps whatever had been set before
            // the exception.
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull X7MultipleNoticeDialogAdapter.NewNoticeContentViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
        // An empty payload list means a full rebind; a REFRESH_READ_STATE first payload, queued by
        // updateReadState, runs refreshReadState, and other payloads get no handling here.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else if (REFRESH_READ_STATE.equals(payloads.get(0).toString())) {
            refreshReadState(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return groupNotice.size();
    }

    /**
     * Caches the item's child views once per holder so each bind avoids repeated findViewById
     * lookups.
     */
    static class NewNoticeContentViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout x7ItemRootViewLl;
        private TextView x7ItemNewNoticeContentTitleTv;
        private TextView x7ItemNewNoticeContentTv;
        private TextView x7ItemNewNoticeClickGotoTv;
        private X7TextViewBorder x7TextViewBorder;
        private TextView x7UnreadTipTv;
        private TextView x7ItemNoticePushTimeTv;

        public NewNoticeContentViewHolder(@NonNull View view) {
            super(view);
            x7ItemNewNoticeContentTitleTv = (TextView) view.findViewById(R.id.x7_item_new_notice_content_title_tv);
            x7ItemNewNoticeContentTv = (TextView) view.findViewById(R.id.x7_item_new_notice_content_tv);
            x7ItemNewNoticeClickGotoTv = (TextView) view.findViewById(R.id.x7_item_new_notice_click_goto_tv);
            x7TextViewBorder = (X7TextViewBorder) view.findViewById(R.id.x7_item_notice_type_border);
            x7UnreadTipTv = (TextView) view.findViewById(R.id.unread_notice_tip_tv);
            x7ItemRootViewLl = (LinearLayout) view.findViewById(R.id.notice_list_root_ll);
            x7ItemNoticePushTimeTv = (TextView) view.findViewById(R.id.x7_item_notice_push_time_tv);
        }
    }

    /**
     * 设置主页item身份标签信息
     *
     * @param textViewBorder
     */

    private void setTextViewBorder(String title, String color, String backgroundColor, X7TextViewBorder textViewBorder, int padding) {
        try {
            // The badge is styled only when the title and both colors are non-empty; otherwise its
            // visibility is left as it was. Color.parseColor throws on a malformed color string,
            // which is caught and logged. The padding argument goes to setRadio, and the caller
            // passes 6.
            if (StringUtils.isNotEmpty(title, color, backgroundColor)) {
                textViewBorder.setStyle(1);
                textViewBorder.setText(title);
                textViewBorder.setTextColor(Color.parseColor(color));
                textViewBorder.setBorderColor(Color.parseColor(backgroundColor));
                textViewBorder.setRadio(padding);
                textViewBorder.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtils.logError("设置头衔标签信息出错：" + LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 更新未读状态
     *
     * @param holder
     * @param noticeUpdateBeanList
     */
    private void updateReadState(final X7MultipleNoticeDialogAdapter.NewNoticeContentViewHolder holder, final List<NoticeUpdateBean> noticeUpdateBeanList) {
        try {
            // A dot that is not VISIBLE means the notice is already read or has no database row,
            // so later touches and clicks stop here.
            if (holder.x7UnreadTipTv.getVisibility() != View.VISIBLE) {
                return;
            }
            if (noticeUpdateBeanList == null) {
                return;
            }
            if (noticeUpdateBeanList.isEmpty()) {
                return;
            }
            // The first row is the one bind used for the dot; it is saved through LitePal, dropped
            // from hasShowNoticeBeans, and the item is rebound with the REFRESH_READ_STATE payload
            // so the dot reflects the saved state.
            noticeUpdateBeanList.get(0).hasRead = true;
            noticeUpdateBeanList.get(0).save();
            hasShowNoticeBeans.remove(noticeUpdateBeanList.get(0).notice_id);
            notifyItemChanged(holder.getAdapterPosition(), REFRESH_READ_STATE);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 更新item刷新其它弹窗未读数据通知
     *
     * @param holder
     * @param position
     */
    private void refreshReadState(final X7MultipleNoticeDialogAdapter.NewNoticeContentViewHolder holder, int position) {
        // Repeats the unread lookup from onBindViewHolder without touching the text, badge or
        // listeners, querying the database again so that state saved for the same session and
        // notice shows up.
        if (groupNotice != null && groupNotice.size() > position) {
            X7ImNewGroupNoticeBean x7ImNewGroupNoticeBean = groupNotice.get(position);

            final List<NoticeUpdateBean> noticeUpdateBeanList = LitePal.where("sessionId = ? and notice_id = ?", sessionId, x7ImNewGroupNoticeBean.relation_id).find(NoticeUpdateBean.class);
            if (noticeUpdateBeanList != null && !noticeUpdateBeanList.isEmpty()) {
                NoticeUpdateBean noticeUpdateBean = noticeUpdateBeanList.get(0);
                holder.x7UnreadTipTv.setVisibility(noticeUpdateBean.hasRead ? View.INVISIBLE : View.VISIBLE);
                if (!noticeUpdateBean.hasRead && hasShowNoticeBeans.get(noticeUpdateBean.notice_id) == null) {
                    hasShowNoticeBeans.put(noticeUpdateBean.notice_id, noticeUpdateBean);
                }
            } else {
                holder.x7UnreadTipTv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void updateHasShowNoticeReadState() {
        // Marks every row that was bound while unread, and not yet marked through updateReadState,
        // as read, saving each one.
        for (NoticeUpdateBean noticeUpdateBean : hasShowNoticeBeans.values()) {
            noticeUpdateBean.hasRead = true;
            noticeUpdateBean.save();
        }
    }
}
