package com.netease.nim.uikit.business.session.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.business.ait.AitContact;
import com.netease.nim.uikit.business.ait.AitManager;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.recent.TeamMemberBlessingBagHelper;
import com.netease.nim.uikit.business.session.activity.TeamMessageActivity;
import com.netease.nim.uikit.business.session.module.input.X7InputPanel;
import com.netease.nim.uikit.business.session.view.BlessingConstraintLayout;
import com.netease.nim.uikit.business.session.view.BlessingImageView;
import com.netease.nim.uikit.business.session.view.BlessingLinearLayout;
import com.netease.nim.uikit.business.session.view.BlessingTextView;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.CountDownBlessingBagWithAmountBean;
import com.netease.nim.uikit.x7.bean.NimAntiSpamBean;
import com.netease.nim.uikit.x7.bean.NoticeUpdateBean;
import com.netease.nim.uikit.x7.bean.TeamAitMessageBean;
import com.netease.nim.uikit.x7.bean.TeamBlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessBagCommandBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7ReplyMessageBean;
import com.netease.nim.uikit.x7.bean.X7UseIMBean;
import com.netease.nim.uikit.x7.bean.eventbus.CallInputPanelEvent;
import com.netease.nim.uikit.x7.bean.eventbus.ChatLiveInfoEvent;
import com.netease.nim.uikit.x7.bean.eventbus.ClearHistoryRecordEvent;
import com.netease.nim.uikit.x7.bean.eventbus.CloseTopNoticeBarEvent;
import com.netease.nim.uikit.x7.bean.eventbus.FakeCommandBlessBagScroll;
import com.netease.nim.uikit.x7.bean.eventbus.InputPanelAitEvent;
import com.netease.nim.uikit.x7.bean.eventbus.LiveStateUpdateEvent;
import com.netease.nim.uikit.x7.bean.eventbus.NoticeUpdateEvent;
import com.netease.nim.uikit.x7.bean.eventbus.RefreshBlessingBagTips;
import com.netease.nim.uikit.x7.bean.eventbus.RefreshMyImTeamListEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SendMessageRefreshLocalEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SetSendBlessingBagGifEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SetSendBlessingBagStatusEvent;
import com.netease.nim.uikit.x7.bean.eventbus.TeamMessageEvent;
import com.netease.nim.uikit.x7.bean.eventbus.TeamPicEvent;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.bean.team.X7ImGoupInfoBean;
import com.netease.nim.uikit.x7.bean.team.X7ImNewGroupNoticeBean;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.db.dao.TeamAitMessageDao;
import com.netease.nim.uikit.x7.db.dao.TeamBlessingBagMessageDao;
import com.netease.nim.uikit.x7.dialog.DialogWith2BtnForSimple;
import com.netease.nim.uikit.x7.dialog.X7NoticeDialog;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogParam;
import com.netease.nim.uikit.x7.manager.dialogpriority.DialogPriorityManager;
import com.netease.nim.uikit.x7.myinterface.BlessingBagInquireCallBack;
import com.netease.nim.uikit.x7.session.extension.CustomAttachment;
import com.netease.nim.uikit.x7.session.extension.DealShareAttachment;
import com.netease.nim.uikit.x7.session.extension.LiveStateMessageAttachment;
import com.netease.nim.uikit.x7.session.extension.ReplyMessageAttachment;
import com.netease.nim.uikit.x7.session.extension.VideoShareAttachment;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.x7.util.ImNoticeDbUtil;
import com.netease.nim.uikit.x7.util.MessageReplyUtil;
import com.netease.nim.uikit.x7.util.SendMessageUtils;
import com.netease.nim.uikit.x7.util.X7RuanjianpanUtil;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.NIMAntiSpamOption;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.weldania.base.manager.ContentLayoutManager;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.base.x7http.ThreadManager;
import com.weldania.x7market.component_base.bean.im.X7LiveMessageBean;
import com.weldania.x7market.component_base.bean.livebean.ChatLiveInfoBean;
import com.weldania.x7market.component_base.myview.BaseNormalBlackNotice;
import com.weldania.x7market.component_base.utils.im.sys.DensityUtil;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Views are bound only in initViews, so every method that touches a view field assumes initViews
 * has already run.
 */
public class TeamMessageFragment extends MessageFragment {

    /**
     * Called from onReceiveNewMessage once for each received message, including messages whose
     * session id is not this team's.
     */
    public interface onReceiveMessageListener {
        void onReceive(IMMessage imMessage);
    }

    /**
     * Called at the start of sendMessage for every outgoing message. This happens before
     * isAllowSendMessage is checked, so rejected messages and reply messages reach it too.
     */
    public interface onSendMessageListener {
        void onSendMessage(IMMessage imMessage);
    }

    /**
     * When set, it fully replaces clickNoticeBar for taps on the notice bar, so the hiding,
     * database updates and NoticeUpdateEvent in clickNoticeBar are not run by this fragment.
     */
    public interface OnClickNoticeBarListener {
        void onClickNoticeBar(View view, X7ImNewGroupNoticeBean groupNoticeBean);
    }

    /**
     * Source tag passed to showOpenBlessingBagDialog when showHaveBlessingBagDialog opens the
     * dialog by itself.
     */
    public static final String TEAM_MESSAGE_FRAGMENT = "teamMessageFragment";

    /**
     * Source tag passed to showOpenBlessingBagDialog when the user taps the tip bar for a
     * non-command bag.
     */
    public static final String CLICK_BLESSING_BAG_TIPS = "clickBlessingBagTips";

    /**
     * Sorts newest first. The long difference is reduced to -1, 0 or 1 rather than cast to int, so
     * large time gaps keep their sign. Example: o1.messageTime = 100 and o2.messageTime = 300 give
     * a time difference of 200 and a result of 1, so o1 is placed after o2.
     */
    private static Comparator<TeamAitMessageBean> messageCom = new Comparator<TeamAitMessageBean>() {
        @Override
        public int compare(TeamAitMessageBean o1, TeamAitMessageBean o2) {
            long timeDiff = o2.messageTime - o1.messageTime;
            return timeDiff == 0 ? 0 : (timeDiff < 0 ? -1 : 1);
        }
    };

    /**
     * Sorts newest first by messageTime and ignores status. It uses the same -1/0/1 reduction as
     * messageCom.
     */
    private static Comparator<TeamBlessingBagMessageBean> blessingBagMessageCom = new Comparator<TeamBlessingBagMessageBean>() {
        @Override
        public int compare(TeamBlessingBagMessageBean o1, TeamBlessingBagMessageBean o2) {
            long timeDiff = o2.messageTime - o1.messageTime;
            return timeDiff == 0 ? 0 : (timeDiff < 0 ? -1 : 1);
        }
    };

    /**
     * Orders by status descending, then newest first within the same status. Example: a bag with
     * status 1 sorts before one with status 0, because the status difference is 1 and the
     * comparator returns -1. Two
     * bags with equal status and times 100 and 300 put the one at 300 first.
     */
    private static Comparator<TeamBlessingBagMessageBean> blessingBagByStatusThenTime = new Comparator<TeamBlessingBagMessageBean>() {
        @Override
        public int compare(TeamBlessingBagMessageBean o1, TeamBlessingBagMessageBean o2) {
            long timeDiff = o2.messageTime - o1.messageTime;
            int statusDiff = o1.status - o2.status;
            return statusDiff == 0 ? (timeDiff == 0 ? 0 : (timeDiff < 0 ? -1 : 1)) : -statusDiff;
        }
    };

    /**
     * Shared tip view for both the unread count and @ messages. getUnReadMessageAmount replaces
     * its text, drawables and click handler. clickUnReadMessage, clearHistoryRecord and
     * setBlessingBagTips (when no @ message is pending) hide it.
     */
    TextView x7Ait_tv;

    BlessingImageView fragmentMessageHaveNoSendBlessingBagIv;//可抢有发的红包图

    BlessingConstraintLayout blessingBagCountDownCl;//抢红包条

    private BlessingTextView fragmentBlessingCountDownTv;//抢红包条描述文字

    private BlessingTextView blessingBagCountDownNumberTv;//抢红包条数量

    /**
     * Holds the bag count; setBlessingBagTips shows it only when more than one claimable bag
     * exists.
     */
    BlessingLinearLayout blessingBagCountDownNumberLl;

    /**
     * Re-read from YunXinDataManager in showJoinGroupGiftDialog, setLiveIvListener and
     * GiftBroadcastReceiver, so it is refreshed at those points rather than kept as a fixed
     * snapshot.
     */
    private X7UseIMBean x7UseIMBean;

    /**
     * Filled lazily by isAllowSendMessage. While the team provider has no team for sessionId it
     * stays null and the lookup is repeated on the next send.
     */
    private Team myTeam;//保存自己的群对象

    /**
     * Set to true once a card dialog has been queued. refreshCardData and GiftBroadcastReceiver
     * check it before queuing another; showJoinGroupGiftDialog does not check it.
     */
    private boolean isShowCardDialog = false;

    /**
     * Becomes true two seconds after initViews. Until then teamUpdateObserver ignores updates, and
     * aitManager gets its team data only through loadTeamInfo.
     */
    private boolean isLoadTeamUpdateObserver = false;

    /**
     * Also used as its own lock. Every read and write in this class holds it, so the add-then-read
     * steps in updateOfflineAitAndBlessingBagMessage cannot interleave with the delete in
     * clearHistoryRecord.
     */
    protected final TeamAitMessageDao teamAitMessageDao = new TeamAitMessageDao(NimUIKit.getContext());

    /**
     * Bound only while the first-show preference is still true. Otherwise it stays null, and
     * showCustomerServiceTip and hideCustomerServiceTip do nothing.
     */
    private BaseNormalBlackNotice kefuNotice;//客服提示

    protected RecyclerView messageListView;

    protected SharedPreferences mSp = X7Util.getX7SharedPreferences();

    /**
     * Stays true, letting the customer service tip be shown again, until hideCustomerServiceTip is
     * called with isNowhere true.
     */
    public static final String SP_KEY_IS_FIRST_SHOW_CUSTOMER_SERVICE_TIP = "isFirstShowCustomerServiceTip";

    /**
     * Key looked up in the remote extension of tip messages. The value "groupNoticeUpdated" makes
     * receiveNoticeUpdateTipMessage reload the notice list.
     */
    public static final String IS_NOTICE_UPDATE_TIP = "noticeType";

    /**
     * When true in SDK mode, refreshBlessingBagMessageDao returns without updating the bag open
     * status.
     */
    public boolean isHiddenInSdk;

    /**
     * The one countdown timer for the tip bar. It is cancelled and set to null before a new one
     * starts, when claimable bags are shown, on clear-history and in onDestroy.
     */
    CountDownTimer countDownTimer;
    /**
     * Created on the first setLuckyBagTipsSwingAnimator call and bound to the view passed then.
     * Later calls reuse it whatever view they pass.
     */
    private ObjectAnimator swing;
    /**
     * Loop flag for swing: onAnimationEnd restarts the animation after 500 ms only while it is
     * true, so setting it false ends the loop after the current run.
     */
    private boolean isSwingRunning = false;

    /**
     * True while the tip bar lists claimable bags. The countdown callbacks in
     * inquireBlessingBagCountDownInfo and receiveCountDownBlessingBagTips return early while it is
     * true, so they do not overwrite the bar.
     */
    boolean isCanReceiveBlessingBagTips = false;
    private ImageView liveIv;
    private ConstraintLayout liveTimeCl;
    private TextView liveTimeTv;

    //notice_time_object
    private CountDownTimer noticeBarCdt;

