/*
 * Binds rows of a reward-records list and collects the ids of unread records as they become read,
 * then reports them to the server in one request. bindView fills the row texts and hands off to
 * bindDeliveryState, which chooses by deliveryType between tap handlers (read on tap) and exposure
 * tracking (read when the row is within visibleLimit, or later when it becomes fully visible).
 * Both paths append "|"-prefixed ids to the shared readIds buffer and set hasRead on the record. A
 * tag on the unread badge ties each view to the record it currently shows. markRecordsRead sends
 * the buffer and, on a 200 reply, trims what was sent and posts the running read count on
 * EventBus.
 */
package com.weldania.smsdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.R;
import com.weldania.smsdk.bean.X7ExclusiveActsRecordsBean;
import com.weldania.smsdk.bean.X7ExclusiveActsRecordsBean.ActsRecordsBean;
import com.weldania.smsdk.bean.event.X7ExclusiveActReadRecordsEvent;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.RequestHelper;
import com.weldania.smsdk.utils.VisibleRegionMonitor;
import com.weldania.smsdk.utils.http.SdkApiClient;

import org.greenrobot.eventbus.EventBus;

public class ExclusiveRecordsAdapter extends AccountListAdapterInterface<X7ExclusiveActsRecordsBean.ActsRecordsBean> {
    /**
     * Receives the row roots registered in trackExposure; its onFullyVisible callback marks a row
     * read when that row was beyond visibleLimit at bind time.
     */
    public VisibleRegionMonitor exposureTracker = new VisibleRegionMonitor();
    /**
     * Record ids marked read during this session, each one preceded by "|".
     */
    StringBuilder readIds = new StringBuilder();
    private RecordsCallback callback;
    /**
     * Running total of ids confirmed by the server across all successful markRecordsRead calls.
     */
    private int readCount = 0;
    private String activityKey;
    /**
     * Rows at positions up to and including this index are marked read as soon as they are bound,
     * and later rows wait for full visibility. With the default 0, only the first row is marked at
     * bind.
     */
    private int visibleLimit = 0;
    /**
     * Source of record ids for lookups by position. trackExposure does nothing while this is null,
     * and ids taken by position assume the adapter rows are in the same order as
     * roleRewardRecords.
     */
    private X7ExclusiveActsRecordsBean recordsData;
    private Activity activity;

    public ExclusiveRecordsAdapter(Activity context, int layoutId, String activityKey) {
        super(context, layoutId);
        activity = context;
        this.activityKey = activityKey;
    }

