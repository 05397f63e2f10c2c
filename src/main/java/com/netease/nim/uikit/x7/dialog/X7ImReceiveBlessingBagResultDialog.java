/*
 * Shows the result of opening a blessing bag (lucky bag): it picks a layout, fills in the avatar
 * and award text, adds quick-reply chips, and shows an optional best-luck record above a list of
 * the other records that scrolls on its own. The constructor's order matters.
 * dealBlessingBagRecordsBeanList runs first because it takes the best-luck record out of the list
 * and sets the row limits that the adapter, the height listener and loopData read. Scrolling
 * starts when the adapter reports an item height. After that, MyHandler calls loopData again every
 * refresh_time seconds until dismiss clears and nulls the handler. A quick reply sends a chat room
 * text or a team tip message, echoes it over EventBus, and closes the dialog.
 */
package com.netease.nim.uikit.x7.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.ScrollSpeedLinearLayoutManger;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.adapter.X7ReceiveBlessingBagRecordAdapter;
import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagOpenResultBean;
import com.netease.nim.uikit.x7.bean.eventbus.RefreshBlessingBagTips;
import com.netease.nim.uikit.x7.bean.eventbus.SendLiveMessageRefreshLocalEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SendMessageRefreshLocalEvent;
import com.netease.nim.uikit.x7.bean.im.BlessingBagSendMessageTimesBean;
import com.netease.nim.uikit.x7.myview.FlowLayout;
import com.netease.nim.uikit.x7.util.BlessingBagInquireUtils;
import com.netease.nim.uikit.x7.util.SendMessageUtils;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.myview.dialog.BaseDialog;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class X7ImReceiveBlessingBagResultDialog extends BaseDialog {

    /**
     * Compared with the award type. In the SDK environment, "0" changes the know button's text and
     * stops the know button from sending a random thank-you reply.
     */
    public static final String DEFAULT = "0";
    /**
     * Matched against the award type of the first open record to decide whether a best-luck record
     * exists.
     */
    public static final String IS_BEST_LUCK_KING = "3";
    /**
     * With a best-luck record shown on its own, the list shows 3 rows and only scrolls once it
     * holds at least 4 records.
     */
    public static final int EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_NUMBER = 3;
    public static final int EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_SLIP_NUMBER_BOUNDARY = 4;

    /**
     * Without a best-luck record, the list shows 4 rows and only scrolls once it holds at least 5
     * records.
     */
    public static final int NOT_EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_NUMBER = 4;
    public static final int NOT_EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_SLIP_NUMBER_BOUNDARY = 5;

    private ConstraintLayout x7DialogReceiveBlessingBagCl;
    private ConstraintLayout x7DialogReceiveBlessingBagRecordCl;
    private TextView x7DialogReceiveBlessingBagDescTv;
    private ImageView x7DialogReceiveBlessingBagRuleIv;
    private TextView x7DialogBlessingBagContentTv;
    private TextView x7DialogReceiveBlessingBagContentTv;
    private TextView x7DialogReceiveBlessingBagReviewTv;
    private FlowLayout x7DialogReceiveBlessingBagThanksFl;
    private RecyclerView x7DialogReceiveBlessingBagRecordingRc;
    private ImageView x7DialogReceiveBlessingBagAvatarIv;
    private TextView x7DialogReceiveBlessingBagKnowTv;

    private ConstraintLayout bestLuckKingCl;
    private TextView x7ImBlessingBagReceiveRecordName;
    private TextView x7ImBlessingBagReceiveReward;
    private ImageView x7ImBlessingBagReceiveRecordBestLuckKingIconIv;

    /**
     * May be null, in which case initData does nothing. Its record list is changed in place when
     * the first record is the best-luck one.
     */
    X7BlessingBagOpenResultBean x7BlessingBagOpenResultBean;
    private ScrollSpeedLinearLayoutManger scrollSpeedLinearLayoutManger;
    /**
     * Set to null in dismiss; loopData checks for null, so the scroll loop cannot reschedule
     * itself after the dialog closes.
     */
    private Handler handler = new MyHandler();
    /**
     * Seconds between scroll steps; 2 gives a delay of 2 * 1000 = 2000 ms for the next message 1.
     */
    private int refresh_time = 2;
    /**
     * The session id the thank-you message is sent to: a chat room id on the live path, a team id
     * otherwise. When null, nothing is sent.
     */
    private String groupTid;
    /**
     * Origin tag. "LiveChatRoomMessageFragment" selects the live layout and skips the limits,
     * best-luck and record steps. "clickBlessingBagTips" makes dismiss post a
     * RefreshBlessingBagTips event.
     */
    private String from;

    /**
     * Set by setOpenBlessingBagChange and passed in the RefreshBlessingBagTips event that dismiss
     * posts.
     */
    public boolean justAchieveUserReceiveLimit;     //判断是否达到领取用户红包上限
    public boolean justAchieveOfficialReceiveLimit;     //判断是否达到领取官方红包上限
    private String luckyBagType;    //红包类型
    private int luckyBagThresholdType;  //红包类型
    private String luckyBagId;  //红包id,发文字消息用
    /**
     * Set by dealBlessingBagRecordsBeanList to 3 or 4; passed to the adapter as its row cap.
     */
    private int recyclerviewItemMaxNumber;  //recyclerview显示最多数量
    /**
     * Set by dealBlessingBagRecordsBeanList to 4 or 5; loopData scrolls only when there are at
     * least this many records.
     */
    private int recyclerviewItemSlipNumberBoundary; //recyclerview轮播闭环数量

    /**
     * The record removed from index 0 of the list; non-null only when isExistBestLuckKing is true.
     */
    private X7BlessingBagOpenResultBean.OpenLuckyBagRecordsBean bestLuckKingBean;
    private boolean isExistBestLuckKing = false;

    /**
     * The context is cast to Activity, so anything else throws ClassCastException. The records are
     * split before the views are bound, and click listeners are attached last.
     */
    public X7ImReceiveBlessingBagResultDialog(Context context, X7BlessingBagOpenResultBean x7BlessingBagOpenResultBean, String groupTid, String luckyBagType, int luckyBagThresholdType, String from, int themeResId, String luckyBagId) {
        super(context, themeResId);

        this.activity = ((Activity) context);
        this.x7BlessingBagOpenResultBean = x7BlessingBagOpenResultBean;
        this.groupTid = groupTid;
        this.luckyBagType = luckyBagType;
        this.luckyBagThresholdType = luckyBagThresholdType;
        this.from = from;
        this.luckyBagId = luckyBagId;
        // Must run before initData so the adapter gets the trimmed list and the matching row
        // limits.
        dealBlessingBagRecordsBeanList();
        initView();
        initData();
        onclick();
    }

    /**
     * Picks one of four layouts by SDK environment and by whether the bag is the super type; the
     * live origin overrides all four. Each view is then looked up by an id shared across these
     * layouts.
     */
    private void initView() {
        int layout;

        if (XIM.ENVIRONMENT.isSdk()) {
            if (luckyBagThresholdType != X7BlessingBagMessageBean.LUCKY_BAG_TYPE_SUPER) {//区分超级红包
                layout = R.layout.x7_dialog_receive_blessing_bag_result_sdk;
            } else {
                layout = R.layout.x7_dialog_receive_super_blessing_bag_result_sdk;
            }
        } else {
            if (luckyBagThresholdType != X7BlessingBagMessageBean.LUCKY_BAG_TYPE_SUPER) {//区分超级红包
                layout = R.layout.x7_dialog_receive_blessing_bag_result;
            } else {
                layout = R.layout.x7_dialog_receive_super_blessing_bag_result;
            }
        }

        // Wins over the super or normal choice above, so live results always use the one live
        // layout.
        if ("LiveChatRoomMessageFragment".equals(from)) {
            layout = R.layout.x7_dialog_receive_blessing_bag_result_live;
        }
        setContentView(layout);

        x7DialogReceiveBlessingBagCl = findViewById(R.id.x7_dialog_receive_blessing_bag_cl);
        x7DialogReceiveBlessingBagRecordCl = findViewById(R.id.x7_dialog_receive_blessing_bag_record_cl);
        x7DialogReceiveBlessingBagDescTv = findViewById(R.id.x7_dialog_receive_blessing_bag_desc_tv);
        x7DialogReceiveBlessingBagRuleIv = findViewById(R.id.x7_dialog_receive_blessing_bag_rule_iv);
        x7DialogBlessingBagContentTv = findViewById(R.id.x7_dialog_blessing_bag_content_tv);
        x7DialogReceiveBlessingBagContentTv = findViewById(R.id.x7_dialog_receive_blessing_bag_content_tv);
        x7DialogReceiveBlessingBagReviewTv = findViewById(R.id.x7_dialog_receive_blessing_bag_review_tv);
        x7DialogReceiveBlessingBagThanksFl = findViewById(R.id.x7_dialog_receive_blessing_bag_thanks_fl);
        x7DialogReceiveBlessingBagRecordingRc = findViewById(R.id.x7_dialog_receive_blessing_bag_recording_rc);
        x7DialogReceiveBlessingBagAvatarIv = findViewById(R.id.x7_dialog_receive_blessing_bag_avatar_iv);
        x7DialogReceiveBlessingBagKnowTv = findViewById(R.id.x7_dialog_receive_blessing_bag_know_tv);

        bestLuckKingCl = findViewById(R.id.best_luck_king_cl);
        x7ImBlessingBagReceiveRecordName = findViewById(R.id.x7_im_blessing_bag_receive_record_name);
        x7ImBlessingBagReceiveReward = findViewById(R.id.x7_im_blessing_bag_receive_reward);
        x7ImBlessingBagReceiveRecordBestLuckKingIconIv = findViewById(R.id.x7_im_blessing_bag_receive_record_best_luck_king_icon_iv);
    }

    /**
     * With a null bean the views keep their layout defaults. An exception in any step skips all
     * later steps and is only logged.
     */
    private void initData() {
        if (x7BlessingBagOpenResultBean != null) {
            try {
                String avatar;

                // The live path shows the receiver's avatar; every other path shows the owner's.
                if ("LiveChatRoomMessageFragment".equals(from)) {
                    avatar = x7BlessingBagOpenResultBean.getLuckyBagReceiverAvatar();
                } else {
                    avatar = x7BlessingBagOpenResultBean.getLuckyBagOwnerAvatar();
                }

                Glide.with(activity).load(avatar).into(x7DialogReceiveBlessingBagAvatarIv);
                // Content comes first, then replies, best-luck, the record list, and finally the
                // stored chance counts.
                setBlessingBagContent();
                setQuickReply();
                setBestLuckKingView();
                setLoopData();
                setOpenBlessingBagChange();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.log(LogUtils.getStackTrace(e));
            }
        }
    }

    /**
     * Sets the just-reached-limit flags and then stores the server's remaining chance counts
     * locally.
     */
    private void setOpenBlessingBagChange() {
        if ("LiveChatRoomMessageFragment".equals(from)) {
            return;
        }

        //当领完这次红包之后达到总共领取上限; 或者已经达到领取上限再点也不会提示了
        if (x7BlessingBagOpenResultBean.getHasOpenUserLuckyBagChance() == 0 && (BlessingBagInquireUtils.getInstance().hasOpenUserBlessingBagChance() || !X7BlessingBagMessageBean.LUCKY_BAG_TYPE_USER.equals(luckyBagType))) {
            justAchieveUserReceiveLimit = true;
        }

        //当领完这次红包之后达到总共领取上限; 或者已经达到领取上限再点也不会提示了
        if (x7BlessingBagOpenResultBean.getHasOpenOfficialLuckyBagChance() == 0 && (BlessingBagInquireUtils.getInstance().hasOpenOfficialBlessingBagChance() || !X7BlessingBagMessageBean.LUCKY_BAG_TYPE_OFFICIAL.equals(luckyBagType))) {
            justAchieveOfficialReceiveLimit = true;
        }

        //记录本地领红包情况
        BlessingBagInquireUtils.getInstance().setBlessingBagOpenChance(x7BlessingBagOpenResultBean.getHasOpenUserLuckyBagChance(), x7BlessingBagOpenResultBean.getHasOpenOfficialLuckyBagChance());
    }

    /**
     * 轮播
     */
    private void setLoopData() {
        if ("LiveChatRoomMessageFragment".equals(from)) {
            return;
        }

        // The adapter gets the list with any best-luck record already removed, plus the row cap of
        // 3 or 4.
        X7ReceiveBlessingBagRecordAdapter x7ReceiveBlessingBagRecordAdapter = new X7ReceiveBlessingBagRecordAdapter(x7BlessingBagOpenResultBean.getOpenLuckyBagRecords(), luckyBagThresholdType, recyclerviewItemMaxNumber);
        // The adapter reports an item height through this listener, which sizes the list and
        // starts the scroll loop.
        x7ReceiveBlessingBagRecordAdapter.setRecyclerviewItemHeightListener(new RecyclerviewItemItemHeightListener());

        scrollSpeedLinearLayoutManger = new ScrollSpeedLinearLayoutManger(activity);
        scrollSpeedLinearLayoutManger.setOrientation(LinearLayoutManager.VERTICAL);
        scrollSpeedLinearLayoutManger.setReverseLayout(false);
        x7DialogReceiveBlessingBagRecordingRc.setLayoutManager(scrollSpeedLinearLayoutManger);
        x7DialogReceiveBlessingBagRecordingRc.setAdapter(x7ReceiveBlessingBagRecordAdapter);
        // Returning true consumes every touch, so the user cannot drag the list and only the
        // handler-driven loop moves it.
        x7DialogReceiveBlessingBagRecordingRc.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Rebuilds the reply chips: one clickable TextView per quick reply. Tapping a chip sends its
     * text and closes the dialog. Padding is in pixels while text size is in dip.
     */
    private void setQuickReply() {
        x7DialogReceiveBlessingBagThanksFl.removeAllViews();

        List<X7BlessingBagOpenResultBean.QuickRepliesBean> quickReplies = x7BlessingBagOpenResultBean.getQuickReplies();
        if (quickReplies != null && quickReplies.size() > 0) {
            for (X7BlessingBagOpenResultBean.QuickRepliesBean quickReply : quickReplies) {
                TextView tv = new TextView(activity);
                tv.setClickable(true);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.bg_solid_fbf2ca_corner_50);
                tv.setTextColor(Color.parseColor("#ff9900"));
                tv.setText(quickReply.getMessage());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv.setPadding(33, 24, 33, 24);

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendThanksAitMessage(tv.getText().toString());
                        // Closing also stops the scroll loop and may post the tips refresh event.
                        dismiss();
                    }
                });

                x7DialogReceiveBlessingBagThanksFl.addView(tv);
            }
        }

        // In the SDK environment, an award type of "0" relabels the know button.
        if (XIM.ENVIRONMENT.isSdk()) {
            if (DEFAULT.equals(x7BlessingBagOpenResultBean.getAwardType())) {
                x7DialogReceiveBlessingBagKnowTv.setText(AppContextHolder.getString(R.string.iknow));
            }
        }
    }

    /**
     * The live path sends a chat room text. Otherwise a team tip message is sent, at most three
     * times per group, user and bag. Each path echoes the message over EventBus. Any exception is
     * only logged.
     */
    private void sendThanksAitMessage(String text) {
        try {
            // A null groupTid means nothing is sent and no count is stored.
            if (groupTid != null) {
                //如果是直播间
                if ("LiveChatRoomMessageFragment".equals(from)) {
                    //发c网通知
                    ChatRoomMessage chatRoomTextMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(groupTid, text);
                    // Push settings are attached before sending; the false argument marks this as
                    // a first send, not a resend.
                    SendMessageUtils.appendPushConfig(chatRoomTextMessage);
                    NIMClient.getService(ChatRoomService.class).sendMessage(chatRoomTextMessage, false);
                    //回显消息
                    EventBus.getDefault().post(new SendLiveMessageRefreshLocalEvent(chatRoomTextMessage));
                } else {
                    // The team path runs only when X7Util.allIsNotKong accepts groupTid, the
                    // user's mid and luckyBagId, since all three form the LitePal lookup key.
                    if (X7Util.allIsNotKong(groupTid, X7UserDataManger.getUserBean().mid, luckyBagId)) {
                        //每个红包只能回三次消息
                        List<BlessingBagSendMessageTimesBean> beans = LitePal.where("groupTid = ? and mid = ? and luckyBagId = ?", groupTid, X7UserDataManger.getUserBean().mid, luckyBagId).find(BlessingBagSendMessageTimesBean.class);
                        if (beans.size() > 0) {
                            BlessingBagSendMessageTimesBean bean = beans.get(0);
                            // Example: with times at 3, a toast is shown and nothing is sent or
                            // counted. With times at 2, the message is sent and times becomes 3.
                            if (bean.times >= 3) {
                                ToastUtils.show(AppContextHolder.getString(R.string.x7_done_repeat_send_message));
                                return;
                            }
                        }

                        //发群消息回红包
                        IMMessage tipMessage = getLuckyBagTipMessage(text);
                        NIMClient.getService(MsgService.class).sendMessage(tipMessage, false);

                        //回显消息
                        EventBus.getDefault().post(new SendMessageRefreshLocalEvent(tipMessage));
                        // Counted only after the send call returns. If something above throws, the
                        // catch skips the count.
                        recordBlessingBagSendMessageTimes(beans);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.log(LogUtils.getStackTrace(e));
        }
    }

    /**
     * Builds a team tip message whose content is "nickname: reply". The remote extension carries
     * type "1", the bag owner's name and number 1.
     */
    private IMMessage getLuckyBagTipMessage(String msg) {
        String text = X7UserDataManger.getUserBean().getNickname() + ": " + msg;
        Map<String, Object> remoteExtension = new HashMap<>(1);
        remoteExtension.put("type", "1");
        remoteExtension.put("sender_nickname", x7BlessingBagOpenResultBean.getLuckyBagOwnerName());
        remoteExtension.put("number", 1);

        IMMessage message = MessageBuilder.createTipMessage(groupTid, SessionTypeEnum.Team);
        message.setContent(text);
        message.setRemoteExtension(remoteExtension);
        CustomMessageConfig config = new CustomMessageConfig();
        // The tip does not add to the unread count.
        config.enableUnreadCount = false;   //不要未读数
        message.setConfig(config);
        // The message is marked as sent, so the local echo posted right after does not appear
        // pending.
        message.setStatus(MsgStatusEnum.success);
        SendMessageUtils.appendPushConfig(message);
        return message;
    }

    /**
     * 根据奖励类型显示红包内容
     */
    private void setBlessingBagContent() {
        // A null award type returns before the owner name and notify text are set, so those views
        // keep their layout text.
        if (x7BlessingBagOpenResultBean.getAwardType() == null) {
            return;
        }

        // "0" hides both the content and review views. "1" and "3" show both and label the review
        // view. "2" shows only the content. "4" turns the review view into a gift-code copy link.
        // Any other value leaves visibility as in the layout.
        switch (x7BlessingBagOpenResultBean.getAwardType()) {
            case "0":
                x7DialogBlessingBagContentTv.setVisibility(View.GONE);
                x7DialogReceiveBlessingBagReviewTv.setVisibility(View.GONE);
                break;
            case "1":
            case "3":
                x7DialogBlessingBagContentTv.setVisibility(View.VISIBLE);
                x7DialogReceiveBlessingBagReviewTv.setVisibility(View.VISIBLE);
                x7DialogReceiveBlessingBagReviewTv.setText(AppContextHolder.getString(R.string.x7_im_user_center_review));
                break;
            case "2":
                x7DialogBlessingBagContentTv.setVisibility(View.VISIBLE);
                x7DialogReceiveBlessingBagReviewTv.setVisibility(View.GONE);
                break;
            case "4":
                setGiftReceive();
                break;
        }

        // Runs after the switch, so live results always hide the content view whatever the award
        // type.
        if ("LiveChatRoomMessageFragment".equals(from)) {
            x7DialogBlessingBagContentTv.setVisibility(View.GONE);
        }

        x7DialogReceiveBlessingBagDescTv.setText("“" + x7BlessingBagOpenResultBean.getLuckyBagOwnerName() + "”");
        String customNickname = x7BlessingBagOpenResultBean.customNickname;
        // A custom nickname is used when non-null and ArrayUtils.hasEmpty does not report it
        // empty; otherwise the owner's name is used. Both are shown in quotes.
        if (null != customNickname && !ArrayUtils.hasEmpty(customNickname)) {
            x7DialogReceiveBlessingBagDescTv.setText("“" + x7BlessingBagOpenResultBean.customNickname + "”");
        } else {
            x7DialogReceiveBlessingBagDescTv.setText("“" + x7BlessingBagOpenResultBean.getLuckyBagOwnerName() + "”");
        }
        x7DialogReceiveBlessingBagContentTv.setText(x7BlessingBagOpenResultBean.getAwardNotifyMsg());
    }

    /**
     * Shows the content view and makes the review text a copy link in angle brackets.
     */
    private void setGiftReceive() {
        x7DialogBlessingBagContentTv.setVisibility(View.VISIBLE);
        x7DialogReceiveBlessingBagReviewTv.setVisibility(View.VISIBLE);
        x7DialogReceiveBlessingBagReviewTv.setText("<" + AppContextHolder.getString(R.string.x7_im_copy_gift_code) + ">");

        x7DialogReceiveBlessingBagReviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);

                // When the extend info is null, a tap does nothing and shows no toast.
                if (x7BlessingBagOpenResultBean.getAwardExtendInfo() != null) {
                    //将getAwardExtendInfo()的信息复制到剪切板
                    clipboardManager.setText(x7BlessingBagOpenResultBean.getAwardExtendInfo());
                    ToastUtils.show(AppContextHolder.getContext().getString(R.string.x7_copy_successed));
                }
            }
        });
    }

    private void onclick() {
        // Opens the rule dialog with the bag's rule text; the two trailing arguments are passed as
        // empty strings.
        x7DialogReceiveBlessingBagRuleIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String luckyBagRuleDesc = x7BlessingBagOpenResultBean.getLuckyBagRuleDesc();
                DialogUtil.getInstance().showX7ImReceiveBlessingBagRuleDialog(activity, AppContextHolder.getString(R.string.x7_im_blessing_bag_rule), luckyBagRuleDesc, "", "");
            }
        });

        x7DialogReceiveBlessingBagKnowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog first. The reply below is still sent, because
                // sendThanksAitMessage does not use the handler that dismiss nulls.
                dismiss();

                if (XIM.ENVIRONMENT.isSdk()) {
                    if (!DEFAULT.equals(x7BlessingBagOpenResultBean.getAwardType())) {
                        List<X7BlessingBagOpenResultBean.QuickRepliesBean> quickReplies = x7BlessingBagOpenResultBean.getQuickReplies();
                        if (quickReplies != null && quickReplies.size() > 0) {
                            // Picks a random reply: nextInt(size) returns 0 to size-1, so with 3
                            // replies the index is 0, 1 or 2.
                            sendThanksAitMessage(quickReplies.get(new Random().nextInt(quickReplies.size())).getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Does one scroll step and schedules the next. Example with a best-luck record (boundary 4): 3
     * records fit the 3 rows, so nothing scrolls; 4 or more start the loop.
     */
    private void loopData() {
        if (x7BlessingBagOpenResultBean.getOpenLuckyBagRecords() == null) {
            return;
        } else {
            if (x7BlessingBagOpenResultBean.getOpenLuckyBagRecords().size() < recyclerviewItemSlipNumberBoundary) {
                return;
            }
        }

        // After dismiss the handler is null, so this check ends the loop.
        if (scrollSpeedLinearLayoutManger != null && handler != null && x7DialogReceiveBlessingBagRecordingRc != null) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Clears pending messages and runnables so only one scroll chain runs, even
                    // when the height listener calls loopData more than once.
                    handler.removeCallbacksAndMessages(null);
                    int lastVisible = scrollSpeedLinearLayoutManger.findLastVisibleItemPosition();
                    // Scrolls to one past the last fully or partly visible row, moving the list
                    // forward by a row.
                    x7DialogReceiveBlessingBagRecordingRc.smoothScrollToPosition(lastVisible + 1);
                    // Message 1 comes back to MyHandler, which calls loopData again after
                    // refresh_time * 1000 ms.
                    handler.sendEmptyMessageDelayed(1, refresh_time * 1000);
                }
            }, 0);
        }

    }

    /**
     * 自动显示下一个类型红包引导弹窗
     */
    private void autoShowNextBlessingDialog() {
        // Only dialogs opened from the tips path post the refresh event, carrying both limit
        // flags.
        if ("clickBlessingBagTips".equals(from)) {
            EventBus.getDefault().post(new RefreshBlessingBagTips(true, justAchieveUserReceiveLimit, justAchieveOfficialReceiveLimit));
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the dialog. what == 1
     * is the only message it acts on.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loopData();
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        // Clearing the queue and nulling the handler stop the scroll loop before the dialog
        // closes.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.dismiss();

        // Runs after super.dismiss, so whatever reacts to the event sees the dialog already
        // closed.
        autoShowNextBlessingDialog();
    }

    /**
     * The first reply stores a row with times 1; later replies add one to the first row found, for
     * example 1 becomes 2.
     */
    private void recordBlessingBagSendMessageTimes(List<BlessingBagSendMessageTimesBean> beans) {
        if (beans.isEmpty()) {
            //记录红包回复次数
            BlessingBagSendMessageTimesBean bean = new BlessingBagSendMessageTimesBean();
            bean.groupTid = groupTid;
            bean.luckyBagId = luckyBagId;
            bean.mid = X7UserDataManger.getUserBean().mid;
            bean.times = 1;
            bean.save();
        } else {
            //记录红包回复次数
            BlessingBagSendMessageTimesBean record = beans.get(0);
            record.times++;
            record.save();
        }
    }

    /**
     * Shows the best-luck record's name and award text above the list, or hides that block and its
     * icon. Skipped on the live path.
     */
    private void setBestLuckKingView() {
        if ("LiveChatRoomMessageFragment".equals(from)) {
            return;
        }

        if (isExistBestLuckKing) {
            x7ImBlessingBagReceiveRecordName.setText(bestLuckKingBean.getUsername());
            x7ImBlessingBagReceiveReward.setText(bestLuckKingBean.getAwardMsg());
            x7ImBlessingBagReceiveRecordBestLuckKingIconIv.setVisibility(View.VISIBLE);
            bestLuckKingCl.setVisibility(View.VISIBLE);
        } else {
            x7ImBlessingBagReceiveRecordBestLuckKingIconIv.setVisibility(View.GONE);
            bestLuckKingCl.setVisibility(View.GONE);
        }
    }

    /**
     * 如果第一条记录是最佳手气, 将其从列表取出单独展示
     */
    private void dealBlessingBagRecordsBeanList() {
        if (x7BlessingBagOpenResultBean != null
                && x7BlessingBagOpenResultBean.getOpenLuckyBagRecords() != null
                && x7BlessingBagOpenResultBean.getOpenLuckyBagRecords().size() > 0
                && IS_BEST_LUCK_KING.equals(x7BlessingBagOpenResultBean.getOpenLuckyBagRecords().get(0).getAwardType())) {
            bestLuckKingBean = x7BlessingBagOpenResultBean.getOpenLuckyBagRecords().remove(0);
            recyclerviewItemMaxNumber = EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_NUMBER;
            recyclerviewItemSlipNumberBoundary = EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_SLIP_NUMBER_BOUNDARY;
            isExistBestLuckKing = true;
        } else {
            recyclerviewItemMaxNumber = NOT_EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_NUMBER;
            recyclerviewItemSlipNumberBoundary = NOT_EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_SLIP_NUMBER_BOUNDARY;
            isExistBestLuckKing = false;
        }
    }

    /**
     * Sizes the list to exactly the visible rows, for example a 60 px item without best-luck gives
     * 60 * 4 = 240 px. The cast needs the list's parent to be a LinearLayout.
     */
    private class RecyclerviewItemItemHeightListener implements X7ReceiveBlessingBagRecordAdapter.OnRecyclerviewItemHeightListener {

        @Override
        public void setBlessingBagRecordsRecyclerview(int itemHeight) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) x7DialogReceiveBlessingBagRecordingRc.getLayoutParams();
            if (!isExistBestLuckKing) {
                layoutParams.height = itemHeight * NOT_EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_NUMBER;
            } else {
                layoutParams.height = itemHeight * EXIST_BEST_LUCK_KING_RECYCLERVIEW_ITEM_NUMBER;
            }
            x7DialogReceiveBlessingBagRecordingRc.setLayoutParams(layoutParams);
            // The height is fixed before scrolling starts, so the scroll to one past the last
            // visible row moves the list by one row.
            loopData();
        }
    }

}
