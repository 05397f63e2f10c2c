/*
 * Renders a RecyclerView list of team members and lets the signed-in user act on them according to
 * their own role in the team. The caller supplies the member beans in the constructor or
 * updateListView, and must call setCurrentLoginUserIdentity (and setTeamManagerSize) before rows
 * are bound, because the role string, team id and header position are read during every bind.
 * onBindViewHolder fills name, avatar and latest message, then setUserStyle picks the role header
 * and badge, and setRightOperation picks which action buttons show. Button taps route through
 * clickOperation by label text into team-service calls, the mute dialogs or the kick confirmation
 * dialog, and successful mute or kick changes update the shared list and refresh the whole
 * adapter.
 */
package com.netease.nim.uikit.x7.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.team.model.X7TeamMemberBean;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.dialog.UserRealNameDialog;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.myinterface.UserMuteCallBack;
import com.netease.nim.uikit.x7.myview.X7TextViewBorder;
import com.netease.nim.uikit.x7.util.X7DateTimeUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;

import java.text.ParseException;
import java.util.List;

public class X7TeamMemberAdapter extends RecyclerView.Adapter<X7TeamMemberAdapter.X7TeamMemberHolder> {
    /**
     * Context for inflating rows, dialogs, toasts and navigation.
     */
    private Activity activity;
    /**
     * Team id used by every team request; null until setCurrentLoginUserIdentity is called.
     */
    private String teamId;
    /**
     * Shared list backing the adapter; the kick flow removes items from it and the mute flow flips
     * flags on its beans.
     */
    private List<X7TeamMemberBean> list;
    /**
     * Role string of the signed-in user compared against "Owner", "Manager" and "Assistant"; any
     * other value, including null, hides all row actions.
     */
    private String selfIdentity;
    /**
     * Row index at which the assistant header label is shown.
     */
    private int managerSize;
    /**
     * Created on first kick request and reused afterwards, with its texts and listeners reset each
     * time.
     */
    private UserRealNameDialog userRealNameDialog;
    public X7TeamMemberAdapter(List<X7TeamMemberBean> teamMemberBeanList, Activity activity) {
        this.activity = activity;
        this.list = teamMemberBeanList;
    }
    private void jumpToUserCenter(int position) {
        final TeamMember teamMember = list.get(position).teamMember;
        String account = teamMember.getAccount();
        // Passes only the member's account plus an empty second argument to the market component.
        XIMCCUtil.callMarket().jumpToUserCenterActivity(activity, account, "");
    }

