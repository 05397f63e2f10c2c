/*
 * Extends the base chat-room fragment for a live room. It forwards live tips messages to the
 * listener and to LiveUtils, and hides filtered messages from the listener. It tracks the input
 * panel's mute state from chat-room notifications and drives a lucky-bag widget that is in one of
 * two states: a "grab" button with a badge count, or a per-second countdown. Bag state lives in
 * the LiveUtils singleton and the static liveId, and newInstance must run before initData reads
 * liveId. initViews registers with EventBus and looks up the widget views, so events that redraw
 * the widget only arrive after that; onDestroy cancels the timer and unregisters.
 */
package com.netease.nim.uikit.x7.chatroom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.bean.LiveCountDownLuckyBagsBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagOpenResultBean;
import com.netease.nim.uikit.x7.bean.eventbus.RefreshLiveBlessingBagTipsEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SendLiveMessageRefreshLocalEvent;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.chatroom.helper.ChatRoomNotificationHelper;
import com.netease.nim.uikit.x7.session.extension.CustomAttachment;
import com.netease.nim.uikit.x7.session.extension.LiveCustomTipsMessageAttachment;
import com.netease.nim.uikit.x7.util.LiveUtils;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.bean.im.X7LiveCustomMessageBean;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live聊天室聊天界面fragment
 */
public class LiveChatRoomMessageFragment extends ChatRoomMessageFragment {

    /**
     * Tag passed to the result dialog in openBlessingBag so the dialog knows this screen opened
     * it.
     */
    public static final String LIVE_CHAT_ROOM_MESSAGE_FRAGMENT = "LiveChatRoomMessageFragment";
    /**
     * Static, so every instance shares whatever newInstance last read from "live_id"; when extras
     * are null the previous value stays.
     */
    public static String liveId;
    /**
     * 福袋的容器
     */
    private ConstraintLayout liveLuckyBagCl;
    private TextView liveLuckyBagCountDownTv;
    private LinearLayout liveLuckyBagNumberLl;
    private TextView liveLuckyBagNumberTv;
    /**
     * The only running countdown; each method that changes the widget state cancels it and sets it
     * to null first, so two timers never write the same views.
     */
    private CountDownTimer countDownTimer;

    /**
     * Arguments and liveId are set only when extras exist.
     */
    public static LiveChatRoomMessageFragment newInstance(Bundle extras) {
        LiveChatRoomMessageFragment fragment = new LiveChatRoomMessageFragment();
        if (extras != null) {
            fragment.setArguments(extras);
            liveId = extras.getString("live_id");
        }
        return fragment;
    }