    //notice_init
    private RelativeLayout mTopNoticeContainer;
    private LinearLayout fragmentNoticeBackgroundLl;
    private ImageView fragmentTopNoticeIconIv;
    private ImageView fragmentTopNoticeArrowIv;
    private TextView topNoticeContentTv;
    /**
     * Used by openImNoticeList only in SDK mode; outside SDK mode the notice list activity opens
     * instead.
     */
    private View.OnClickListener noticeBarClickListener;

    //是否进入聊天室
    private boolean isEnterChatRoom = false;
    //进入聊天室重试次数
    private final int ENTER_RETRY_COUNT = 1;

    private onSendMessageListener onSendMessageListener;
    private onReceiveMessageListener onReceiveListener;
    private OnClickNoticeBarListener onClickNoticeBarListener;
    //直播间聊天
    private ChatLiveInfoBean chatLiveInfoBean;
    /**
     * Created and registered only by createBroadcastReceiver, in SDK mode while the card flag is
     * not loaded yet. onDestroyView unregisters it and sets it to null.
     */
    private GiftBroadcastReceiver giftBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * True only after a tip-bar tap that scrolled to a command bag. While true and the bar is
     * visible in market mode, fakeLoadMoreForCommandBlessBag clicks the bar again.
     */
    private boolean supportFakeClick = false;

    /**
     * Decides whether to queue the join-group card dialog. With no user mid or a tourist account
     * it only marks the gift check as done and returns. In SDK mode a null is_need_show_game_card
     * means the data is not loaded yet, so it waits for a broadcast instead. "1" queues the card,
     * and any other value marks the check done. The flag is then set to null so the result is not
     * acted on again.
     */
    private void showJoinGroupGiftDialog() {
        if (!StringUtils.isAllNotEmpty(X7UserDataManger.getUserBean().mid)) {//未初始化
            DialogPriorityManager.getInstance().hasCheckJoinGroupGift();
            return;
        }
        if(XIMUserManager.getInstance().isTouristAccount()){
            DialogPriorityManager.getInstance().hasCheckJoinGroupGift();
            return;
        }
        x7UseIMBean = YunXinDataManager.getInstance().getX7UseImBean();
        if (XIM.ENVIRONMENT.isSdk()) {
            // Returns before the flag is reset to null, so GiftBroadcastReceiver can still read
            // the value once it arrives.
            if (null == x7UseIMBean.is_need_show_game_card) {//未初始化好
                createBroadcastReceiver();
                return;
            }
            if ("1".equals(x7UseIMBean.is_need_show_game_card)) {
                showCardDialog(x7UseIMBean.card_title, x7UseIMBean.card_sn);
            } else {
                DialogPriorityManager.getInstance().hasCheckJoinGroupGift();
            }
            // 走到这里，说明已经判断过了
            YunXinDataManager.getInstance().getX7UseImBean().is_need_show_game_card = null;
        }
    }

    /**
     * Writes open status 1 for every stored bag of this session. showHaveBlessingBagDialog calls
     * it just before popping a dialog, and onDestroy calls it again.
     */
    private void refreshBlessingBagMessageDao() {
        if (XIM.ENVIRONMENT.isSdk() && isHiddenInSdk) {
            return;
        }
        TeamBlessingBagMessageDao.getInstance(activity).updateBlessingBagOpenStatus(sessionId, 1);
    }

