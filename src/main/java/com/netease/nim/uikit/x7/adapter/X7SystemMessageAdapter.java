/*
 * Shows team join applications as RecyclerView rows and lets the user accept or reject each one.
 * onBindViewHolder fills a row with the applicant's avatar, the label "account：name", the dated
 * message text and either two action buttons or a result label. Clicking a button calls
 * TeamService.passApply or rejectApply. The callback then writes the new SystemMessageStatus to
 * the SDK's local store and to the in-memory SystemMessage, redraws the list and sends a local
 * broadcast carrying the teamId. teamsList and the beans inside it are the state that binding and
 * the callbacks share.
 */
package com.netease.nim.uikit.x7.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.bean.X7BroadcastBean;
import com.netease.nim.uikit.x7.broadcast.XIMBroadcastUtil;
import com.netease.nim.uikit.x7.util.X7DateTimeUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;

import java.util.List;

/**
 * @description: 系统消息台中的邀请列表
 */
public class X7SystemMessageAdapter extends RecyclerView.Adapter<X7SystemMessageAdapter.X7SystemMessageHolder> {
    /**
     * Row index equals list index; the callbacks change status on these same objects so that a
     * redraw shows the result without reloading.
     */
    private List<SystemMessage> teamsList;
    /**
     * Context used for inflating rows, showing toasts and sending the local broadcast.
     */
    private Activity activity;

    public X7SystemMessageAdapter(List<SystemMessage> teamsList, Activity activity) {
        this.activity = activity;
        this.teamsList = teamsList;
    }

    /**
     * 拒绝加群
     */
    private void refuseJoinTeam(final int position) {
        // The message is read from the list when the click happens, using the position captured
        // when the row was bound.
        final SystemMessage bean = teamsList.get(position);
        final String account = bean.getFromAccount();
        final String teamId = bean.getTargetId();
        // Rejects with an empty reason string; success records declined, and failure goes through
        // the same expiry handling as agreeing.
        NIMClient.getService(TeamService.class).rejectApply(teamId, account, "").setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onProcessSuccess(false, bean, teamId);
            }

            @Override
            public void onFailed(int code) {
                AbsNimLog.x7i("系统消息列表拒绝入群失败：" + code);
                onProcessFailed(code, bean, teamId);
            }