    // 设置左边消息文案
    private void setMessageStyle(int position, X7TeamMemberHolder holder) {
        X7TeamMemberBean teamMemberBean = list.get(position);
        String messageStr = teamMemberBean.latestMessage;
        // Example: a message sent today at 09:30 shows as "09:30 hello"; one from an earlier day
        // shows with the month-day form such as "03月05日 09:30 hello".
        if(X7Util.allIsNotKong(messageStr)){
            long timeLong = teamMemberBean.messageTime;
            String messageTime = X7DateTimeUtil.format(timeLong, "yyyy-MM-dd");
            try {
                if(X7DateTimeUtil.IsToday(messageTime)){
                    String formatStr = X7DateTimeUtil.format(timeLong, "HH:mm");
                    holder.latestMessageTextView.setText(formatStr + " " + messageStr);
                }else{
                    String formatStr = X7DateTimeUtil.format(timeLong, "MM月dd日 HH:mm");
                    holder.latestMessageTextView.setText(formatStr + " " + messageStr);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                String formatStr = X7DateTimeUtil.format(timeLong, "MM月dd日 HH:mm");
                holder.latestMessageTextView.setText(formatStr + " " + messageStr);
            }
        }else{
            holder.latestMessageTextView.setText("最近未有发言");
        }
    }

    // 设置item右边操作
    private void setRightOperation(X7TeamMemberHolder holder, int position) {
        X7TeamMemberBean teamMemberBean = list.get(position);
        final TeamMember teamMember = teamMemberBean.teamMember;
        // The left button doubles as mute and restore: a muted member gets the restore label and
        // the orange background, otherwise the mute label and the green background.
        String textLeftStr = "禁言";
        int textLeftColorRes = R.drawable.x7_76bf27_round_bg;
        if(teamMemberBean.isMute){
            textLeftStr = "恢复";
            textLeftColorRes = R.drawable.x7base_ff9900_round_bg;
        }
        // Owners may act on managers and normal members, and approve or reject applicants; any
        // other member type, such as the owner's own row, gets no buttons.
        if("Owner".equals(selfIdentity)){
            if(teamMemberBean.teamMember.getType().equals(TeamMemberType.Manager)){
                setOperation(holder, position, textLeftStr, "踢出", textLeftColorRes);
            }else if(teamMemberBean.teamMember.getType().equals(TeamMemberType.Apply)){
                setOperation(holder, position, "同意", "拒绝", R.drawable.x7base_ff9900_round_bg);
            }else if(teamMemberBean.teamMember.getType().equals(TeamMemberType.Normal)){
                setOperation(holder, position, textLeftStr, "踢出", textLeftColorRes);
            }else{
                resetUserOperationIsGone(holder);
            }
        }else if("Manager".equals(selfIdentity)){
            if(teamMemberBean.teamMember.getType().equals(TeamMemberType.Apply)){
                setOperation(holder, position, "同意", "拒绝", R.drawable.x7base_ff9900_round_bg);
            }else if(teamMemberBean.teamMember.getType().equals(TeamMemberType.Normal)){
                setOperation(holder, position, textLeftStr, "踢出", textLeftColorRes);
            }else{
                resetUserOperationIsGone(holder);
            }
        }else if("Assistant".equals(selfIdentity)){
            if (teamMemberBean.teamMember.getType().equals(TeamMemberType.Normal) && !teamMemberBean.isLowTeamManager) {
                setTeamAssistantStyle(holder, position, textLeftStr, textLeftColorRes);
            }else{
                resetUserOperationIsGone(holder);
            }
        }else{
            resetUserOperationIsGone(holder);
        }
        // The listener is attached on every path, but the button is visible only after
        // setOperation; the tip names the team title and targets the member's account through
        // YunXinDataManager.
        holder.p2pTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fromStr = NimUIKit.getContext().getString(R.string.x7_AdvancedTeamMemberActivity_from);
                String hint = NimUIKit.getContext().getString(R.string.x7_AdvancedTeamMemberActivity_hint1);
                String userName = UserInfoHelper.getUserTitleName(teamId, SessionTypeEnum.Team);
                String sendStr = fromStr + "["+userName+"]"+hint;
                YunXinDataManager.getInstance().sendTipMessage(teamId, sendStr, teamMember.getAccount(), true, activity);
            }
        });
    }

    /**
     * Every branch must set visibility explicitly because recycled holders keep the state of the
     * row they last showed.
     */
    private void resetUserOperationIsGone(X7TeamMemberHolder holder) {
        holder.textLeftTextView.setVisibility(View.GONE);
        holder.textRightTextView.setVisibility(View.GONE);
        holder.p2pTextView.setVisibility(View.GONE);
    }

    // 设置左右两边操作
    private void setOperation(final X7TeamMemberHolder holder, final int position, final String textLeftStr, final String textRightStr, int textLeftColorRes) {
        holder.textLeftTextView.setText(textLeftStr);
        holder.textRightTextView.setText(textRightStr);
        holder.textLeftTextView.setBackgroundResource(textLeftColorRes);
        holder.textLeftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickOperation(textLeftStr, position);
            }
        });
        holder.textRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right button dispatches only when X7Util.allIsNotKong accepts its label.
                if (X7Util.allIsNotKong(textRightStr)) {
                    clickOperation(textRightStr, position);
                }
            }
        });
        // All three buttons are made visible together, undoing any earlier hide on a recycled
        // holder.
        holder.textLeftTextView.setVisibility(View.VISIBLE);
        holder.textRightTextView.setVisibility(View.VISIBLE);
        holder.p2pTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Dispatches by visible label; a label that matches none of the four cases does nothing.
     */
    private void clickOperation(String operation, int position) {
        if("禁言".equals(operation) || "恢复".equals(operation)){
            clickMute(position);
        }else if("同意".equals(operation)){
            agreeJoinTeam(position);
        }else if("拒绝".equals(operation)){
            refuseJoinTeam(position);
        }else if("踢出".equals(operation)){
            showUserRealNameDialog(position);
        }
    }
    // 拒绝入群请求
    private void refuseJoinTeam(int position) {
        X7TeamMemberBean teamMemberBean = list.get(position);
        TeamMember teamMember = teamMemberBean.teamMember;
        String account = teamMember.getAccount();
        // Only a toast reports the outcome; the row and list are not changed here, so the caller
        // must refresh the data to reflect the decision.
        NIMClient.getService(TeamService.class).rejectApply(teamId, account, "")
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ToastHelper.showToast(activity, "操作成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        AbsNimLog.x7i("拒绝入群失败："+code);
                        ToastHelper.showToast(activity, "操作失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastHelper.showToast(activity, "操作异常");
                    }
                });
    }

    // 同意入群请求
    private void agreeJoinTeam(int position) {
        X7TeamMemberBean teamMemberBean = list.get(position);
        TeamMember teamMember = teamMemberBean.teamMember;
        String account = teamMember.getAccount();
        // Same as the rejection path: success only shows a toast and leaves the list unchanged.
        NIMClient.getService(TeamService.class).passApply(teamId, account)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ToastHelper.showToast(activity, "操作成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        AbsNimLog.x7i("同意入群失败："+code);
                        ToastHelper.showToast(activity, "操作失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastHelper.showToast(activity, "操作异常");
                    }
                });
    }
    // 按同意或拒绝更新系统消息状态
    private void onProcessSuccess(boolean pass, SystemMessage message) {
        // Maps the decision to passed or declined, stores it through SystemMessageService, and
        // mirrors the same status into the in-memory message.
        SystemMessageStatus messageStatus = SystemMessageStatus.passed;
        if(pass){
            messageStatus = SystemMessageStatus.passed;
        }else {
            messageStatus = SystemMessageStatus.declined;
        }
        NIMClient.getService(SystemMessageService.class).setSystemMessageStatus(message.getMessageId(), messageStatus);
        message.setStatus(messageStatus);
    }

    private void showUserRealNameDialog(final int position) {
        // The bean and account are captured now, so the confirm action acts on the member shown in
        // the title even if the list changes while the dialog is open.
        final X7TeamMemberBean item = list.get(position);
        final String account = item.teamMember.getAccount();
        if (null == userRealNameDialog) {
            userRealNameDialog = new UserRealNameDialog(activity, R.style.DialoguploadLoadLucency);
        }
        // The member's display name for this team is shown bold, enlarged and orange inside the
        // question.
        userRealNameDialog.getTopTitle_tv().setText(Html.fromHtml("确定将 <b><big><font color='#ff9900'>" + TeamHelper.getTeamMemberDisplayName(item.teamMember.getTid(), account) + "</b></big></font>"  + " 踢出群组?"));
        userRealNameDialog.getContent_tv().setVisibility(View.GONE);
        userRealNameDialog.getEnsure_btn().setText("确定");
        userRealNameDialog.getCancel_btn().setText("取消");
        userRealNameDialog.show();
        // Listeners are replaced on each call, so the reused dialog never keeps the previous
        // member's account.
        userRealNameDialog.getEnsure_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NIMClient.getService(TeamService.class).removeMember(teamId, account).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        ToastUtils.showOnMainThread(activity, "踢人成功", Toast.LENGTH_SHORT);
                        // On success the member captured when the dialog opened is removed from
                        // the current list, and the whole list is refreshed.
                        list.remove(item);
                        notifyDataSetChanged();

                        // The dialog closes only on success; failures show a toast and leave it
                        // open so the user can retry.
                        if (userRealNameDialog.isShowing()) {
                            userRealNameDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtils.showOnMainThread(activity, "踢人失败，请重试", Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        ToastUtils.showOnMainThread(activity, "网络异常，请重试", Toast.LENGTH_SHORT);
                    }
                });
            }
        });
        userRealNameDialog.getCancel_btn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userRealNameDialog.isShowing()) {
                    userRealNameDialog.dismiss();
                }
            }
        });
    }

    // 设置用户在群成员中的头衔
    private void setUserStyle(X7TeamMemberHolder holder, int position){
        try {
            X7TeamMemberBean teamMemberBean = list.get(position);
            // The owner row always shows the creator header above it and a creator badge.
            if(teamMemberBean.teamMember.getType().equals(TeamMemberType.Owner)){
                String identityStr = NimUIKit.getContext().getString(R.string.team_creator);
                holder.messageTypeTextView.setText(identityStr);
                holder.messageTypeTextView.setVisibility(View.VISIBLE);
                setIdentityStyle(holder, identityStr, "#12cdb0", "#d7fff9");
            }else if (teamMemberBean.teamMember.getType().equals(TeamMemberType.Manager)) {
                String identityStr = NimUIKit.getContext().getString(R.string.team_admin);
                // Only the manager at index 1 shows the header, which assumes the owner sits at
                // index 0 and managers follow it directly.
                if (position == 1) {
                    holder.messageTypeTextView.setText(identityStr);
                    holder.messageTypeTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.messageTypeTextView.setVisibility(View.GONE);
                }
                
                setIdentityStyle(holder, identityStr, "#12cdb0", "#d7fff9");
            }else if(!teamMemberBean.isLowTeamManager){
                setCommonMemberData(teamMemberBean, holder);
            }else{
                String identityStr = NimUIKit.getContext().getString(R.string.team_assistant);
                // Example: with setTeamManagerSize(3), only the assistant at index 3 shows the
                // assistant header.
                if (position == managerSize) {
                    holder.messageTypeTextView.setText(identityStr);
                    holder.messageTypeTextView.setVisibility(View.VISIBLE);
                } else {
                    holder.messageTypeTextView.setVisibility(View.GONE);
                }
                setIdentityStyle(holder,identityStr, "#12cdb0", "#d7fff9");
            }
        }catch (Exception e){
            AbsNimLog.e("hao", "设置群成员头衔出错："+e);
        }
    }
    // 设置普通群成员数据
    private void setCommonMemberData(X7TeamMemberBean teamMemberBean, X7TeamMemberHolder holder) {
        // isFirstNumber marks the one plain member that carries the members header.
        if(teamMemberBean.isFirstNumber){
            String memberStr = NimUIKit.getContext().getString(R.string.team_member);
            holder.messageTypeTextView.setText(memberStr);
            holder.messageTypeTextView.setVisibility(View.VISIBLE);
        }else{
            holder.messageTypeTextView.setVisibility(View.GONE);
        }
        // For plain members the badge content is left to YunXinDataManager instead of the fixed
        // role styling below.
        YunXinDataManager.getInstance().setYunXinUserTitleData(teamMemberBean.teamMember, holder.identityFlagTv, activity);
    }

    // 设置群主、管理员或小助手的头衔
    private void setIdentityStyle(X7TeamMemberHolder holder, String identity, String color, String bgColor) {
        // Color.parseColor throws on a malformed string, which setUserStyle catches.
        holder.identityFlagTv.setRadio(6);
        holder.identityFlagTv.setTextColor(Color.parseColor(color));
        holder.identityFlagTv.setBorderColor(Color.parseColor(bgColor));
        holder.identityFlagTv.setText(identity);
        holder.identityFlagTv.setVisibility(View.VISIBLE);
        holder.identityFlagTv.setClickable(true);
    }

    // 设置小助手样式
    private void setTeamAssistantStyle(X7TeamMemberHolder holder, final int position, String textLeftStr, int textLeftColorRes) {
        // Assistants get a single mute or restore button; the right and private-tip buttons are
        // hidden.
        holder.textRightTextView.setVisibility(View.GONE);
        holder.p2pTextView.setVisibility(View.GONE);
        holder.textLeftTextView.setVisibility(View.VISIBLE);
        holder.textLeftTextView.setText(textLeftStr);
        holder.textLeftTextView.setBackgroundResource(textLeftColorRes);
        holder.textLeftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickMute(position);
            }
        });
    }

    private void clickMute(int position) {
        try{
            X7TeamMemberBean teamMemberBean = list.get(position);
            final TeamMember teamMember = teamMemberBean.teamMember;
            // The current isMute flag decides the action, so the same button toggles.
            if(teamMemberBean.isMute){
                relieveMute(teamMember.getAccount(), teamMemberBean);
            }else{
                toMuteUser(teamMember, teamMemberBean);
            }
        }catch (Exception e){
            // Failures such as an index past the end of a shrunken list are logged instead of
            // crashing the tap handler.
            LogUtils.logError("点击禁言或取消禁言出错：" + LogUtils.getStackTrace(e));
        }
    }

    // 解除禁言
    private void relieveMute(String account, final X7TeamMemberBean bean) {
        // The three string arguments are passed unchanged to XIMUserManager.
        XIMUserManager.getInstance().toMuteOrRelieveMute(teamId, account, "-1", "0", "0", activity, new UserMuteCallBack() {
            @Override
            public void onSuccess(String results) {
                        // The flag change and refresh are posted to the main handler because
                        // RecyclerView adapter notifications must run on the main thread.
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bean.isMute = false;
                                notifyDataSetChanged();
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {}
        });
    }

    // 去禁言
    private void toMuteUser(TeamMember teamMember, final X7TeamMemberBean bean) {
        String account = teamMember.getAccount();
        // Opens the mute dialog from XIMUserManager; the bean is marked muted only after that flow
        // reports success.
        XIMUserManager.getInstance().showIMMuteDialog(account, teamId, "1", activity, new UserMuteCallBack() {
            @Override
            public void onSuccess(String results) {
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                bean.isMute = true;
                                notifyDataSetChanged();
                            }
                        });
            }

            @Override
            public void onError(String errorMsg) {
            }
        });
    }

    public void updateListView(List<X7TeamMemberBean> teamCardData) {
        // Keeps the caller's list reference, so later changes made by the caller or by this
        // adapter are shared.
        this.list = teamCardData;
        notifyDataSetChanged();
    }

    /**
     * Must be called before binding; without it every row hides its actions and team requests use
     * a null team id.
     */
    public void setCurrentLoginUserIdentity(String teamMemberType, String tId) {
        this.selfIdentity = teamMemberType;
        this.teamId = tId;
    }

    public void setTeamManagerSize(int managerSize) {
        this.managerSize = managerSize;
    }

    @Override
    public X7TeamMemberHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so layout parameters on the row's root tag are not applied
        // against the RecyclerView.
        View rootView = View.inflate(activity, R.layout.x7_item_x7_team_member_list_sideslip, null);
        return new X7TeamMemberHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or this throws.
        return list.size();
    }

    @Override
    public void onBindViewHolder(final X7TeamMemberHolder holder,final int position) {
        try {
            X7TeamMemberBean teamMemberBean = list.get(position);
            holder.nameTextView.setText(teamMemberBean.usrNickName);
            holder.headImageView.loadBuddyAvatar(teamMemberBean.teamMember.getAccount());
            setMessageStyle(position, holder);
            holder.leftAllRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToUserCenter(position);
                }
            });
            // A no-op listener keeps the clickable badge from reacting to taps.
            holder.identityFlagTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            // Role styling runs before the action buttons; both read the same bean at this
            // position.
            setUserStyle(holder, position);
            setRightOperation(holder, position);
        }catch (Exception e){
            AbsNimLog.e("hao", "设置群成员数据出错："+e);
        }
    }

    /**
     * Caches the row's views once per holder so binding does no lookups.
     */
    class X7TeamMemberHolder extends RecyclerView.ViewHolder {
        private HeadImageView headImageView;
        private TextView nameTextView;
        private TextView messageTypeTextView;
        private TextView latestMessageTextView;
        private TextView textLeftTextView;
        private TextView textRightTextView;
        private TextView p2pTextView;
        private X7TextViewBorder identityFlagTv;
        private RelativeLayout leftAllRl;
        public X7TeamMemberHolder(View itemView) {
            super(itemView);
            this.headImageView = (HeadImageView) itemView.findViewById(R.id.imageViewHeader);
            this.nameTextView = (TextView) itemView.findViewById(R.id.textViewName);
            this.messageTypeTextView = (TextView) itemView.findViewById(R.id.textMessageType);
            this.latestMessageTextView = (TextView) itemView.findViewById(R.id.textLatestMessage);
            this.textLeftTextView = (TextView) itemView.findViewById(R.id.textLeft);
            this.textRightTextView = (TextView) itemView.findViewById(R.id.textRight);
            this.p2pTextView = (TextView) itemView.findViewById(R.id.textP2P);
            this.identityFlagTv = (X7TextViewBorder) itemView.findViewById(R.id.identityFlag_tv);
            this.leftAllRl = (RelativeLayout) itemView.findViewById(R.id.left_all_rl);
        }
    }
}