    /**
     * 拉取群信息并更新
     */
    private void loadTeamInfo() {
        // A user without a mid, and tourist accounts, never load team data, so aitManager keeps no
        // team information for them.
        if (!StringUtils.isAllNotEmpty(X7UserDataManger.getUserBean().mid)) {//未初始化
            return;
        }
        if(XIMUserManager.getInstance().isTouristAccount()){
            return;
        }
        // Uses the cached team when the provider has one, otherwise fetches it. A failed fetch or
        // a null team is silently ignored.
        Team team = NimUIKit.getTeamProvider().getTeamById(sessionId);
        if (team != null) {
            updateTeamInfo(team);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team team, int code) {
                    if (success && team != null) {
                        updateTeamInfo(team);
                    }
                }
            });
        }
    }

    /**
     * Gives the team to aitManager, which uses it for @ member handling. It then asks for the
     * notice list without forcing a refresh. Any exception is logged so a failure here does not
     * break the team callback.
     */
    private void updateTeamInfo(Team team) {
        try {
            if (aitManager != null) {
                aitManager.setTeamInformation(team);
            }

            //是否有群公告未读
            getGroupNoticeListInfo(false);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Sizes the card dialog's content. In SDK mode it sits on the side the content layout uses,
     * with margin = align margin + padding + 7dp. Its width is the total width minus the drawer,
     * twice the padding, the align margin and 14dp.
     */
    private void setDialogWidthForCard(DialogWith2BtnForSimple dialogForUpload) {
        final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) dialogForUpload.getControlWidthRl().getLayoutParams();
        int align_margin = getSDKDialogAlignMargin() + getDialogPadding() + AppContextHolder.dpToPx(7);
        if (XIM.ENVIRONMENT.isSdk()) {
            if (ContentLayoutManager.isSide("LEFT")) {
                lp.gravity = Gravity.LEFT;
                lp.leftMargin = align_margin;
            } else {
                lp.gravity = Gravity.RIGHT;
                lp.rightMargin = align_margin;
            }
            // Example with padding 0: total 1080, drawer 300, align margin 20 and 7dp = 21 px give
            // a width of 1080 - 300 - 0 - 20 - 42 = 718.
            lp.width = getSDKTotalWidth() - getSDKDialogEmptyWidth() - getDialogPadding() * 2 - getSDKDialogAlignMargin() - AppContextHolder.dpToPx(7) * 2;
        } else {
            lp.width = DensityUtil.screenWidth - getDialogPadding() * 2;
        }
        dialogForUpload.getControlWidthRl().setLayoutParams(lp);
    }

    /**
     * Returns true only when contentStr parses as JSON with an "Android" object that has a
     * "jump_type" key. Empty input, a missing key or a parse error all give false, and errors are
     * logged.
     */
    private boolean isNeedJump(String contentStr, X7NoticeDialog dialog) {
        try {
            if (!X7Util.allIsNotKong(contentStr)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(contentStr);
            JSONObject AndroidObject;
            if (jsonObject.has("Android")) {
                AndroidObject = jsonObject.getJSONObject("Android");
                if (AndroidObject == null) {
                    return false;
                }
            } else {
                return false;
            }
            return AndroidObject.has("jump_type");
        } catch (Exception e) {
            AbsNimLog.e("hao", "聊天公告数据出错：" + e);
            return false;
        }
    }

    /**
     * Adds a new global-layout listener to the tip view on each call. Once the list has items and
     * lastItem() is above 0, it scrolls the list by one pixel. On API 16 and later the listener
     * then removes itself.
     */
    private void aitTreeObserver() {
        x7Ait_tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (messageListPanel.lastItem() > 0 && messageListPanel.getItems().size() > 0) {
                    messageListView.smoothScrollBy(0, 1);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        x7Ait_tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * Scrolls to the first unread message, counted back from the end. Example: 50 items and 8
     * unread gives position 42. If the unread count is equal to or larger than the item count, it
     * goes to 0. It then shows a toast and hides the tip. With an empty list nothing happens.
     */
    final void clickUnReadMessage(int unReadCount) {
        final List<IMMessage> items = messageListPanel.getItems();
        if (items != null && items.size() > 0) {
            int position = items.size() - unReadCount;
            if (position > 0) {
                messageListPanel.smoothMoveToPosition(position);
            } else {
                messageListPanel.smoothMoveToPosition(0);
            }
            ToastHelper.showTopToast(activity, NimUIKit.getContext().getString(R.string.im_MessageFragment_newMessage));
            x7Ait_tv.setVisibility(View.GONE);
        }
    }

    private void setRightBottomMessageStyle() {
        try {
            // Reads the recent-contact record of this team to get its unread count. Any exception
            // is logged and the tip state is left unchanged.
            RecentContact recent = NIMClient.getService(MsgService.class).queryRecentContact(sessionId, SessionTypeEnum.Team);
            if (recent != null && recent.getUnreadCount() > 0) {
                // Passes an empty anchor message built with time 0 as the query start and the
                // unread count as the number of messages to fetch. isNewMessage is false, so the
                // anchor itself is not checked.
                updateOfflineAitAndBlessingBagMessage(MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.Team, 0), recent.getUnreadCount(), false);
            } else {
                setAitAndBlessingBag();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    private void setAitAndBlessingBag() {
        synchronized (teamAitMessageDao) {
            // Reading the stored @ records and showing them happen under the same lock, so a
            // clear-history delete cannot run in between.
            List<TeamAitMessageBean> aitMessage = teamAitMessageDao.findMessageByTeamId(sessionId);
            if (aitMessage != null && aitMessage.size() > 0) {
                setAitMessageData();
            }
        }

        // Runs the bag inquiry with an empty message list, so it works from stored state only. On
        // success the tips are refreshed and the dialog may pop.
        BlessingBagInquireUtils.getInstance().inquireBlessingBagWithDaoStates(activity, sessionId, new LinkedList<>(), 0, new BlessingBagInquireCallBack() {
            @Override
            public void onSuccess() {
                setBlessingBagMessageData(true, false, false);
            }
        });
    }

    /**
     * Acts on the first bag in the sorted list that is unclaimed (status 0) and still valid, then
     * stops. In SDK mode a command bag makes the list scroll to it after one second. In any mode a
     * non-command bag with hasOpen -1 pops the open dialog. Command bags outside SDK mode are
     * passed over.
     */
    private void showHaveBlessingBagDialog(List<TeamBlessingBagMessageBean> teamBlessingBagMessageBeans, boolean needShowDialog, boolean justAchieveUserReceiveLimit, boolean justAchieveOfficialReceiveLimit) {
        // With no dialog wanted, or no bags, it returns before
        // setRvScrollToJudgeBlessingBagTipsGone, so that step is also skipped.
        if (!needShowDialog || teamBlessingBagMessageBeans == null || teamBlessingBagMessageBeans.size() < 1) {
            return;
        }

        // When no open chance is left and neither receive limit was just reached, no dialog is
        // shown at all.
        if (isNotReceiveAndNotJustAchieveReceiveLimit(justAchieveUserReceiveLimit, justAchieveOfficialReceiveLimit)) {
            return;
        }

        for (int i = 0; i < teamBlessingBagMessageBeans.size(); i++) {
            TeamBlessingBagMessageBean blessingBag = teamBlessingBagMessageBeans.get(i);
            if (blessingBag.status == 0) {//未领取
                if (BlessingBagInquireUtils.getInstance().inBlessBagPeriodOfValidity(blessingBag)) {
                    if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND == blessingBag.luckyBagThresholdType) {
                        if (XIM.ENVIRONMENT.isSdk()) {
                            //sdk不自动弹框，而是定位到该指令红包
                            AppContextHolder.getMainHandler().postDelayed(() -> messageListPanel.queryCommandBlessBagPosition(blessingBag), 1000);
                            break;
                        }
                    }
                    // Only bags with hasOpen -1 pop a dialog. As the inline note says, the open
                    // status is written first so that a bag that has popped is recorded as popped.
                    if (-1 == blessingBag.hasOpen && X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND != blessingBag.luckyBagThresholdType) {
                        // Posted with zero delay, so the dialog opens after the current
                        // main-thread work instead of during the tip update.
                        AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshBlessingBagMessageDao();//弹框的要标志为已弹框
                                DialogUtil.getInstance().showOpenBlessingBagDialog(activity, TEAM_MESSAGE_FRAGMENT, true, blessingBag);
                            }
                        }, 0);
                        break;
                    }
                }
            }
        }


        // Runs after the loop whether or not a dialog or scroll was scheduled.
        messageListPanel.setRvScrollToJudgeBlessingBagTipsGone();
    }

    /**
     * Builds the list of claimable bags: status 0, still valid, and either a user bag with a user
     * chance left or an official bag with an official chance left. A just-reached limit flag also
     * keeps a bag of that type. Bags of any other type are left out. It then shows the tip bar for
     * them or switches to countdown mode. SDK mode and a null list return at once.
     */
    private void setBlessingBagTips(List<TeamBlessingBagMessageBean> teamBlessingBagMessageBeans, boolean justAchieveUserReceiveLimit, boolean justAchieveOfficialReceiveLimit) {
        try {
            if (XIM.ENVIRONMENT.isSdk()) {
                return;
            }
            if (teamBlessingBagMessageBeans == null) {
                return;
            }
            //找出可抢的红包列表
            List<TeamBlessingBagMessageBean> teamBlessingBagMessageBeanList = new LinkedList<>();
            for (TeamBlessingBagMessageBean messageBean : teamBlessingBagMessageBeans) {
                if (messageBean.status == 0) {//未领取
                    if (BlessingBagInquireUtils.getInstance().inBlessBagPeriodOfValidity(messageBean)) {
                        if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_USER.equals(messageBean.luckyBagType)) {
                            if (BlessingBagInquireUtils.getInstance().hasOpenUserBlessingBagChance() || justAchieveUserReceiveLimit) {
                                teamBlessingBagMessageBeanList.add(messageBean);
                            }
                        }
                        if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_OFFICIAL.equals(messageBean.luckyBagType)) {
                            if (BlessingBagInquireUtils.getInstance().hasOpenOfficialBlessingBagChance() || justAchieveOfficialReceiveLimit) {
                                teamBlessingBagMessageBeanList.add(messageBean);
                            }
                        }
                    }
                }
            }

            // No claimable bag: hide the bar, stop the swing, clear the claimable flag and ask for
            // countdown data so the bar can show a countdown instead.
            if (teamBlessingBagMessageBeanList.size() < 1) {
                //没有可领取的红包
                blessingBagCountDownCl.setVisibility(View.GONE);
                setLuckyBagTipsSwingAnimator(blessingBagCountDownCl, false);
                isCanReceiveBlessingBagTips = false;
                inquireBlessingBagCountDownInfo(sessionId);//尝试开启计时器
                return;
            }

            // Claimable bags exist but no general chance is left and no limit was just reached, so
            // the bar takes the same countdown path as the empty case.
            if (isNotReceiveAndNotJustAchieveReceiveLimit(justAchieveUserReceiveLimit, justAchieveOfficialReceiveLimit)) {
                //有可领取的红包，却已经置零，不提示
                blessingBagCountDownCl.setVisibility(View.GONE);
                setLuckyBagTipsSwingAnimator(blessingBagCountDownCl, false);
                isCanReceiveBlessingBagTips = false;
                inquireBlessingBagCountDownInfo(sessionId);
                return;
            }

            // The running countdown is cancelled first so its onTick or onFinish cannot restyle or
            // hide the bar once it lists claimable bags.
            cancelBlessingBagCountDown();
            //显示抢红包条
            blessingBagCountDownCl.setVisibility(View.VISIBLE);
            fragmentBlessingCountDownTv.setVisibility(View.VISIBLE);
            fragmentBlessingCountDownTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            fragmentBlessingCountDownTv.setText(AppContextHolder.getString(R.string.x7_im_have_blessing_bag));
            int size = teamBlessingBagMessageBeanList.size();

            // Example: three claimable bags show the number 3. A single bag hides the number.
            if (size > 1) {
                blessingBagCountDownNumberLl.setVisibility(View.VISIBLE);
                blessingBagCountDownNumberTv.setText(size + "");
            } else {
                blessingBagCountDownNumberLl.setVisibility(View.GONE);
            }

            setLuckyBagTipsSwingAnimator(blessingBagCountDownCl, true);

            // The unread tip is hidden while the bar shows, unless the message list reports a
            // pending @ message.
            if (!messageListPanel.hasAitMessage) {
                x7Ait_tv.setVisibility(View.GONE);
            }

            LogUtils.logInfo("lmc,查到提示消息列表：" + JsonParser.toJson(teamBlessingBagMessageBeanList));
            // The click handler keeps its own reference to this call's filtered list. A later call
            // replaces the handler with a new list.
            blessingBagCountDownCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Index 0 is the first claimable bag after blessingBagByStatusThenTime sorting. All
                    // entries here have status 0, so it is the newest one.
                    TeamBlessingBagMessageBean blessingBag = teamBlessingBagMessageBeanList.get(0);
                    if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND == blessingBag.luckyBagThresholdType && ArrayUtils.isAllNotEmpty(blessingBag.word)) {
                        //横屏极端情况
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && XIM.ENVIRONMENT.isMarket()) {
                            // Landscape market case: reopen the container, put the command into
                            // the input box, delete the stored bag record and rebuild the tips
                            // without a dialog.
                            supportFakeClick = false;
                            if (activity instanceof TeamMessageActivity) {
                                ((TeamMessageActivity) activity).showContainerView();
                            }
                            inputPanel.setBlessBagCommand(blessingBag.word);
                            TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).deleteBlessingBagMessageByUuid(sessionId, blessingBag.messageUuid);
                            setBlessingBagMessageData(false, false, false);
                        } else {
                            // Any other orientation or mode scrolls to the command bag and sets
                            // supportFakeClick so a later FakeCommandBlessBagScroll event can
                            // repeat the click.
                            supportFakeClick = true;
                            messageListPanel.queryCommandBlessBagPosition(blessingBag);
                        }
                    } else {
                        supportFakeClick = false;
                        DialogUtil.getInstance().showOpenBlessingBagDialog(activity, CLICK_BLESSING_BAG_TIPS, false, blessingBag);
                    }
                }
            });

            // Set only after the bar and its click handler are ready. From now on the countdown
            // callbacks skip their update.
            isCanReceiveBlessingBagTips = true;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Does nothing when no timer exists. Otherwise it hides the countdown text and the number and
     * sets the timer to null; setBlessingBagTips then shows the text again in tip style.
     */
    private void cancelBlessingBagCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            fragmentBlessingCountDownTv.setVisibility(View.GONE);
            blessingBagCountDownNumberLl.setVisibility(View.GONE);
            countDownTimer = null;
        }
    }

    /**
     * True only when BlessingBagInquireUtils reports no open chance and neither just-reached limit
     * flag is set.
     */
    private boolean isNotReceiveAndNotJustAchieveReceiveLimit(boolean justAchieveUserReceiveLimit, boolean justAchieveOfficialReceiveLimit) {
        return !BlessingBagInquireUtils.getInstance().hasOpenBlessingBagChance() && !justAchieveUserReceiveLimit && !justAchieveOfficialReceiveLimit;
    }

    /**
     * 倒序排序
     */
    private void sortAitMessages(List<TeamAitMessageBean> messagesList) {
        // Callers pass a non-null list. An empty one is returned untouched, otherwise it is sorted
        // in place newest first.
        if (messagesList.size() == 0) {
            return;
        }
        Collections.sort(messagesList, messageCom);
    }

    private void setUnReadMessage(int unReadCount) {
        if (unReadCount > 0) {
            String tip;
            // Counts above 200 are capped in the text. Example: 350 unread show "200+" plus the
            // newMessage2 suffix, while 12 show "12" plus the newMessage3 suffix. A count of 0 or
            // less shows nothing.
            if (unReadCount > 200) {
                String suffix = NimUIKit.getContext().getString(R.string.im_MessageFragment_newMessage2);
                tip = "200+" + suffix;
            } else {
                String suffix = NimUIKit.getContext().getString(R.string.im_MessageFragment_newMessage3);
                tip = unReadCount + suffix;
            }
            getUnReadMessageAmount(tip, unReadCount);
        }
    }

    /**
     * Sets up the screen in order. EventBus is registered first so events sent during setup are
     * received. The utility's own bag dialog is switched off for this session; onDestroy switches
     * it back on. Then views are bound, team data and the card dialog are started, and for a
     * logged-in, non-tourist user the commands, notifications, unread state, countdown and own-bag
     * info are loaded. Finally a pending share is sent one second later.
     */
    @Override
    public void initViews() {
        EventBus.getDefault().register(this);

        BlessingBagInquireUtils.getInstance().setNeedShowTip(sessionId, false);//不弹红包弹框，交给群聊界面

        x7Ait_tv = (TextView) findView(R.id.fragment_messageAit_tv);
        messageListView = findView(R.id.messageListView);
        fragmentMessageHaveNoSendBlessingBagIv = (BlessingImageView) findView(R.id.fragment_message_have_no_send_blessing_bag_iv);
        blessingBagCountDownCl = (BlessingConstraintLayout) findView(R.id.blessingBagCountDownCl);
        fragmentBlessingCountDownTv = (BlessingTextView) findView(R.id.fragmentBlessingCountDownTv);
        blessingBagCountDownNumberTv = (BlessingTextView) findView(R.id.blessingBagCountDownNumberTv);
        blessingBagCountDownNumberLl = (BlessingLinearLayout)findView(R.id.blessingbagCountDownLl);

        liveIv = (ImageView) findView(R.id.team_live_iv);
        liveTimeCl = (ConstraintLayout) findView(R.id.team_live_time_cl);
        liveTimeTv = (TextView) findView(R.id.team_live_time_tv);

        mTopNoticeContainer = (RelativeLayout) findView(R.id.fragment_top_notice_ll);

        fragmentNoticeBackgroundLl = (LinearLayout) findView(R.id.fragment_notice_background_ll);
        fragmentTopNoticeIconIv = (ImageView) findView(R.id.fragment_top_notice_icon_iv);
        fragmentTopNoticeArrowIv = (ImageView) findView(R.id.fragment_top_notice_arrow_iv);
        topNoticeContentTv = (TextView) findView(R.id.top_notice_content_tv);

        // Clears this session's team announcement flag each time the screen is set up.
        mSp.edit().putBoolean(X7SPKeyUtil.getInstance().getTeamAnnouncementKey(sessionId), false).apply();
        initInputPanelCustomerService();

        showTeamDialog();

        // The same login and tourist check guards two separate blocks, because the keyboard
        // listener and the team observer must be set up even for tourists.
        if (StringUtils.isAllNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount()) {
            getValidBlessBagCommand();
            registerCustomNotification();
            setRightBottomMessageStyle();
        }

        // Registered here and removed in onDestroy with the same observer instance.
        registerTeamObservers(true);

        // Opens teamUpdateObserver after two seconds, so team updates that arrive during setup do
        // not reach aitManager.
        handler.postDelayed(() -> isLoadTeamUpdateObserver = true, 2000);

        inputBoxSetting();

        if (StringUtils.isAllNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount()) {
            inquireBlessingBagCountDownInfo(sessionId);
            userOwnBlessingBagInfo();
            setBlessingBagMessageTipsGone(sessionId);//去掉指定情况的消息气泡
        }

        //设置分享状态
        AppContextHolder.postDelayed(() ->{
            // The flag is cleared before sending so the share goes out once, even if another
            // screen is set up later. Tag "2" picks the deal text for the chat room; any other tag
            // picks the video text.
            if (SendMessageUtils.isAddShareMessage) {
                SendMessageUtils.isAddShareMessage = false;
                SendMessageUtils.sendShareMessage(SendMessageUtils.imShareConfig);
                if (isEnterChatRoom) {
                    String shareContent = "";
                    if ("2".equals(SendMessageUtils.imShareConfig.getTag())) {//面交
                        shareContent = NimUIKit.getContext().getString(R.string.x7_share_deal_to_chat_room);
                    } else {//视频
                        shareContent = NimUIKit.getContext().getString(R.string.x7_share_video_to_chat_room);
                    }
                    sendMessageToChatRoom(
                            X7UserDataManger.getUserBean().getNickname() + shareContent);
                }
            }
        },1000);
    }

    protected void initInputPanelCustomerService() {
        // Only while the first-show preference is true. A tap on the tip hides it for good, and
        // the input panel gets hooks to hide or show it.
        if (mSp.getBoolean(SP_KEY_IS_FIRST_SHOW_CUSTOMER_SERVICE_TIP, true)) {//第一次拉起
            kefuNotice = (BaseNormalBlackNotice) findView(R.id.nim_message_kefu_notice);
            kefuNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideCustomerServiceTip(true);
                }
            });
            // isNowhere is passed on unchanged, so only hides the panel marks as permanent clear
            // the first-show preference.
            inputPanel.setCustomerServiceTipHolder(new X7InputPanel.CustomerServiceTipHolder() {
                @Override
                public void hide(boolean isNowhere) {
                    hideCustomerServiceTip(isNowhere);
                }

                @Override
                public void show() {
                    showCustomerServiceTip();
                }
            });

            showCustomerServiceTip();
        }
    }

    /**
     * Loads team data first, then decides on the card dialog. Both return early for a user without
     * a mid or a tourist.
     */
    protected void showTeamDialog() {
        loadTeamInfo();
        showJoinGroupGiftDialog();//判空登录状态
    }

    /**
     * Requests the group info. Only errorno 0 with a non-null groupNotice is used. The notice to
     * show is worked out in the callback, and the view changes are posted to the main handler. A
     * null result hides the bar and cancels its timer. Tourists never see the bar. A parse error
     * is logged.
     */
    public void getGroupNoticeListInfo(boolean isForceRefresh) {
        YunXinHttpUtil.getInstance().loadIMCouponData(activity, sessionId, isForceRefresh, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errorNo = jsonObject.getInt("errorno");
                    if (errorNo == 0) {
                        X7ImGoupInfoBean x7ImGoupInfoBean = JsonParser.fromJson(response, X7ImGoupInfoBean.class);
                        if (x7ImGoupInfoBean == null || x7ImGoupInfoBean.groupNotice == null) {
                            return;
                        }
                        X7ImNewGroupNoticeBean noticeBean = ImNoticeDbUtil.getInstance().
                                getTopShowNoticeBeanAndUpdate(x7ImGoupInfoBean.groupNotice, sessionId);
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (noticeBean != null) {
                                    if(!XIMUserManager.getInstance().isTouristAccount()){
                                        showNoticeBarHint(noticeBean);
                                    }
                                } else {
                                    mTopNoticeContainer.setVisibility(View.GONE);
                                    if (noticeBarCdt != null) {
                                        noticeBarCdt.cancel();
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Undoes setup after the base class: resets the bag tips, marks bags opened, drops the team
     * observer, stops both timers and the swing loop, and leaves the chat room if inside one. It
     * then turns the utility's bag dialog back on, unregisters the custom notification and
     * EventBus, and resets the dialog queue.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        resetBlessingBagTips(sessionId);
        refreshBlessingBagMessageDao();
        registerTeamObservers(false);
        if (noticeBarCdt != null) {
            noticeBarCdt.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The flag is cleared before end() so the end listener does not schedule a restart.
        isSwingRunning = false;
        if (swing != null) {
            swing.end();
        }
        if (isEnterChatRoom && chatLiveInfoBean != null) {
            isEnterChatRoom = false;
            NIMClient.getService(ChatRoomService.class).exitChatRoom(chatLiveInfoBean.chatRoomId);
        }
        BlessingBagInquireUtils.getInstance().setNeedShowTip(sessionId, true);

        // Unregisters with a fresh callback instance; register false is handled by
        // BlessingBagInquireUtils.
        BlessingBagInquireUtils.getInstance().registerCustomNotification(false, new BlessingBagInquireCallBack());

        EventBus.getDefault().unregister(this);
        DialogPriorityManager.getInstance().reset();
    }

    /**
     * Only a team the account belongs to (isMyTeam) may send; otherwise a toast is shown and false
     * is returned. replyMessage uses the same check.
     */
    @Override
    public boolean isAllowSendMessage(final IMMessage message) {

        if (myTeam == null) {
            myTeam = NimUIKit.getTeamProvider().getTeamById(sessionId);
        }

        if (myTeam != null && myTeam.isMyTeam()) {
            return super.isAllowSendMessage(message);
        } else {
            ToastHelper.showToast(activity, R.string.team_send_message_not_allow);
            return false;
        }
    }

    /**
     * ************************************ 群资料变动通知和验证 *******************************
     */
    protected void registerTeamObservers(boolean register) {
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, register);
    }

    /**
     * Looks only at teams whose id equals sessionId and passes them to aitManager once
     * isLoadTeamUpdateObserver is true. Errors are logged, not thrown.
     */
    Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            try {
                if (teams != null && teams.size() > 0) {
                    for (int i = 0; i < teams.size(); i++) {
                        Team team = teams.get(i);
                        if (sessionId.equals(team.getId())) {
                            if (isLoadTeamUpdateObserver && aitManager != null) {
                                aitManager.setTeamInformation(team);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AbsNimLog.e("hao", "aaa刷新群组资料变动观察者出错：:" + e);
            }
        }
    };

    /**
     * Overridable layout hooks for the card dialog; the base padding is 0 and the SDK sizes come
     * from ContentLayoutManager.
     */
    protected int getDialogPadding() {
        return 0;
    }

    protected int getSDKTotalWidth() {
        return ContentLayoutManager.getScreenWidth(activity);
    }

    protected int getSDKDialogEmptyWidth() {
        return ContentLayoutManager.getDrawerWidth(activity);
    }

    protected int getSDKDialogAlignMargin() {
        return ContentLayoutManager.defaultMargin;
    }

    /**
     * Checks the member list on ThreadManager's main pool for the current account. If that
     * member's extension is missing or its is_need_show_game_card is not "1", the gift check is
     * marked done. If a card was already queued, it returns. Otherwise it queues card_title and
     * card_sn. If the account is not in the list, nothing is marked.
     */
    public void refreshCardData(final List<TeamMember> teamMembers) {
        class DealCardData implements Runnable {
            @Override
            public void run() {
                Map<String, Object> ext;
                for (TeamMember member : teamMembers) {
                    if (NimUIKit.getAccount().equals(member.getAccount())) {
                        ext = member.getExtension();
                        if (null == ext || !"1".equals(ext.get("is_need_show_game_card"))) {
                            DialogPriorityManager.getInstance().hasCheckJoinGroupGift();
                            return;
                        }
                        if (isShowCardDialog) {
                            return;
                        }
                        showCardDialog(ext.get("card_title"), ext.get("card_sn"));
                        break;
                    }
                }
            }
        }
        ;
        ThreadManager.getMainPool().submit(new DealCardData());
    }

    /**
     * Acts only when both values are Strings; otherwise it does nothing and the dialog queue is
     * not told. The dialog is built on the UI thread and added to DialogPriorityManager with
     * priority 100 instead of being shown directly. Sure copies card_sn to the clipboard, cancel
     * only shows a toast.
     */
    protected void showCardDialog(Object card_title, Object card_sn) {
        if (card_title instanceof String && card_sn instanceof String) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogWith2BtnForSimple dialogForCard = new DialogWith2BtnForSimple(activity, XIM.ENVIRONMENT.isSdk() ? R.style.DialogLoadLucency : R.style.DialoguploadLoadLucency) {
                        @Override
                        public void sureClick() {
                            ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText((String) card_sn);
                            ToastUtils.show(activity, activity.getString(R.string.x7_copy_successed));
                        }

                        @Override
                        public void cancelClick() {
                            ToastUtils.show(activity, activity.getString(R.string.x7_copy_cancel));
                        }
                    };
                    setDialogWidthForCard(dialogForCard);
                    dialogForCard.setDilogTextMessage((String) card_title, (String) card_sn, null, AppContextHolder.getString(R.string.x7_copy));
                    dialogForCard.setCanceledOnTouchOutside(false);
                    DialogPriorityManager.getInstance().add(new DialogParam.Builder().setListener(dialogForCard).priority(100).build());
                    DialogPriorityManager.getInstance().hasCheckJoinGroupGift();
                    isShowCardDialog = true;
                }
            });
        }
    }

    /**
     * Adds the layout listener, then posts the tip update. More than four unread uses one
     * background and a drawable from 40 to 110 px. Four or fewer uses the other background and 20
     * to 90 px. Both are 70 px wide and 70 px tall; only the left offset differs.
     */
    public void getUnReadMessageAmount(String tip, int unReadCount) {
        aitTreeObserver();
        handler.post(new Runnable() {
            @Override
            public void run() {
                x7Ait_tv.setText(tip);
                if (unReadCount > 4) {
                    Drawable drawable = NimUIKit.getContext().getResources().getDrawable(R.drawable.down_pic);
                    assert drawable != null;
                    drawable.setBounds(40, 0, 110, 70);
                    x7Ait_tv.setCompoundDrawables(null, null, drawable, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        x7Ait_tv.setBackground(NimUIKit.getContext().getResources().getDrawable(R.drawable.collection_ait_pic));
                    } else {
                        x7Ait_tv.setBackgroundDrawable(NimUIKit.getContext().getResources().getDrawable(R.drawable.collection_ait_pic));
                    }
                } else {
                    Drawable drawable = NimUIKit.getContext().getResources().getDrawable(R.drawable.down_pic);
                    assert drawable != null;
                    drawable.setBounds(20, 0, 90, 70);
                    x7Ait_tv.setCompoundDrawables(null, null, drawable, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        x7Ait_tv.setBackground(NimUIKit.getContext().getResources().getDrawable(R.drawable.collection_ait_pic2));
                    } else {
                        x7Ait_tv.setBackgroundDrawable(NimUIKit.getContext().getResources().getDrawable(R.drawable.collection_ait_pic2));
                    }
                }
                x7Ait_tv.setVisibility(View.VISIBLE);
                x7Ait_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        x7Ait_tv.setVisibility(View.GONE);
                        // "@_clickOnce" is one global preference, not per session. The very first
                        // tap on any team inserts an @all mention into the input instead of
                        // jumping, and every later tap jumps to the unread messages.
                        boolean clickOnce = mSp.getBoolean("@_clickOnce", false);
                        if (clickOnce) {
                            clickUnReadMessage(unReadCount);
                        } else {
                            if (X7Util.allIsNotKong(AitContact.TYPE_ALL)) {
                                if (aitManager != null && inputPanel != null) {
                                    aitManager.setAitTeamMember(null);
                                    inputPanel.setTextWithAit(AitContact.TYPE_ALL, true);
                                }
                            }
                            mSp.edit().putBoolean("@_clickOnce", true).apply();
                        }
                    }
                });
            }
        });
    }

    /**
     * @param repeatMessage 查询的起始消息
     * @param size          未读消息数
     * @param isNewMessage  是否把起始消息一并加入判断
     */
    protected void updateOfflineAitAndBlessingBagMessage(IMMessage repeatMessage, int size, boolean isNewMessage) {
        NIMClient.getService(MsgService.class).queryMessageListEx(repeatMessage, QueryDirectionEnum.QUERY_OLD, size, false).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, final List<IMMessage> items, Throwable exception) {
                if ((code == ResponseCode.RES_SUCCESS) && (items != null)) {
                    // The anchor itself is not part of the query result, so a new incoming message
                    // is prepended here to have its @ checked too.
                    if (isNewMessage) {//把当前最新加入判断，包括@，否则无法加入最新@消息
                        items.add(0, repeatMessage);
                    }
                    Set<IMMessage> aitMessages = null;
                    for (IMMessage item : items) {
                        if (TeamMemberAitHelper.isAitMessage(item)) {
                            if (aitMessages == null) {
                                aitMessages = new HashSet<>();
                            }
                            aitMessages.add(item);

                            // Each insert takes the lock separately. The read that follows takes
                            // it again to decide between the @ tip and the count tip.
                            synchronized (teamAitMessageDao) {
                                teamAitMessageDao.addNoRepetitionAitMessage(item.getSessionId(), item.getUuid(), item.getContent(), item.getTime());
                            }
                        }
                    }
                    synchronized (teamAitMessageDao) {
                        List<TeamAitMessageBean> storedAitMessages = teamAitMessageDao.findMessageByTeamId(sessionId);
                        if (storedAitMessages != null && storedAitMessages.size() > 0) {
                            setAitMessageData();
                            aitTreeObserver();
                        } else {
                            // Example: size 5 with isNewMessage true shows 6, counting the
                            // prepended message.
                            int unReadCount = size;
                            if (isNewMessage) {
                                unReadCount++;
                            }
                            setUnReadMessage(unReadCount);
                        }
                    }

                    BlessingBagInquireUtils.getInstance().inquireBlessingBagWithDaoStates(activity, sessionId, items, 0, new BlessingBagInquireCallBack() {
                        @Override
                        public void onSuccess() {
                            setBlessingBagMessageData(true, false, false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads all stored @ records for this team, sorts them newest first and hands them, the tip
     * view and the DAO to the list panel so it can locate them. The lock is held for the whole
     * call.
     */
    protected void setAitMessageData() {
        synchronized (teamAitMessageDao) {
            List<TeamAitMessageBean> messagesList = teamAitMessageDao.findMessageByTeamId(sessionId);
            if (messagesList != null && messagesList.size() > 0) {
                sortAitMessages(messagesList);
                messageListPanel.locateRecentMessagePosition(messagesList, x7Ait_tv, sessionId, teamAitMessageDao);
            }
        }
    }

    /**
     * The steps run in this order: sort, then tips, then dialog. With status descending, claimed
     * bags come first and unclaimed (status 0) ones last, newest first. So both the tip click and
     * the dialog pick the newest unclaimed bag.
     */
    protected void setBlessingBagMessageData(boolean needShowDialog, boolean justAchieveUserReceiveLimit, boolean justAchieveOfficialReceiveLimit) {
        // May be null; each of the three steps below returns early on null.
        List<TeamBlessingBagMessageBean> messagesList = TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).findMessageByTeamId(sessionId);
        sortBlessingBagMessages(messagesList);
        setBlessingBagTips(messagesList, justAchieveUserReceiveLimit, justAchieveOfficialReceiveLimit);
        showHaveBlessingBagDialog(messagesList, needShowDialog, justAchieveUserReceiveLimit, justAchieveOfficialReceiveLimit);
    }

    /**
     * Sorts in place with blessingBagByStatusThenTime. A null or empty list is left as is.
     */
    public void sortBlessingBagMessages(List<TeamBlessingBagMessageBean> messagesList) {
        if (messagesList == null || messagesList.size() == 0) {
            return;
        }
        Collections.sort(messagesList, blessingBagByStatusThenTime);
    }

    /*
    * 监听输入框状态
    * */
    public boolean isIskKeyboardOpen() {
        // Reflects the last change seen by SoftKeyBoardListener; it is false until a layout shows
        // a shrunk visible area.
        return iskKeyboardOpen;
    }

    /**
     * Kept so onDestroyView removes the keyboard listener from the same view it was added to.
     */
    private View moveRoot;
    /**
     * Holds only the listener from the latest addSoftKeyBoardListener call, and that is the one
     * removeSoftKeyBoardListener removes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mSoftKeyBoardListener;
    private boolean iskKeyboardOpen = false;

    /**
     * Builds a listener for root and attaches it to root's view tree observer.
     */
    public void addSoftKeyBoardListener(View root, View view) {
        mSoftKeyBoardListener = new SoftKeyBoardListener(root, view);
        root.getViewTreeObserver().addOnGlobalLayoutListener(mSoftKeyBoardListener);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void removeSoftKeyBoardListener(@NonNull View view) {
        if (mSoftKeyBoardListener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(mSoftKeyBoardListener);
        }
    }

    /**
     * Compares the bottom of the window's visible frame between layout passes. The first pass only
     * records a baseline. A smaller bottom means the keyboard opened, a larger one means it
     * closed. Example: 2000 to 1200 reports open, back to 2000 reports closed, and equal values
     * report nothing.
     */
    private class SoftKeyBoardListener implements ViewTreeObserver.OnGlobalLayoutListener {

        //软件窗口可视区域的底部
        int lastBottom = -1;
        private View root;
        private View view;

        SoftKeyBoardListener(View root, View view) {
            this.root = root;
            this.view = view;
        }

        @Override
        public void onGlobalLayout() {

            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            if (lastBottom == -1) {
                lastBottom = r.bottom;
                return;
            }
            int bottom = r.bottom;
            if (bottom < lastBottom) {
                inputPanel.notifyKeyboardShowState(true);
                iskKeyboardOpen = true;
            } else if (bottom > lastBottom) {
                inputPanel.notifyKeyboardShowState(false);
                iskKeyboardOpen = false;
            }
            if (bottom != lastBottom) {
                lastBottom = bottom;
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onDestroyView() {
        super.onDestroyView();
        if (moveRoot != null) {
            removeSoftKeyBoardListener(moveRoot);
        }
        if (localBroadcastManager != null && giftBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(giftBroadcastReceiver);
            giftBroadcastReceiver = null;
        }
    }

    /**
     * The first call while the keyboard is open only closes the keyboard and returns. Otherwise it
     * finishes every tracked activity, giving the last one a fade transition, and then tells the
     * SDK which exit happened: "1" when isStartActivity is true, "2" for a direct exit. Errors are
     * logged.
     */
    public void exitApp(boolean isStartActivity) {
        try {
            if (iskKeyboardOpen) {
                X7RuanjianpanUtil.closeRuanJianPan(inputPanel.getMessageEditText());
                iskKeyboardOpen = false;
                return;
            }
            //关闭所有界面
            List<FragmentActivity> activities = AppContextHolder.getActivities();
            if (activities == null || activities.size() < 1) {
                return;
            }
            for (int i = 0; i < activities.size(); i++) {
                FragmentActivity activity = activities.get(i);
                activity.finish();
                // The last activity is finished a second time here so the fade transition can be
                // applied straight after a finish call.
                if (i == (activities.size() - 1)) {
                    activity.finish();
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
            SDKToYunXinBean sdkToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
            if (sdkToYunXinBean != null) {
                if (isStartActivity) {
                    X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "jumpToFloatView", "X7SDK_sdkMode_isJumpToFloatView", "1");
                } else {//直接退出的情况
                    X7Util.sendBroadcastReceiverToX7SDK(sdkToYunXinBean, "jumpToFloatView", "X7SDK_sdkMode_isJumpToFloatView", "2");
                }
            }
        } catch (Exception e) {
            LogUtils.logError("TeamMessageFragment:exitApp()出错：" + LogUtils.getStackTrace(e));
        }
    }

    /**
     * Always hides the view when it is bound. Only isNowhere true stores the preference that stops
     * it coming back.
     */
    public void hideCustomerServiceTip(boolean isNowhere) {
        if (kefuNotice != null) {
            kefuNotice.setVisibility(View.GONE);
            if (isNowhere) {
                mSp.edit().putBoolean(SP_KEY_IS_FIRST_SHOW_CUSTOMER_SERVICE_TIP, false).apply();
            }
        }
    }

    public void showCustomerServiceTip() {
        if (kefuNotice != null) {
            // Shown only while the first-show preference is true and the user's
            // isContactCustomerService is "-1".
            if (mSp.getBoolean(SP_KEY_IS_FIRST_SHOW_CUSTOMER_SERVICE_TIP, true) && "-1".equals(X7UserDataManger.getUserBean().isContactCustomerService)) {
                kefuNotice.setVisibility(View.VISIBLE);
                kefuNotice.setKeFuNotice(AppContextHolder.getString(R.string.service_entrance));
            }
        }
    }

    /**
     * 公告相关*****************************************************************************************************************
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeNoticeBar(CloseTopNoticeBarEvent event) {
        closeTopNoticeBar();
    }

    /**
     * Chooses the default resource set unless is_top_notice is "-1", which switches to the
     * alternate set. SDK mode also changes icon margins, text size and arrow size. It then sets
     * the text, starts the auto-dismiss timer when it applies, sets the click handler and shows
     * the bar.
     */
    protected void showNoticeBarHint(X7ImNewGroupNoticeBean noticeBean) {

        int mTopNoticeBackgroundResId = R.drawable.shape_bg_solid_yellow_fff6d4_corner_10;
        int mTopNoticeIconResId = R.drawable.x7_top_notice_yellow_icon;
        int mTopNoticeSdkIconResId = R.drawable.x7_sdk_notice_bar_icon;
        int mTopNoticeArrowResId = R.drawable.x7_top_notice_yellow_arrow;
        int mTextColor = R.color.color_ff9900;

        if ("-1".equals(noticeBean.is_top_notice)) {
            mTopNoticeBackgroundResId = R.drawable.bg_solid_white_corner_10;
            mTopNoticeIconResId = R.drawable.x7_top_notice_blue_icon;
            mTopNoticeSdkIconResId = R.drawable.x7_sdk_notice_bar_icon_normal;
            mTopNoticeArrowResId = R.drawable.x7_top_notice_blue_arrow;
            mTextColor = R.color.color_12cdb0;
        }
        if (XIM.ENVIRONMENT.isSdk()) {
            // 更改为sdk样式
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) fragmentTopNoticeIconIv.getLayoutParams();
            linearLayoutParams.setMargins(AppContextHolder.dpToPx(13),
                    AppContextHolder.dpToPx(8), 0, AppContextHolder.dpToPx(8));
            fragmentTopNoticeIconIv.setLayoutParams(linearLayoutParams);
            topNoticeContentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            linearLayoutParams = (LinearLayout.LayoutParams) fragmentTopNoticeArrowIv.getLayoutParams();
            linearLayoutParams.height = AppContextHolder.dpToPx(11);
            linearLayoutParams.width = AppContextHolder.dpToPx(8);
            fragmentTopNoticeArrowIv.setLayoutParams(linearLayoutParams);
        }
        fragmentNoticeBackgroundLl.setBackgroundResource(mTopNoticeBackgroundResId);
        fragmentTopNoticeIconIv.setImageResource(XIM.ENVIRONMENT.isSdk() ? mTopNoticeSdkIconResId : mTopNoticeIconResId);
        fragmentTopNoticeArrowIv.setImageResource(mTopNoticeArrowResId);
        topNoticeContentTv.setTextColor(AppContextHolder.getColor(mTextColor));
        String showNoticeName = noticeBean.group_notice_name;
        // With an empty notice name the content is shown instead, with each "\r\n" pair removed; a
        // lone "\n" stays.
        if (ArrayUtils.isAllEmpty(showNoticeName)) {
            showNoticeName = noticeBean.group_notice_content.replaceAll("\r\n", "");
        }
        topNoticeContentTv.setText(showNoticeName);

        noticeBarDismissAnimator(noticeBean);
        // The handler captures this noticeBean. Each call replaces it, so only the latest notice
        // opens on tap.
        fragmentNoticeBackgroundLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickNoticeBarListener != null) {
                    onClickNoticeBarListener.onClickNoticeBar(v, noticeBean);
                } else {
                    clickNoticeBar(v, noticeBean);
                }
            }
        });
        mTopNoticeContainer.setVisibility(View.VISIBLE);
    }

    /**
     * When the notice has Android jump data with a non-empty jump_type, the serialized jump data
     * goes to the SDK or market component. Otherwise the notice list opens. In both cases the bar
     * is hidden, its timer is cancelled, the notice is marked read, the session is marked clicked
     * and NoticeUpdateEvent is posted. Errors are logged.
     */
    public void clickNoticeBar(View v, X7ImNewGroupNoticeBean noticeBean) {
        try {
            // Serialized before the null check. Gson writes a null jumpData as "null", which the
            // branch below never uses.
            String jumpDataStr = new Gson().toJson(noticeBean.jumpData);
            if (noticeBean.jumpData != null && (noticeBean.jumpData.Android != null && ArrayUtils.isAllNotEmpty(noticeBean.jumpData.Android.jump_type))) {
                //外部处理逻辑
                if (XIM.ENVIRONMENT.isSdk()) {
                    XIMCCUtil.callSDK().jumpToTeamNoticeActivity(activity, jumpDataStr, "X7YunXin_teamAnnouncement");
                    activity.overridePendingTransition(R.anim.x7_right_enter, R.anim.x7_right_alpha_exit);
                } else {
                    XIMCCUtil.callMarket().jumpToTeamNoticeActivity(activity, jumpDataStr, "X7YunXin_teamAnnouncement");
                    activity.overridePendingTransition(R.anim.x7_right_enter, R.anim.x7_right_alpha_exit);
                }
            } else {
                openImNoticeList(v);
            }
            mTopNoticeContainer.setVisibility(View.GONE);
            if (noticeBarCdt != null) {
                noticeBarCdt.cancel();
            }

            updateNoticeBarDb(noticeBean);
            updateDbClickState();
            //发出关闭通知
            EventBus.getDefault().post(new NoticeUpdateEvent(true, sessionId));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * SDK mode forwards to the registered click listener, if any; otherwise the notice list
     * activity opens for this session.
     */
    protected void openImNoticeList(View v) {
        if (XIM.ENVIRONMENT.isSdk()) {//非外部处理逻辑
            if (noticeBarClickListener != null) {
                noticeBarClickListener.onClick(v);
            }
        } else {
            StartActUtils.getInstance().jumpToNoticeListAct(activity, sessionId);
        }
    }

    private void updateNoticeBarDb(X7ImNewGroupNoticeBean noticeBean) {
        try {
            // Marks only the first row that matches both the session and the notice's relation_id;
            // no match changes nothing.
            List<NoticeUpdateBean> noticeUpdateBeanList = LitePal.where("sessionId = ? and notice_id = ?", sessionId, noticeBean.relation_id).find(NoticeUpdateBean.class);
            if (noticeUpdateBeanList.size() > 0) {
                noticeUpdateBeanList.get(0).hasRead = true;
                noticeUpdateBeanList.get(0).save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * LitePal's updateAll writes only fields set to non-default values, so only topNoticeHasClick
     * is set to true, on every row of this session.
     */
    private void updateDbClickState() {
        NoticeUpdateBean newNoticeUpdateBean = new NoticeUpdateBean();
        newNoticeUpdateBean.topNoticeHasClick = true;
        newNoticeUpdateBean.updateAll("sessionId = ?", sessionId);
    }

    protected void closeTopNoticeBar() {
        // Hides the bar without cancelling its timer or resetting its translation.
        if (mTopNoticeContainer.getVisibility() == View.VISIBLE) {
            mTopNoticeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Applies only to notices whose is_top_notice is "-1". Any earlier timer is cancelled so only
     * one runs. After 20 seconds the bar slides up by its own height and the session is marked
     * clicked; the listener then hides it and moves it back.
     */
    private void noticeBarDismissAnimator(X7ImNewGroupNoticeBean noticeBean) {
        if (!"-1".equals(noticeBean.is_top_notice)) {
            return;
        }
        if (noticeBarCdt != null) {
            noticeBarCdt.cancel();
        }
        noticeBarCdt = new CountDownTimer(20000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Example: translation 0 and height 120 animate to -120.
                ObjectAnimator slideUpAnimator = ObjectAnimator.ofFloat(mTopNoticeContainer, "translationY", mTopNoticeContainer.getTranslationY() - mTopNoticeContainer.getHeight());
                slideUpAnimator.addListener(new TopNoticeContainerAnimatorListenerAdapter(TeamMessageFragment.this));
                slideUpAnimator.start();

                updateDbClickState();
            }
        }.start();
    }

    /**
     * Holds the fragment through a WeakReference, so an animation that ends after the fragment is
     * gone simply does nothing.
     */
    private static class TopNoticeContainerAnimatorListenerAdapter extends AnimatorListenerAdapter {
        WeakReference<TeamMessageFragment> weakReference;

        public TopNoticeContainerAnimatorListenerAdapter(TeamMessageFragment fragment) {
            super();
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (weakReference != null) {
                TeamMessageFragment teamMessageFragment = weakReference.get();
                if (teamMessageFragment != null) {
                    teamMessageFragment.mTopNoticeContainer.setVisibility(View.GONE);
                    teamMessageFragment.resetContainerLocation();
                }
            }
        }
    }

    /**
     * Moves the hidden bar back by its height in 1 ms, for example -120 back to 0, so the next
     * showNoticeBarHint shows it in place.
     */
    private void resetContainerLocation() {
        ObjectAnimator slideDownAnimator = ObjectAnimator.ofFloat(mTopNoticeContainer, "translationY", mTopNoticeContainer.getTranslationY() + mTopNoticeContainer.getHeight());
        slideDownAnimator.setDuration(1);
        slideDownAnimator.start();
    }

    /**
     * Skipped in SDK mode, with an empty sessionId field or with no user mid. The check reads
     * this.sessionId but the request uses the parameter; every caller in this class passes the
     * field, so both are the same here. On success the countdown starts only if the bar is not
     * already listing claimable bags.
     */
    public void inquireBlessingBagCountDownInfo(String sessionId) {
        if (XIM.ENVIRONMENT.isSdk()) {
            return;
        }
        if (ArrayUtils.isEmpty(this.sessionId)) {
            return;
        }
        if (StringUtils.isAllEmpty(X7UserDataManger.getUserBean().mid)) {//未初始化
            return;
        }

        BlessingBagInquireUtils.getInstance().getBlessingBagCountDownInfo(sessionId, new BlessingBagInquireCallBack() {
            @Override
            public void onSuccess() {
                try {
                    if (isCanReceiveBlessingBagTips) {
                        return;
                    }
                    setBlessingBagCountDown(fragmentBlessingCountDownTv, blessingBagCountDownNumberTv);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTrace(e));
                }
            }
        });
    }

    /**
     * Replaces the bar's click handler with the countdown detail dialog. The next
     * setBlessingBagTips call that shows claimable bags sets its own handler again.
     */
    public void setBagCountDownListener() {
        try {
            blessingBagCountDownCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().showBlessingBagCountDownDetailDialog(activity, sessionId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * The cache key is sessionId followed by the mid, or "0" when there is no mid. The cached
     * entry is removed first, so the map holds only what this request returns. Only a 200 code
     * with a non-empty, parsable list changes it. New commands are merged into an existing list,
     * skipping ones the helper finds already present.
     */
    private void getValidBlessBagCommand() {
        try {
            String key;
            if (ArrayUtils.isAllNotEmpty(X7UserDataManger.getUserBean().mid)) {
                key = X7UserDataManger.getUserBean().mid;
            } else {
                key = "0";
            }
            BlessingBagInquireUtils.getInstance().validBlessBagCommandMap.remove(sessionId + key);
            YunXinHttpUtil.getInstance().getBlessBagCommands(sessionId, new HttpCallback() {
                @Override
                public void onSuccessForJava(Call call, int code, String response) {
                    if (code == 200) {
                        try {
                            if (ArrayUtils.isEmpty(response)) {
                                return;
                            }

                            List<X7BlessBagCommandBean> newCommands = JsonParser.fromJsonList(response, X7BlessBagCommandBean.class);
                            if (newCommands == null) {
                                return;
                            }
                            if (newCommands.size() <= 0) {
                                return;
                            }
                            Map<String, List<X7BlessBagCommandBean>> validBlessBagCommandMap = BlessingBagInquireUtils.getInstance().validBlessBagCommandMap;
                            // Locks the shared map so merging and putting the list happen as one
                            // step.
                            synchronized (validBlessBagCommandMap) {
                                List<X7BlessBagCommandBean> oldCommands = BlessingBagInquireUtils.getInstance().validBlessBagCommandMap.get(sessionId + key);
                                if (oldCommands != null) {
                                    for (X7BlessBagCommandBean newCommand : newCommands) {
                                        //已有该指令则不重复添加
                                        if (!TeamMemberBlessingBagHelper.isCurrentValidCommandContain(oldCommands, newCommand)) {
                                            oldCommands.add(newCommand);
                                        }
                                    }
                                } else {
                                    oldCommands = new ArrayList<>(newCommands);
                                }
                                BlessingBagInquireUtils.getInstance().validBlessBagCommandMap.put(sessionId + key, oldCommands);
                            }
                        } catch (Exception e) {
                            LogUtils.logError(LogUtils.getStackTrace(e));
                        }
                    }
                }

                @Override
                public void onSuccess(Call call, String response) {

                }
            });
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Unless the session id is empty, it clears the read and countdown tip state and then posts
     * RefreshMyImTeamListEvent so the team list can redraw.
     */
    public void setBlessingBagMessageTipsGone(String currentSessionId) {
        if (resetBlessingBagTips(currentSessionId)) {
            return;
        }
        EventBus.getDefault().post(new RefreshMyImTeamListEvent());
    }

    /**
     * Returns true and does nothing when the session id is empty. Otherwise it marks the session's
     * bags as read and clears the countdown-tips preference for it.
     */
    private boolean resetBlessingBagTips(String currentSessionId) {
        if (ArrayUtils.isAllEmpty(currentSessionId)) {
            return true;
        }
        BlessingBagInquireUtils.getInstance().setBlessingBagHasRead(currentSessionId);
        X7Util.getX7SharedPreferences().edit().putBoolean(X7SPKeyUtil.getInstance().getHaveCountDownBlessingBagMessageTipsKey(currentSessionId), false).apply();
        return false;
    }

    @Override
    public void onReceiveNewMessage(List<IMMessage> messages) {
        super.onReceiveNewMessage(messages);
        if (messages != null && messages.size() > 0) {
            if (StringUtils.isAllNotEmpty(X7UserDataManger.getUserBean().mid) && !XIMUserManager.getInstance().isTouristAccount()) {
                BlessingBagInquireUtils.getInstance().inquireBlessingBagWithDaoStates(activity, sessionId, messages, 0, new BlessingBagInquireCallBack() {
                    @Override
                    public void onSuccess() {
                        setBlessingBagMessageData(true, false, false);
                    }
                });
            }

            for (int i = 0; i < messages.size(); i++) {
                IMMessage message = messages.get(i);
                if (message.getSessionId().equals(sessionId)) {
                    receiveCountDownBlessingBagTips(message);
                }
                if (onReceiveListener != null) {
                    onReceiveListener.onReceive(message);
                }
            }
        }
    }

    /**
     * Acts only on tip messages whose remote extension holds noticeType "groupNoticeUpdated". It
     * reloads the notices without forcing a refresh, and not for tourists.
     */
    private void receiveNoticeUpdateTipMessage(IMMessage imMessage) {
        try {
            if(MsgTypeEnum.tip != imMessage.getMsgType()){
                return;
            }
            Map<String, Object> remoteExtension = imMessage.getRemoteExtension();
            if(remoteExtension == null || remoteExtension.isEmpty()){
                return;
            }
            if(remoteExtension.containsKey(IS_NOTICE_UPDATE_TIP)){
                Object noticeType = remoteExtension.get(IS_NOTICE_UPDATE_TIP);
                if("groupNoticeUpdated".equals(noticeType)){
                    //重新拉一遍接口
                    if(!XIMUserManager.getInstance().isTouristAccount()){
                        getGroupNoticeListInfo(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Only custom messages are considered. A live-state attachment is posted as
     * LiveStateUpdateEvent for this session. An attachment of another class fails the cast, and
     * the exception is logged.
     */
    private void receiveLiveStateMessage(IMMessage imMessage) {
        try {
            if (MsgTypeEnum.custom != imMessage.getMsgType()) {
                return;
            }
            CustomAttachment customAttachment = (CustomAttachment) imMessage.getAttachment();
            if (customAttachment instanceof LiveStateMessageAttachment) {
                X7LiveMessageBean x7LiveMessageBean = ((LiveStateMessageAttachment) customAttachment).getX7LiveMessageBean();
                EventBus.getDefault().post(new LiveStateUpdateEvent(x7LiveMessageBean, sessionId));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }


    /**
     * Needs a user mid. Asks whether the message's group has countdown bags and, on success,
     * starts the countdown unless the bar is already listing claimable bags.
     */
    private void receiveCountDownBlessingBagTips(IMMessage message) {
        if (StringUtils.isAllEmpty(X7UserDataManger.getUserBean().mid)) {//未初始化
            return;
        }
        BlessingBagInquireUtils.getInstance().inquireGroupHaveBlessingBags(message, new BlessingBagInquireCallBack() {
            @Override
            public void onSuccess() {
                if (isCanReceiveBlessingBagTips) {
                    return;
                }
                setBlessingBagCountDown(fragmentBlessingCountDownTv, blessingBagCountDownNumberTv);
            }
        });
    }

    @Override
    public void onReceiveNotFilterMessage(List<IMMessage> messages) {
        super.onReceiveNotFilterMessage(messages);
        if (messages != null && messages.size() > 0) {
            for (int i = 0; i < messages.size(); i++) {
                IMMessage message = messages.get(i);
                if (message.getSessionId().equals(sessionId)) {
                    receiveNoticeUpdateTipMessage(message);
                    receiveLiveStateMessage(message);
                }
            }
        }
    }

    /**
     * Shows the countdown bar only when an open chance exists, countdown data exists, and the
     * chance for that bag's type (user or official) is left. The view work is posted to the main
     * handler, where any running timer is replaced.
     */
    public void setBlessingBagCountDown(TextView fragmentBlessingCountDownTv, TextView blessingBagCountDownNumberTv) {
        try {
            if (!BlessingBagInquireUtils.getInstance().hasOpenBlessingBagChance()) {
                return;
            }

            CountDownBlessingBagWithAmountBean countDownLuckyBagsBean = BlessingBagInquireUtils.getInstance().getCountDownLuckyBagsBean(sessionId);
            if (countDownLuckyBagsBean == null) {
                return;
            }
            if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_USER.equals(countDownLuckyBagsBean.bagsBean.getLuckyBagType())) {
                if (!BlessingBagInquireUtils.getInstance().hasOpenUserBlessingBagChance()) {
                    return;
                }
            }
            if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_OFFICIAL.equals(countDownLuckyBagsBean.bagsBean.getLuckyBagType())) {
                if (!BlessingBagInquireUtils.getInstance().hasOpenOfficialBlessingBagChance()) {
                    return;
                }
            }

            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    fragmentBlessingCountDownTv.setText(countDownLuckyBagsBean.amount + "");
                    fragmentBlessingCountDownTv.setVisibility(View.VISIBLE);
                    blessingBagCountDownNumberLl.setVisibility(View.GONE);
                    blessingBagCountDownCl.setVisibility(View.VISIBLE);

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    fragmentBlessingCountDownTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    ((AppCompatTextView) fragmentBlessingCountDownTv).setText("");

                    // Duration is the target time minus the current time. Example: a countDownTime
                    // 900000 ms ahead gives a 15-minute timer that ticks every second.
                    countDownTimer = new CountDownTimer(countDownLuckyBagsBean.countDownTime - System.currentTimeMillis(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int hour = (int) millisUntilFinished / (1000 * 60 * 60);
                            // Checked on every tick; a null bar cancels the timer at once.
                            if (blessingBagCountDownCl == null) {//控件已不存在时取消倒计时
                                cancel();
                                return;
                            }
                            // Swings only in the last ten minutes, when under 600000 ms remain;
                            // earlier ticks keep the swing stopped.
                            if (millisUntilFinished < 600000 && hour <= 0) {
                                setLuckyBagTipsSwingAnimator(blessingBagCountDownCl, true);
                            } else {
                                setLuckyBagTipsSwingAnimator(blessingBagCountDownCl, false);
                            }
                            ((AppCompatTextView) fragmentBlessingCountDownTv).setText("");

                        }

                        @Override
                        public void onFinish() {
                            // At the end it hides the bar, stops the swing, sets the timer to null
                            // and clears the claimable flag so later countdown data can show the
                            // bar again.
                            blessingBagCountDownCl.setVisibility(View.GONE);
                            setLuckyBagTipsSwingAnimator(blessingBagCountDownCl, false);
                            cancel();
                            countDownTimer = null;
                            isCanReceiveBlessingBagTips = false;
                        }
                    };
                    countDownTimer.start();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    /**
     * One rotation pass goes 0, 10, 0, -10 and 0 degrees in 500 ms. The end listener waits 500 ms
     * more and repeats while isSwingRunning is true, so one cycle lasts about a second. The view's
     * own start and end animation calls are made alongside.
     */
    private void setLuckyBagTipsSwingAnimator(View targetView, boolean isRun) {
        if (swing == null) {
            swing = ObjectAnimator.ofFloat(targetView, "rotation", 0, 10, 0, -10, 0);
            swing.setDuration(500);
            swing.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked both when the pass ends and again when the delayed restart runs, so
                    // a stop in between is respected.
                    if (!isSwingRunning) {
                        return;
                    }
                    AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isSwingRunning) {
                                swing.start();
                            }
                        }
                    }, 500);
                }
            });
            ((BlessingConstraintLayout) targetView).setAnimator();
        }

        if (isRun) {
            isSwingRunning = true;
            swing.start();
            ((BlessingConstraintLayout) targetView).startAnim();
        } else {
            isSwingRunning = false;
            swing.end();
            ((BlessingConstraintLayout) targetView).endAnim();
        }
    }

    /**
     * Registers BlessingBagInquireUtils for custom notifications; onDestroy unregisters it with
     * register false.
     */
    private void registerCustomNotification() {
        BlessingBagInquireUtils.getInstance().registerCustomNotification(true, new BlessingBagInquireCallBack() {
            @Override
            public void onSuccess() {
                super.onSuccess();
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendMessageRefreshEvent(SendMessageRefreshLocalEvent event) {
        if (event != null) {
            if (event.message != null) {
                messageListPanel.onMsgSend(event.message);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSendBlessingBagGif(SetSendBlessingBagGifEvent event) {
        if (event != null) {
            userOwnBlessingBagInfo();
        }
    }

    /**
     * Market mode only, and it needs a session id and a user mid. On a 200 response it reads
     * notifyMsg and notifyStatus; missing fields give "" and 0, and 0 hides the image. Other codes
     * and network errors are logged.
     */
    private void userOwnBlessingBagInfo() {
        if (XIM.ENVIRONMENT.isSdk()) {
            return;
        }
        if (ArrayUtils.isEmpty(sessionId)) {
            return;
        }
        if (StringUtils.isAllEmpty(X7UserDataManger.getUserBean().mid)) {//未初始化
            return;
        }

        YunXinHttpUtil.getInstance().userOwnBlessingBagInfo(activity, sessionId, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {

            }

            @Override
            public void onSuccessForJava(Call call, int code, String response) {
                if (code == 200) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String notifyMsg = json.optString("notifyMsg");
                        int notifyStatus = json.optInt("notifyStatus");
                        setSendBlessingBagTipsGif(notifyMsg, sessionId, notifyStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.logError(LogUtils.getStackTrace(e));
                    }
                } else {
                    LogUtils.logError(response);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                e.printStackTrace();
                LogUtils.logError(LogUtils.getStackTrace(e));
                LogUtils.logError("拉取是否发福袋的接口报错");
            }
        });
    }

    /**
     * notifyStatus 0 hides the image. Any other status shows it only with a non-empty message and
     * when the utility still allows a tip for the session. A tap opens the countdown detail and
     * hides the image. The sessionId parameter is the field's value passed by
     * userOwnBlessingBagInfo.
     */
    private void setSendBlessingBagTipsGif(String notifyMsg, String sessionId, int notifyStatus) {
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (notifyStatus == 0) {
                    fragmentMessageHaveNoSendBlessingBagIv.setVisibility(View.GONE);
                } else {
                    if (ArrayUtils.isEmpty(notifyMsg)) {
                        return;
                    }
                    if (!BlessingBagInquireUtils.getInstance().needShowBlessingBagTip(sessionId)) {
                        return;
                    }

                    fragmentMessageHaveNoSendBlessingBagIv.setVisibility(View.VISIBLE);
                    fragmentMessageHaveNoSendBlessingBagIv.setOnViewClick(new BlessingImageView.OnViewClick() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.getInstance().showBlessingBagCountDownDetailDialog(activity, sessionId);
                            fragmentMessageHaveNoSendBlessingBagIv.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setSendBlessingBagStatus(SetSendBlessingBagStatusEvent event) {
        if (event != null) {
            messageListPanel.setRefreshMessageState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearHistoryRecord(ClearHistoryRecordEvent event) {
        if (event != null) {
            blessingBagCountDownCl.setVisibility(View.GONE);
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            x7Ait_tv.setVisibility(View.GONE);
            synchronized (teamAitMessageDao) {
                teamAitMessageDao.deleteAitMessageByTeamId(sessionId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBlessingBagTips(RefreshBlessingBagTips event) {
        try {
            setBlessingBagMessageData(event.needShowDialog, event.justAchieveUserReceiveLimit, event.justAchieveOfficialReceiveLimit);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTrace(e));
        }
    }

    @SuppressLint("SetTextI18n")
    public void setLiveIvListener() {
        x7UseIMBean = YunXinDataManager.getInstance().getX7UseImBean();
        if (XIM.ENVIRONMENT.isMarket() && x7UseIMBean != null) {
            liveIv.setVisibility(ArrayUtils.isAllNotEmpty(x7UseIMBean.liveId) && !"0".equals(x7UseIMBean.liveId) ? View.VISIBLE : View.GONE);
            liveIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ArrayUtils.isAllNotEmpty(x7UseIMBean.gameType)) {
                        String liveSource = "";
                        if ("1".equals(x7UseIMBean.gameType)) {
                            liveSource = "2";
                        } else if ("10".equals(x7UseIMBean.gameType)) {
                            liveSource = "3";
                        }
                        if (ArrayUtils.isAllNotEmpty(liveSource)) {
                            XIMCCUtil.callLive().startLiveActivity(activity, x7UseIMBean.gid, x7UseIMBean.liveId, liveSource);
                        }
                    }
                }
            });
            if (ArrayUtils.isAllEmpty(x7UseIMBean.liveId) || "0".equals(x7UseIMBean.liveId)) {
                liveTimeCl.setVisibility(ArrayUtils.isAllNotEmpty(x7UseIMBean.liveNoticeTime) ? View.VISIBLE : View.GONE);
                liveTimeTv.setText(x7UseIMBean.liveNoticeTime);
                // The empty listener makes the row take taps without doing anything.
                liveTimeCl.setOnClickListener(v -> {
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMessageReplayAit(InputPanelAitEvent eventAit) {
        if (eventAit.addAit) {
            if (eventAit.imMessage.getFromAccount().equals(NimUIKit.getAccount())) {
                return;
            }
            if (aitManager != null) {
                aitManager.reset();
            }
            if (inputPanel != null) {
                inputPanel.restoreText(true);
            }
            toAitUser(eventAit.imMessage);
        } else {
            if (aitManager != null) {
                aitManager.reset();
            }
            if (inputPanel != null) {
                inputPanel.restoreText(true);
            }
        }
    }

    /**
     * Stores the listener that openImNoticeList calls in SDK mode.
     */
    public void setClickNoticeBarListener(View.OnClickListener noticeBarClickListener) {
        this.noticeBarClickListener = noticeBarClickListener;
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        if (onSendMessageListener != null) {
            onSendMessageListener.onSendMessage(msg);
        }
        if (super.messageListPanel.repliedMessage != null && msg.getMsgType() == MsgTypeEnum.text) {
            return replyMessage(msg);
        }
        return super.sendMessage(msg);
    }

    /**
     * Wraps the typed text in a reply attachment. Type "1" is text, "2" an image with its URL and
     * uuid, "3" a video share and "4" a deal share. Replying to a reply is treated as text, using
     * that reply's content. The message then gets team push settings, anti-spam and push config,
     * is sent, and the reply area is cleared. If sending is not allowed, a local tip is saved and
     * shown instead.
     */
    private boolean replyMessage(IMMessage msg) {
        if (isAllowSendMessage(msg)) {
            ReplyMessageAttachment replyMessageAttachment = new ReplyMessageAttachment();

            MsgTypeEnum msgType = messageListPanel.repliedMessage.getMsgType();
            IMMessage message = messageListPanel.repliedMessage;
            X7ReplyMessageBean x7ReplyMessageBean = new X7ReplyMessageBean();

            x7ReplyMessageBean.repliedName = MessageReplyUtil.getNameText(message);
            x7ReplyMessageBean.replyContent = msg.getContent();

            if (msgType == MsgTypeEnum.text) {
                x7ReplyMessageBean.type = "1";
                x7ReplyMessageBean.repliedText = message.getContent();
            } else if (msgType == MsgTypeEnum.image) {
                x7ReplyMessageBean.type = "2";
                // The cast assumes image messages carry a FileAttachment.
                x7ReplyMessageBean.repliedImageUrl = ((FileAttachment) message.getAttachment()).getUrl();
                x7ReplyMessageBean.repliedImageUuid = message.getUuid();
            } else if (msgType == MsgTypeEnum.custom) {
                if (message.getAttachment() instanceof VideoShareAttachment) {
                    x7ReplyMessageBean.type = "3";
                    x7ReplyMessageBean.repliedVideoShareInfo = ((VideoShareAttachment) message.getAttachment()).getX7VideoShareMessageBean();
                } else if (message.getAttachment() instanceof DealShareAttachment) {
                    x7ReplyMessageBean.type = "4";
                    x7ReplyMessageBean.repliedSmallAccountShareInfo = ((DealShareAttachment) message.getAttachment()).getX7DealShareMessageBean();
                } else if (message.getAttachment() instanceof ReplyMessageAttachment) {
                    x7ReplyMessageBean.type = "1";
                    x7ReplyMessageBean.repliedText = ((ReplyMessageAttachment) message.getAttachment()).getX7ReplyMessageBean().replyContent;
                }
            }
            replyMessageAttachment.setX7ReplyMessageBean(x7ReplyMessageBean);

            IMMessage replyImMessage = MessageBuilder.createCustomMessage(msg.getSessionId(), SessionTypeEnum.Team, x7ReplyMessageBean.replyContent + "", replyMessageAttachment);

            appendTeamMemberPush(replyImMessage);

            NIMAntiSpamOption option = new NIMAntiSpamOption();
            option.enable = true;
            String content;
            // Anti-spam checks the quoted text and the reply together for text replies. Example:
            // quoted "hi" and reply "ok" send "hiok". Other types, and a custom attachment of an
            // unlisted class that leaves type null, send only the reply.
            if ("1".equals(x7ReplyMessageBean.type)) {
                content = x7ReplyMessageBean.repliedText + x7ReplyMessageBean.replyContent;
            } else {
                content = x7ReplyMessageBean.replyContent;
            }
            option.content = JsonParser.toJson(new NimAntiSpamBean(1, content));
            replyImMessage.setNIMAntiSpamOption(option);

            SendMessageUtils.appendPushConfig(replyImMessage);
            NIMClient.getService(MsgService.class).sendMessage(replyImMessage, false);

            // The reply target is cleared before the list is updated, so the next text message is
            // sent normally.
            ViewGroup layout = (ViewGroup) findView(R.id.message_reply_fl);
            messageListPanel.repliedMessage = null;
            layout.removeAllViews();
            layout.setVisibility(View.GONE);
            messageListPanel.onMsgSend(replyImMessage);
        } else {
            IMMessage tip = MessageBuilder.createTipMessage(msg.getSessionId(), msg.getSessionType());
            tip.setContent(NimUIKit.getContext().getString(R.string.im_MessageFragment_messageNoSend));
            tip.setStatus(MsgStatusEnum.success);
            NIMClient.getService(MsgService.class).saveMessageToLocal(tip, false);
            messageListPanel.onMsgSend(tip);
        }
        // The @ state is reset whether the reply was sent or refused.
        if (aitManager != null) {
            aitManager.reset();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserText(TeamMessageEvent userText) {
        String message = userText.getMessage();
        if (isEnterChatRoom) {
            sendMessageToChatRoom(message);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserName(TeamPicEvent userPic) {
        if (isEnterChatRoom) {
            String userName = userPic.getUserName();
            sendMessageToChatRoom(userName + NimUIKit.getContext().getString(R.string.x7_share_pic_to_chat_room));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getChatLiveInfo(ChatLiveInfoEvent event) {
        chatLiveInfoBean = event.getChatLiveInfoBean();
        //进入聊天室
        if (("1".equals(chatLiveInfoBean.getLiveStatus()) || "0".equals(chatLiveInfoBean.getLiveStatus())) && !isEnterChatRoom) {
            enterChatRoom();
        }
        if ("2".equals(chatLiveInfoBean.getLiveStatus()) && isEnterChatRoom) {
            isEnterChatRoom = false;
            //退出聊天室
            NIMClient.getService(ChatRoomService.class).exitChatRoom(chatLiveInfoBean.chatRoomId);
        }
    }


    /**
     * Builds the room nickname as the user's nickname followed by the team name in full-width
     * brackets, and enters with ENTER_RETRY_COUNT. The flag becomes true on success; failure or an
     * exception sets it false.
     */
    private void enterChatRoom() {
        EnterChatRoomData data = new EnterChatRoomData(chatLiveInfoBean.chatRoomId);
        String name = NimUIKit.getTeamProvider().getTeamById(sessionId).getName();
        data.setNick(X7UserDataManger.getUserBean().getNickname() + "（" + name + "）");
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, ENTER_RETRY_COUNT).
                setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData param) {
                        isEnterChatRoom = true;
                    }

                    @Override
                    public void onFailed(int code) {
                        isEnterChatRoom = false;
                    }

                    @Override
                    public void onException(Throwable exception) {
                        isEnterChatRoom = false;
                    }
                });
    }

    /**
     * Sends plain text to the current room with skipHistory set, so the message is not kept in the
     * room history; the false argument means it is not sent as a resend.
     */
    private void sendMessageToChatRoom(String text) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(chatLiveInfoBean.chatRoomId, text);
        CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
        config.skipHistory = true;//不存历史记录
        message.setChatRoomConfig(config);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false);
    }

    /**
     * Attaches the keyboard listener to the activity layout root and stores the root for later
     * removal. Any error is logged rather than thrown.
     */
    private void inputBoxSetting() {
        try {
            moveRoot = findView(R.id.messageActivityLayout);
            View allBottomView = findView(R.id.fragment_all_bottom_ll);
            addSoftKeyBoardListener(moveRoot, allBottomView);
        } catch (Exception e) {
            LogUtils.logError("sdk模式下，软键盘弹出出错：" + LogUtils.getStackTrace(e));
        }
    }

    public void setOnSendMessageListener(TeamMessageFragment.onSendMessageListener onSendMessageListener) {
        this.onSendMessageListener = onSendMessageListener;
    }

    public void setOnReceiveMessageListener(onReceiveMessageListener onReceiveListener) {
        this.onReceiveListener = onReceiveListener;
    }

    public void setOnClickNoticeBarListener(OnClickNoticeBarListener listener) {
        this.onClickNoticeBarListener = listener;
    }

    /**
     * Reuses a single receiver instance, but registers it for
     * "BR_TeamMessageFragment_refresh_Gift" on every call.
     */
    private void createBroadcastReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(activity);

        if (giftBroadcastReceiver == null) {
            giftBroadcastReceiver = new GiftBroadcastReceiver();
        }

        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("BR_TeamMessageFragment_refresh_Gift");
        localBroadcastManager.registerReceiver(giftBroadcastReceiver, dynamic_filter);
    }

    /**
     * Acts when the card data arrives by broadcast. In SDK mode a "1" flag queues the card unless
     * one was already queued; anything else marks the gift check done. The flag is then set to
     * null in every mode.
     */
    class GiftBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                x7UseIMBean = YunXinDataManager.getInstance().getX7UseImBean();
                if (XIM.ENVIRONMENT.isSdk()) {
                    if ("1".equals(x7UseIMBean.is_need_show_game_card) && !isShowCardDialog) {
                        showCardDialog(x7UseIMBean.card_title, x7UseIMBean.card_sn);
                    } else {
                        DialogPriorityManager.getInstance().hasCheckJoinGroupGift();
                    }
                }
                // 走到这里，说明已经判断过了
                YunXinDataManager.getInstance().getX7UseImBean().is_need_show_game_card = null;
            } catch (Exception e) {
                LogUtils.logError("接收广播刷新数据:" + LogUtils.getStackTrace(e));
            }
        }
    }

    /**
     * These getters expose the bag views bound in initViews; they return null before it runs.
     */
    public BlessingImageView getFragmentMessageHaveNoSendBlessingBagIv() {
        return fragmentMessageHaveNoSendBlessingBagIv;
    }

    public BlessingConstraintLayout getBlessingBagCountDownCl() {
        return blessingBagCountDownCl;
    }

    public BlessingTextView getFragmentBlessingCountDownTv() {
        return fragmentBlessingCountDownTv;
    }

    public BlessingTextView getBlessingBagCountDownNumberTv() {
        return blessingBagCountDownNumberTv;
    }

    public BlessingLinearLayout getBlessingBagCountDownNumberLl() {
        return blessingBagCountDownNumberLl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callInputPanel(CallInputPanelEvent event) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && ArrayUtils.isAllNotEmpty(event.command)) {
            inputPanel.setBlessBagCommand(event.command);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void fakeLoadMoreForCommandBlessBag(FakeCommandBlessBagScroll event) {
        if (XIM.ENVIRONMENT.isMarket()) {
            if (blessingBagCountDownCl.getVisibility() == View.VISIBLE && supportFakeClick) {
                blessingBagCountDownCl.performClick();
            }
        } else if (XIM.ENVIRONMENT.isSdk()) {
            BlessingBagInquireUtils.getInstance().showOpenBlessingBagDialog(activity, sessionId);
        }
    }
}