    /**
     * Decides how a record becomes read: deliveryType "1" rows are read by exposure and every
     * other type by tapping the row. It also fills the send-time or gift-code line that fits that
     * type.
     */
    private void bindDeliveryState(ViewHolder holder, final ActsRecordsBean acts, int position) {
        final TextView tvSendTime = (TextView) holder.getView(R.id.act_send_time_tv);
        final TextView tvGiftCode = (TextView) holder.getView(R.id.act_gift_code_tv);
        final TextView tvCopyCode = (TextView) holder.getView(R.id.act_copy_code_tv);
        // Hidden first so that a recycled row shows the copy button only when the current record
        // has a gift code.
        tvCopyCode.setVisibility(View.GONE);
        if (!"1".equals(acts.deliveryType)) {
            bindClickHandlers(holder, acts, position);
            // Type "2" rows with receiveStatus "1" show the green delivery text instead of a code.
            // Every other non-"1" combination shows the code line, or a not-enough-codes message
            // when giftPackCode is empty.
            if ("1".equals(acts.receiveStatus) && "2".equals(acts.deliveryType)) {
                tvSendTime.setVisibility(View.VISIBLE);
                tvGiftCode.setVisibility(View.GONE);
                String sendTimeText = "";
                if (StringUtils.allNotEmpty(acts.deliveryDesc)) {
                    sendTimeText = acts.deliveryDesc;
                }
                tvSendTime.setText(sendTimeText);
                tvSendTime.setTextColor(activity.getResources().getColor(R.color.x7_green_7ac51f));
            } else {
                tvGiftCode.setVisibility(View.VISIBLE);
                tvSendTime.setVisibility(View.GONE);
                if (StringUtils.allNotEmpty(acts.giftPackCode)) {
                    tvCopyCode.setVisibility(View.VISIBLE);
                    tvGiftCode.setText(AppUtils2.getContext().getResources().getString(R.string.x7_gift_code) + acts.giftPackCode);
                } else {
                    tvGiftCode.setText(AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_code_not_enough));
                }
            }
        } else {
            trackExposure(holder, acts, position);
            tvSendTime.setVisibility(View.VISIBLE);
            tvGiftCode.setVisibility(View.GONE);
            // Only receiveStatus "1" and "2" set text here; any other value leaves tvSendTime with
            // whatever it held before.
            if ("1".equals(acts.receiveStatus)) {
                String sendTimeText = "";
                if (StringUtils.allNotEmpty(acts.deliveryDesc)) {
                    sendTimeText = acts.deliveryDesc;
                }
                tvSendTime.setText(sendTimeText);
            } else if ("2".equals(acts.receiveStatus)) {
                tvSendTime.setText(AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_send_hint));
                tvSendTime.setTextColor(activity.getResources().getColor(R.color.orange_ff9a00));
            }
        }
    }

    /**
     * Maps receiveStatus "-1", "0", "1" and "2" to four string resources; any other value,
     * including null, clears the text.
     */
    private void bindReceiveStatus(TextView tvTime, final ActsRecordsBean acts) {
        String state = "";
        if ("-1".equals(acts.receiveStatus)) {
            state = AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_no_get);
        } else if ("0".equals(acts.receiveStatus)) {
            state = AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_can_get);
        } else if ("1".equals(acts.receiveStatus)) {
            state = AppUtils2.getContext().getResources().getString(R.string.x7base_selfselection_gift_finish_commit);
        } else if ("2".equals(acts.receiveStatus)) {
            state = AppUtils2.getContext().getResources().getString(R.string.x7base_selfselection_gift_finish_send);
        }
        tvTime.setText(state);
    }

    /**
     * Writes a type-specific prefix followed by rechargeAmount. For example, activityType "2" with
     * amount "30" gives the x7_exclusive_acts_one text plus "30", and an unknown type gives just
     * the amount. If either field is empty, the view is left untouched.
     */
    private void bindActivityType(TextView tvPrice, final ActsRecordsBean acts) {
        if (StringUtils.allNotEmpty(acts.activityType, acts.rechargeAmount)) {
            String desc = "";
            if ("1".equals(acts.activityType)) {
                desc = AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_more_one);
            } else if ("2".equals(acts.activityType)) {
                desc = AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_one);
            } else if ("3".equals(acts.activityType)) {
                desc = AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_more_get);
            } else if ("4".equals(acts.activityType)) {
                desc = AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_still_recharge);
            }
            tvPrice.setText(desc + acts.rechargeAmount);
        }
    }

    /**
     * Marks an unread record read either at once, when its position is within visibleLimit, or
     * later, when its row becomes fully visible after being attached. With visibleLimit 3, rows 0
     * to 3 are appended on bind and row 5 waits for the monitor. Any exception, such as a position
     * beyond roleRewardRecords, is logged and swallowed.
     */
    private void trackExposure(final ViewHolder holder, final ActsRecordsBean record, final int position) {
        try {
            if (recordsData == null) {
                return;
            }
            if (recordsData.roleRewardRecords == null || record == null) {
                return;
            }
            RelativeLayout item_root = (RelativeLayout) holder.getView(R.id.exclusive_act_records_rl);
            final TextView unreadText = (TextView) holder.getView(R.id.records_unread_tv);
            // Only records the server still reports as unread (isRead "0") and not yet marked in
            // this session go on, so a record that is already marked is not appended again by this
            // path.
            if (!"0".equals(record.isRead) || record.hasRead) {
                return;
            }
            if (position <= visibleLimit) {
                // Every id is appended with a leading separator, e.g. positions 0 and 2 give
                // "|id0|id2" and positions 1 and 2 give "|id1|id2".
                if (position == 0) {
                    readIds.append("|").append(recordsData.roleRewardRecords.get(0).recordId);
                } else {
                    readIds.append("|").append(recordsData.roleRewardRecords.get(position).recordId);
                }
                unreadText.setVisibility(View.GONE);
                record.hasRead = true;
            } else {
                // The listener is added to the row root and also kept in its tag, so bindView can
                // remove it when the row is rebound to another record.
                View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        exposureTracker.attachView(v, new VisibleRegionMonitor.VisibilityCallback() {
                            @Override
                            public void onFullyVisible(View v, Rect cullRect) {
                                // The tag check stops a recycled row from marking the record it
                                // showed earlier, because bindView retags the badge with the new
                                // record on every bind.
                                if (!record.hasRead && unreadText.getTag(R.id.records_unread_tv) == record) {
                                    unreadText.setVisibility(View.GONE);
                                    readIds.append("|").append(record.recordId);
                                    record.hasRead = true;
                                }
                            }

                            @Override
                            public void onPartlyVisible(View v, Rect cullRect) {

                            }

                            @Override
                            public void onInvisible(View v, boolean hasCloseParent) {
                            }

                            @Override
                            public void onDetached(View v) {
                            }
                        });
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                };
                item_root.addOnAttachStateChangeListener(attachListener);
                item_root.setTag(R.id.exclusive_act_records_rl, attachListener);
            }
        } catch (Exception e) {
            LogUtils.error(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    /**
     * Fires only after a gift code is copied or a row is marked read by a tap; reads by exposure
     * do not call it.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Wires the copy button and the row tap for records that are read by tapping. The tap path
     * repeats the unread and tag checks of the exposure path and takes the id by position from
     * recordsData, so setRecordsData must have been called first.
     */
    private void bindClickHandlers(ViewHolder holder, final ActsRecordsBean record, final int position) {
        if (record == null) {
            return;
        }
        try {
            RelativeLayout item_root = (RelativeLayout) holder.getView(R.id.exclusive_act_records_rl);
            final TextView unreadText = (TextView) holder.getView(R.id.records_unread_tv);
            TextView tvCopyCode = (TextView) holder.getView(R.id.act_copy_code_tv);
            tvCopyCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClipboardManager cmb = (ClipboardManager) AppUtils2.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The button is only made visible when giftPackCode is non-empty.
                    cmb.setText(record.giftPackCode);
                    ToastUtils.show(AppUtils2.getContext().getResources().getString(R.string.x7_gift_code_copy));
                    notifyCallback();
                }
            });
            item_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (!"0".equals(record.isRead) || record.hasRead || unreadText.getTag(R.id.records_unread_tv) != record) {
                            return;
                        }
                        unreadText.setVisibility(View.GONE);

                        if (position == 0) {
                            readIds.append("|").append(recordsData.roleRewardRecords.get(0).recordId);
                        } else {
                            readIds.append("|").append(recordsData.roleRewardRecords.get(position).recordId);
                        }
                        record.hasRead = true;
                        notifyCallback();
                    } catch (Exception e) {
                        LogUtils.error(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.error(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }

    }

    /**
     * Binds one row. The old attach listener is removed and the badge tag is set before
     * bindDeliveryState runs, because the handlers it installs compare that tag with the record
     * they captured. Failures are logged and leave the row partly bound.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void bindView(ViewHolder holder, ActsRecordsBean acts, int position) {
        try {
            RelativeLayout item_root = (RelativeLayout) holder.getView(R.id.exclusive_act_records_rl);
            TextView unreadText = (TextView) holder.getView(R.id.records_unread_tv);
            Object oldAttachListener = item_root.getTag(R.id.exclusive_act_records_rl);
            if (oldAttachListener instanceof View.OnAttachStateChangeListener) {
                item_root.removeOnAttachStateChangeListener((View.OnAttachStateChangeListener) oldAttachListener);
            }
            unreadText.setTag(R.id.records_unread_tv, acts);
            TextView tvName = (TextView) holder.getView(R.id.act_name_tv);
            TextView tvTime = (TextView) holder.getView(R.id.act_commit_state_tv);
            TextView tvPrice = (TextView) holder.getView(R.id.act_require_tv);
            TextView tvGetTime = (TextView) holder.getView(R.id.act_gain_time_tv);
            TextView tvContent = (TextView) holder.getView(R.id.act_content_tv);
            // The badge shows only for records that are unread on the server and not yet marked in
            // this session, so a row marked read and then rebound stays without a badge.
            unreadText.setVisibility(("0".equals(acts.isRead) && !acts.hasRead) ? View.VISIBLE : View.GONE);
            String actName = "";
            if (StringUtils.allNotEmpty(acts.activityName)) {
                actName = acts.activityName;
            }
            tvName.setText(actName);
            bindActivityType(tvPrice, acts);

            String gainTime = "";
            if (StringUtils.allNotEmpty(acts.receivedTime)) {
                gainTime = AppUtils2.getContext().getResources().getString(R.string.x7_exclusive_acts_receivedTime) + acts.receivedTime;
            }
            tvGetTime.setText(gainTime);
            String content = "";
            if (StringUtils.allNotEmpty(acts.rewardContent)) {
                content = acts.rewardContent;
            }
            tvContent.setText(content);
            bindReceiveStatus(tvTime, acts);
            bindDeliveryState(holder, acts, position);
        } catch (Exception e) {
            LogUtils.error(LogUtils.getExceptionInfo(e));
            e.printStackTrace();
        }
    }

    public void setCallback(RecordsCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends every id gathered so far in one request. On a 200 reply only the sent prefix is
     * removed, so ids appended while the request was in flight stay for the next call. Any other
     * code passed to onSuccessForJava leaves the buffer as it is.
     */
    public void markRecordsRead(String sessionId) {
        // nothing was read: nothing to send
        if (!StringUtils.allNotEmpty(readIds.toString())) {
            return;
        }
        String ids = readIds.toString();
        // 首位是|
        if ("|".equals(ids.subSequence(0, 1))) {
            ids = ids.substring(1);
        }
        // Length of the buffer including its leading separator; for example, "|a|b" gives 4, which
        // is exactly what delete must remove.
        final int sentLength = readIds.length();
        // Number of ids sent: "a|b" splits into 2, so readCount grows by 2.
        final int sentCount = ids.split("\\|").length;
        SdkApiClient.getInstance().changeRewardReadStatus(new RequestHelper(), false, ids, sessionId, new HttpCallback() {
            @Override
            public void onSuccessForJava(okhttp3.Call call, int code, String msg) {
                if (code == 200) {
                    try {
                        readIds.delete(0, sentLength);
                        X7ExclusiveActReadRecordsEvent event = new X7ExclusiveActReadRecordsEvent();
                        readCount += sentCount;
                        // The event carries the total of ids confirmed since this adapter was
                        // created, not just this batch.
                        event.readNumber = readCount;
                        EventBus.getDefault().post(event);
                    } catch (Exception e) {
                        LogUtils.error(LogUtils.getExceptionInfo(e));
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onSuccess(okhttp3.Call call, String msg) {

            }
        });
    }

    /**
     * Must be set before rows are bound, since trackExposure skips all work while this is null.
     */
    public void setRecordsData(X7ExclusiveActsRecordsBean recordsData) {
        this.recordsData = recordsData;
    }

    public void setVisibleLimit(int visibleLimit) {
        this.visibleLimit = visibleLimit;
    }

    /**
     * Notified after a gift code is copied or a record is marked read by tapping its row.
     */
    public interface RecordsCallback {

        void onDone();
    }
}