    private void initPanel() {
        try {
            final int orientation = activity.getRequestedOrientation();
            inputPanel.initOrientationData();
            // 1 and 7 are the platform's portrait and sensor-portrait orientation values, so
            // portrait gives chat list state true and any other request, landscape or unspecified,
            // gives false.
            if (7 == orientation || 1 == orientation) {
                messageListPanel.setChatListState(true);
            } else {
                messageListPanel.setChatListState(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.print(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 接收到直播间的小灰条
     */
    private void receiveTipsMessage(ChatRoomMessage message) {

        try {
            // A custom attachment whose class is not CustomAttachment makes the cast throw; the
            // catch below logs it and the message is simply skipped.
            if (MsgTypeEnum.custom == message.getMsgType()) {
                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                if (customAttachment instanceof LiveCustomTipsMessageAttachment) {
                    X7LiveCustomMessageBean x7LiveCustomMessageBean = ((LiveCustomTipsMessageAttachment) customAttachment).getX7LiveCustomMessageBean();
                    // The listener gets the bean first, then LiveUtils handles it together with
                    // the shared liveId.
                    if (listener != null) {
                        listener.onLiveMessage(x7LiveCustomMessageBean);
                    }
                    LiveUtils.getInstance().receiveCustomTips(x7LiveCustomMessageBean, liveId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.print(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 是否过滤该消息,true代表过滤，false表示不过滤
     */
    private boolean messageHasFilter(ChatRoomMessage message) {

        // The check has side effects: temp-mute add or remove notifications aimed at this user
        // update the input panel even when the method returns false.
        try {
            if (MsgTypeEnum.custom == message.getMsgType()) {
                CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
                if (customAttachment instanceof LiveCustomTipsMessageAttachment) {
                    return true;
                }
            } else if (MsgTypeEnum.notification == message.getMsgType()) {
                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
                if (attachment != null) {
                    if (attachment.getType() == NotificationType.ChatRoomMemberTempMuteAdd && ChatRoomNotificationHelper.isNotificationTarget(attachment)) {
                        //设置直播间的禁言所带的原因
                        if (attachment.getExtension() != null) {
                            // Concatenating with an empty string turns a missing key into the text
                            // "null" rather than a null reference.
                            String muteReason = (attachment.getExtension().get("muteReason") + "");
                            inputPanel.setMuteReason(muteReason);
                        }
                        // "1" marks the input panel muted and "0" below unmutes it.
                        inputPanel.setMuteStatue("1");
                    }
                    if (attachment.getType() == NotificationType.ChatRoomMemberTempMuteRemove && ChatRoomNotificationHelper.isNotificationTarget(attachment)) {
                        inputPanel.setMuteStatue("0");
                    }
                }
                // Runs after the mute handling, so a filtered notification still changes the mute
                // state.
                if (ChatRoomNotificationHelper.notificationIsFilter(message)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.print(LogUtils.getExceptionInfo(e));
        }

        // Any other message type, and any exception, falls through to false, so the message still
        // reaches the listener.
        return false;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        // The guard avoids a second registration if views are initialised again; EventBus rejects
        // a duplicate register.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        liveLuckyBagCl = view.findViewById(R.id.liveLuckyBagCl);
        liveLuckyBagCountDownTv = view.findViewById(R.id.liveLuckyBagCountDownTv);
        liveLuckyBagNumberLl = view.findViewById(R.id.liveLuckyBagNumberLl);
        liveLuckyBagNumberTv = view.findViewById(R.id.liveLuckyBagNumberTv);
        // Runs after super.initViews because it uses inputPanel and messageListPanel, which are
        // set there.
        initPanel();
    }

    @Override
    public void initData() {
        super.initData();
        // Clears the bag state kept in LiveUtils before fetching bags for this liveId; the widget
        // itself only changes through setLiveLuckyBagTips.
        LiveUtils.getInstance().resetLuckyBag();
        LiveUtils.getInstance().getLiveBlessingBagInfo(liveId);
    }

    /**
     * 设置直播间内福袋的提示
     */
    private void setLiveLuckyBagTips() {
        // The grab state is applied first. The countdown method returns at once when any bag can
        // be opened, so only one state ends up shown. For example, two openable bags show "grab"
        // with badge "2"; zero openable bags and a countdown bean show the timer.
        setCanReceiveLuckyBagTips();
        setLuckyBagCountDownTips();
    }

    /**
     * 设置可领取的福袋
     */
    private void setCanReceiveLuckyBagTips() {
        try {
            // Cancelling stops a running countdown from overwriting the grab text on its next tick
            // or hiding the widget in onFinish.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            int size = LiveUtils.getInstance().getCanOpenLuckyBagsId().size();
            // A size of 0 hides the container, 1 shows the grab text without a badge, and 3 shows
            // the badge "3".
            if (size < 1) {
                liveLuckyBagCl.setVisibility(View.GONE);
                return;
            }
            liveLuckyBagCl.setVisibility(View.VISIBLE);
            liveLuckyBagCountDownTv.setVisibility(View.VISIBLE);
            liveLuckyBagCountDownTv.setText(AppContextHolder.getString(R.string.x7_grab));
            if (size > 1) {
                liveLuckyBagNumberLl.setVisibility(View.VISIBLE);
                liveLuckyBagNumberTv.setText(size + "");
                liveLuckyBagNumberTv.setVisibility(View.VISIBLE);
            } else {
                liveLuckyBagNumberLl.setVisibility(View.GONE);
            }
            // isCanClickable comes from the parent; setLiveFinishState later forces the container
            // unclickable.
            liveLuckyBagCl.setClickable(isCanClickable);
            liveLuckyBagCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does nothing more when the profile-completion dialog was shown.
                    if (XIMCCUtil.callLive().isShowUserPerfectInfoDialog(activity)) {  //弹出完善信息的提示框  false表示未弹出
                        return;
                    }
                    // The list is read again at click time, so the first id still openable then is
                    // used; an empty list hides the widget instead.
                    List<String> canOpenLuckyBagsId = LiveUtils.getInstance().getCanOpenLuckyBagsId();
                    if (canOpenLuckyBagsId.size() > 0) {
                        openBlessingBag(canOpenLuckyBagsId.get(0));
                    } else {
                        liveLuckyBagCl.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.print(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 领取过的福袋刷新UI
     */
    final void refreshLuckyBagTips(String openBlessingId) {
        // Wraps the single id in a list for deleteCanOpenLuckyBagId; no view is touched here.
        List<String> tempList = new LinkedList<String>();
        tempList.add(openBlessingId);
        LiveUtils.getInstance().deleteCanOpenLuckyBagId(tempList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the timer so onTick and onFinish cannot touch views after the fragment is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        //注销eventBus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        // Sets the SDK chatting account to "all" while resumed; onPause resets it to
        // MSG_CHATTING_ACCOUNT_NONE.
        NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
        super.onResume();
    }

    @Override
    public void onPause() {
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        super.onPause();
    }

    @Override
    public void onReceiveNewMessage(List<ChatRoomMessage> messages) {
        super.onReceiveNewMessage(messages);
        // The base class handles the batch first; a null or empty batch stops after that.
        if (messages == null || messages.size() < 1) {
            return;
        }
        for (ChatRoomMessage message : messages) {
            // Only messages that messageListPanel.isMyMessage accepts are processed. A tips
            // message reaches the listener through onLiveMessage but is kept from onMessage,
            // because messageHasFilter returns true for it.
            if (messageListPanel.isMyMessage(message)) {
                receiveTipsMessage(message);
                /*只有未被过滤的消息才通知监听*/
                if (!messageHasFilter(message)) {
                    if (listener != null) {
                        listener.onMessage(message);
                    }
                }
            }
        }
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        // Outgoing messages reach the listener before the base class sends them, whatever the send
        // result.
        if (listener != null) {
            listener.onMessage(msg);
        }
        return super.sendMessage(msg);
    }

    /**
     * 设置查询出来的福袋倒计时
     */
    public void setLuckyBagCountDownTips() {
        try {
            // The countdown only shows when no bag can be opened and LiveUtils holds a countdown
            // bean.
            int size = LiveUtils.getInstance().getCanOpenLuckyBagsId().size();
            if (size > 0) {
                return;
            }
            final LiveCountDownLuckyBagsBean liveCountDownLuckyBagsBean = LiveUtils.getInstance().getLiveCountDownLuckyBagsBean();
            if (liveCountDownLuckyBagsBean == null) {
                return;
            }
            // Posted to the main handler so the views and the CountDownTimer are created on the
            // main thread, since this public method may be called from elsewhere.
            AppContextHolder.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (countDownTimer != null) {
                            // Replacing a running timer hides the badge first; onTick shows it
                            // again when needed.
                            liveLuckyBagNumberLl.setVisibility(View.GONE);
                            countDownTimer.cancel();
                            countDownTimer = null;
                        }
                        liveLuckyBagCl.setVisibility(View.VISIBLE);
                        // During the countdown a click can only show the profile prompt; no bag is
                        // opened.
                        liveLuckyBagCl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (XIMCCUtil.callLive().isShowUserPerfectInfoDialog(activity)) {  //弹出完善信息的提示框  false表示未弹出
                                    return;
                                }
                            }
                        });
                        liveLuckyBagCountDownTv.setVisibility(View.VISIBLE);
                        // The bag count is taken once, when the timer is built, and does not
                        // change on later ticks.
                        final int number = LiveUtils.getInstance().getCountDownLuckyBags().size();
                        // The bean's countdown is in seconds. For example, 30 gives 30000 ms with
                        // a tick every 1000 ms.
                        long total = liveCountDownLuckyBagsBean.getCountdown() * 1000;
                        countDownTimer = new CountDownTimer(total, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates, so 12500 ms left shows "12s".
                                String showTimeCountDown = String.valueOf(((int) millisUntilFinished) / 1000);
                                liveLuckyBagCountDownTv.setText(showTimeCountDown + "s");
                                if (number > 1) {
                                    liveLuckyBagNumberLl.setVisibility(View.VISIBLE);
                                    liveLuckyBagNumberTv.setText(number + "");
                                    liveLuckyBagNumberTv.setVisibility(View.VISIBLE);
                                } else {
                                    liveLuckyBagNumberLl.setVisibility(View.GONE);
                                }
                            }

                            public void onFinish() {
                                liveLuckyBagCountDownTv.setVisibility(View.GONE);
                                liveLuckyBagCl.setVisibility(View.GONE);
                                // Re-enters the method. A new countdown starts only if no bag is
                                // openable and LiveUtils still returns a bean; otherwise the
                                // widget stays hidden.
                                setLuckyBagCountDownTips();
                            }
                        };
                        countDownTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.print(LogUtils.getExceptionInfo(e));
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.print(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 打开祝福袋
     */
    public void openBlessingBag(final String openBlessingId) {
        // Results arrive through onSuccessForJava; the plain onSuccess callback is left empty.
        YunXinHttpUtil.getInstance().openLiveLuckyBag(openBlessingId, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response) {

            }

            @Override
            public void onSuccessForJava(Call call, int code, String response) {
                try {
                    // A non-200 response is only logged; the id stays in the openable list and no
                    // dialog or toast appears.
                    if (code != 200) {
                        LogUtils.print(response);
                        return;
                    }
                    final X7BlessingBagOpenResultBean bean = JsonParser.fromJson(response, X7BlessingBagOpenResultBean.class);
                    if (bean != null) {
                        // Posted to the main handler so the dialog and the list update run on the
                        // main thread.
                        AppContextHolder.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.getInstance().showReceiveBlessingBagResultDialog(activity, bean, roomId, X7BlessingBagMessageBean.LUCKY_BAG_TYPE_OFFICIAL, X7BlessingBagMessageBean.LUCKY_BAG_TYPE_NORMAL, LIVE_CHAT_ROOM_MESSAGE_FRAGMENT, openBlessingId);

                                // The id is removed from the openable list only after a response
                                // has been parsed successfully.
                                refreshLuckyBagTips(openBlessingId);
                            }
                        });

                    } else {
                        // A response that parses to null shows a "network request error" toast.
                        ToastUtils.show("网络请求出错");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.print(LogUtils.getExceptionInfo(e));
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, so the widget and the bag list are left as
                // they were.
                super.onFailure(call, e);
                e.printStackTrace();
                LogUtils.print(LogUtils.getExceptionInfo(e));
                LogUtils.print("打开群聊福袋报错");
            }
        });
    }

    /**
     * 刷新可领取祝福袋
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLiveBlessingBagTips(RefreshLiveBlessingBagTipsEvent refreshLiveBlessingBagTipsEvent) {
        try {
            // Runs on the main thread for every posted event and redraws both widget states.
            setLiveLuckyBagTips();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.print(LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 发送消息后刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void sendLiveMessageRefreshEvent(SendLiveMessageRefreshLocalEvent sendLiveMessageRefreshLocalEvent) {
        if (sendLiveMessageRefreshLocalEvent != null) {
            if (sendLiveMessageRefreshLocalEvent.message != null) {
                // Puts the message carried by the event into the list panel as a sent message.
                messageListPanel.onMsgSend(sendLiveMessageRefreshLocalEvent.message);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setLiveFinishState() {
        super.setLiveFinishState();
        // The null check covers calls made before initViews has looked up the container.
        if(liveLuckyBagCl != null) {
            liveLuckyBagCl.setClickable(false);
        }
    }

    /**
     * 关闭键盘
     */
    public void hideInputKeyboard() {
        // inputPanel is only available after view setup, so earlier calls do nothing.
        if (inputPanel != null) {
            inputPanel.hideInputMethod();
        }
    }
}