            @Override
            public void onException(Throwable exception) {
                // Only a toast is shown here, so the status stays init and the buttons remain
                // available.
                String errorText = NimUIKit.getContext().getString(R.string.im_X7SystemMessageAdapter_operateError);
                ToastHelper.showToast(activity, errorText);
            }
        });
    }

    /**
     * 设置申请状态 按钮隐藏显示逻辑
     */
    private void setApplyState(X7SystemMessageHolder holder, int position) {
        SystemMessage stateMsg = teamsList.get(position);
        // Only untouched applications (init) offer buttons; every other status shows the text from
        // getVerifyNotificationDealResult instead.
        if (SystemMessageStatus.init == stateMsg.getStatus()) {
            setBtnStyle(holder, View.VISIBLE, View.GONE);
        } else {
            holder.applyResult_tv.setText(getVerifyNotificationDealResult(stateMsg));
            setBtnStyle(holder, View.GONE, View.VISIBLE);
        }
    }

    /**
     * 按钮样式
     */
    private void setBtnStyle(X7SystemMessageHolder holder, int buttonsVisibility, int resultVisibility) {
        // Both buttons always share one visibility, and the result label takes the other one
        // passed in.
        holder.textLeftTextView.setVisibility(buttonsVisibility);
        holder.textRightTextView.setVisibility(buttonsVisibility);
        holder.applyResult_tv.setVisibility(resultVisibility);
    }

    /**
     * 同意加入群
     */
    private void agreeJoinTeam(final int position) {
        final SystemMessage bean = teamsList.get(position);
        final String account = bean.getFromAccount();
        final String teamId = bean.getTargetId();
        // On success onProcessSuccess(true, …) stores passed; on failure the message is handled by
        // onProcessFailed.
        NIMClient.getService(TeamService.class).passApply(teamId, account).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onProcessSuccess(true, bean, teamId);
            }

            @Override
            public void onFailed(int code) {
                AbsNimLog.x7i("系统列表同意入群失败：" + code);
                onProcessFailed(code, bean, teamId);
            }

            @Override
            public void onException(Throwable exception) {
                String errorText = NimUIKit.getContext().getString(R.string.im_X7SystemMessageAdapter_operateError);
                ToastHelper.showToast(activity, errorText);
            }
        });
    }

    /**
     * Any failure code other than a timeout marks the application expired, which removes its
     * buttons after the redraw.
     */
    private void onProcessFailed(int code, SystemMessage bean, String teamId) {
        // 408: 请求超时，不修改状态
        if (code == ResponseCode.RES_ETIMEOUT) {
            // With no status change and no broadcast, the row keeps its buttons so the user can
            // try again.
            return;
        }
        // 更新本地DB并广播更新最新申请未读条目
        SystemMessageStatus status = SystemMessageStatus.expired;
        // The status is written to the local store and to the bean, so the list and later loads
        // from the store show the same state.
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(bean.getMessageId(), status);
        bean.setStatus(status);
        // Redraws every row, so setApplyState now hides the buttons for this entry.
        notifyDataSetChanged();

        // Same action as on success, so listeners recheck for pending applications after either
        // outcome.
        sendBroadcastReceiver("BR_X7SystemMessageActivity_refresh_isHave_newApply", teamId);
    }

    /**
     * 发送广播：刷新是否有新的申请
     */
    private void sendBroadcastReceiver(String action, String teamId) {
        // Wraps the teamId in an X7BroadcastBean so receivers know which team's application
        // changed.
        X7BroadcastBean bean = new X7BroadcastBean();
        bean.teamId = teamId;
        XIMBroadcastUtil.sendXIMLocalBroadcast(activity, action, bean);
    }

    /**
     * Maps the user's choice to a final status: true gives passed and false gives declined.
     */
    private void onProcessSuccess(boolean isAgree, SystemMessage bean, String teamId) {
        SystemMessageStatus status;
        if (isAgree) {
            status = SystemMessageStatus.passed;
        } else {
            status = SystemMessageStatus.declined;
        }
        //更新本地DB
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(bean.getMessageId(), status);
        bean.setStatus(status);
        notifyDataSetChanged();

        sendBroadcastReceiver("BR_X7SystemMessageActivity_refresh_isHave_newApply", teamId);
    }

    /**
     * 设置群申请消息
     */
    private void setApplyMessage(X7SystemMessageHolder holder, int position) {
        // A formatting error is only logged, and the message line then keeps whatever text the
        // recycled holder showed before.
        try {
            SystemMessage bean = teamsList.get(position);
            String message = bean.getContent();

            // When X7Util.IsKong returns true for the content, the hint1 string resource is shown
            // instead.
            if (X7Util.IsKong(message)) {
                message = NimUIKit.getContext().getString(R.string.im_X7SystemMessageAdapter_hint1);
            }

            long time = bean.getTime();
            String currentTime = X7DateTimeUtil.format(time, "yyyy-MM-dd"); // 消息日期
            // The date string decides the prefix. A message from today shows as e.g. "14:30 text",
            // and an older one as "03月05日 14:30 text".
            if (X7DateTimeUtil.IsToday(currentTime)) {
                String timeStr = X7DateTimeUtil.format(time, "HH:mm");
                holder.latestMessage_tv.setText(timeStr + " " + message);
            } else {
                String timeStr = X7DateTimeUtil.format(time, "MM月dd日 HH:mm");
                holder.latestMessage_tv.setText(timeStr + " " + message);
            }

        } catch (Exception e) {
            AbsNimLog.x7i("时间或申请信息出错:" + e);
        }
    }

    /**
     * 获得处理结果
     */
    public static String getVerifyNotificationDealResult(SystemMessage message) {
        // Public and static so it can be called without an adapter; any status not matched here,
        // including init, gives "未处理".
        if (message.getStatus() == SystemMessageStatus.passed) {
            return "已同意";
        } else if (message.getStatus() == SystemMessageStatus.declined) {
            return "已拒绝";
        } else if (message.getStatus() == SystemMessageStatus.ignored) {
            return "已忽略";
        } else if (message.getStatus() == SystemMessageStatus.expired) {
            return "已过期";
        } else {
            return "未处理";
        }
    }

    @Override
    public X7SystemMessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        View view = View.inflate(activity, R.layout.x7_item_system_message_rl, null);
        return new X7SystemMessageHolder(view);
    }

    @Override
    public int getItemCount() {
        return teamsList.size();
    }

    @Override
    public void onBindViewHolder(X7SystemMessageHolder holder, final int position) {
        try {
            // Guards against a null list or a stale position; in either case the holder is left
            // unchanged.
            if (teamsList == null || teamsList.size() <= position) {
                return;
            }
            SystemMessage bean = teamsList.get(position);

            // The avatar and name both come from the sender account. For account "abc" the label
            // reads "abc：" followed by the name from getUserDisplayNameEx, which is also passed
            // "我".
            holder.headImageView.loadBuddyAvatar(bean.getFromAccount());
            String userName = bean.getFromAccount() + "：" + UserInfoHelper.getUserDisplayNameEx(bean.getFromAccount(), "我");
            holder.userName_tv.setText(userName);//显示昵称

            // The message line is filled before the buttons so that both parts of the row are set
            // in a single bind.
            setApplyMessage(holder, position); //设置邀请消息
            setApplyState(holder, position); // 设置申请状态
            // Listeners are replaced on each bind, so a recycled holder acts on the position it
            // was bound to most recently.
            holder.textLeftTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    agreeJoinTeam(position);
                }
            });
            holder.textRightTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refuseJoinTeam(position);
                }
            });

        } catch (Exception e) {
            // An exception partway through a bind is printed and logged, and the views not yet set
            // keep their previous content.
            e.printStackTrace();
            AbsNimLog.x7i("onBindViewHolder：" + e);
        }
    }


    /**
     * Caches the row's views once per inflated layout so binding does not call findViewById again.
     */
    class X7SystemMessageHolder extends RecyclerView.ViewHolder {
        private HeadImageView headImageView;
        private TextView userName_tv, messageType_tv, latestMessage_tv, applyResult_tv;
        private TextView textLeftTextView;
        private TextView textRightTextView;

        public X7SystemMessageHolder(View view) {
            super(view);
            headImageView = (HeadImageView) view.findViewById(R.id.item_systemMessage_imageViewHeader);
            userName_tv = (TextView) view.findViewById(R.id.item_systemMessage_userName_tv);
            messageType_tv = (TextView) view.findViewById(R.id.item_systemMessage_messageType_tv);
            latestMessage_tv = (TextView) view.findViewById(R.id.item_systemMessage_latestMessage_tv);

            // The left text acts as the agree button and the right one as the reject button; the
            // result label takes their place after a decision.
            textLeftTextView = (TextView) view.findViewById(R.id.item_systemMessage_textLeft);
            textRightTextView = (TextView) view.findViewById(R.id.item_systemMessage_textRight);
            applyResult_tv = (TextView) view.findViewById(R.id.item_systemMessage_applyResult_tv);
        }
    }
}
