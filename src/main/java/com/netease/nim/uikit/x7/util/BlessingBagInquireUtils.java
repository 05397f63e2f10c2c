/*
 * Tracks lucky-bag state for group chats and keeps it in one lazily created singleton. The main
 * path pulls bag ids out of loaded chat messages and adds still-unclaimed bags from the local
 * table. It then asks the server for their status and writes the results to shared preferences,
 * the in-memory tip map, the local table and the per-team map of valid command bags. A second path
 * fetches per-group countdown bags over HTTP, keeps them in countDownBagsMap stamped with the
 * local receive time, and ages them on each read. Custom-notification observers remove bags from
 * tips and the table, and command bags are matched against user input, opened over HTTP and marked
 * claimed.
 */
package com.netease.nim.uikit.x7.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.recent.TeamMemberBlessingBagHelper;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.CountDownBlessingBagWithAmountBean;
import com.netease.nim.uikit.x7.bean.CountDownLuckyBagsBean;
import com.netease.nim.uikit.x7.bean.LuckyBagStatusListBean;
import com.netease.nim.uikit.x7.bean.TeamBlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessBagCommandBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagCountDownDetailBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagMessageBean;
import com.netease.nim.uikit.x7.bean.X7BlessingBagOpenResultBean;
import com.netease.nim.uikit.x7.bean.X7LuckyBagNotificationEvent;
import com.netease.nim.uikit.x7.bean.eventbus.AutoScrollSdkCommandEvent;
import com.netease.nim.uikit.x7.bean.eventbus.RefreshBlessingBagTips;
import com.netease.nim.uikit.x7.bean.eventbus.SetSendBlessingBagGifEvent;
import com.netease.nim.uikit.x7.bean.eventbus.SetSendBlessingBagStatusEvent;
import com.netease.nim.uikit.x7.db.dao.TeamBlessingBagMessageDao;
import com.netease.nim.uikit.x7.myinterface.BlessingBagInquireCallBack;
import com.netease.nim.uikit.x7.session.extension.BlessingBagAttachment;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.yunxin.utils.DialogUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Description : 查询福袋状态工具类
 */
public class BlessingBagInquireUtils {

    /**
     * Passed as the second argument to DialogUtil.showOpenBlessingBagDialog by
     * showOpenBlessingBagDialog below.
     */
    public static final String BLESSING_BAG_INQUIRE_UTILS = "BlessingBagInquireUtils";
    //消息远程扩展字段的key,值为1表示该群有倒计时福袋
    public static final String IS_COUNTDOWN_LUCKY_BAGS_TIPS = "isCountdownLuckyBagsTips";
    public static final String CUSTOM_NOTIFICATION = "CustomNotification";
    public static final String RECYCLER_VIEW_SLIDE = "RecyclerViewSlide";
    /**
     * Compared in inBlessBagPeriodOfValidity against milliseconds elapsed since a bag's
     * messageTime; 259200000 ms is 72 hours.
     */
    public static final long BLESS_BAG_VALIDITY_TIME_MILLS= 259200000;
    //图标状态=1表示服务器该群有福袋
    public static final String HAS_COUNT_DOWN_BAGS = "1";
    /**
     * Orders higher status first, and within equal status puts the newer messageTime first;
     * sortBlessingBagMessages and showOpenBlessingBagDialog rely on this order.
     */
    public static Comparator<TeamBlessingBagMessageBean> blessingBagByStatusThenTime = new Comparator<TeamBlessingBagMessageBean>() {

        @Override
        public int compare(TeamBlessingBagMessageBean p1, TeamBlessingBagMessageBean p2) {
            // The time difference stays a long and only its sign is returned, so a large gap
            // cannot overflow an int; e.g. p1.messageTime=200 and p2.messageTime=100 give
            // timeDiff=-100, so the result is -1 and p1 sorts first.
            long timeDiff = p2.messageTime - p1.messageTime;
            int statusDiff = p1.status - p2.status;
            //先按状态从大到小排，最上面为3
            if (statusDiff == 0) {
                //同状态下，消息从新到旧排
                return timeDiff < 0 ? -1 : (timeDiff == 0 ? 0 : 1);
            } else {
                // Negated so the larger status sorts first: p1.status=3 and p2.status=0 give
                // statusDiff=3, so the result is -3 and p1 comes first.
                return -statusDiff;
            }
        }
    };
    public boolean haveCountDownBlessingBagMessage = false;
    /**
     * Group tid from the server response maps to that group's countdown bags, sorted by countdown
     * ascending; created lazily in setGroupIdWithBagsBeans and pruned of expired bags by the
     * readers, all under the singleton's monitor.
     */
    public Map<String, List<CountDownLuckyBagsBean>> countDownBagsMap;
    /**
     * Session id maps to a first-join flag; isFirstJoinGroup treats a missing key as false.
     */
    private Map<String, Boolean> isFirstJoinGroupMap = new HashMap<>();
    //保存群聊天界面的一些状态,key = teamId
    private Map<String, Map<String, TeamBlessingBagMessageBean>> blessingBagBeanMap = new LinkedHashMap<>();
    /**
     * Team id maps to message uuids queued by addHasReadBlessingBagMessageUuid;
     * refreshHasReadBlessingBagDao deletes their table rows and then empties the queue.
     */
    private Map<String, List<String>> hasReadLuckyBag = new LinkedHashMap<>();
    /**
     * Session id maps to whether the bag tip should show; needShowBlessingBagTip treats a missing
     * key as true.
     */
    public  Map<String, Boolean> needShowTipMap = new HashMap<>();
    /**
     * volatile so double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile BlessingBagInquireUtils blessingBagInquireUtils;
    /**
     * Session ids that currently have live countdown bags; saveCountDownBagGroupIds mirrors this
     * list into shared preferences as a comma-joined string.
     */
    private List<String> groupIdList;
    /**
     * Rebuilt from groupIdList on every saveCountDownBagGroupIds call, e.g. ["a","b"] becomes
     * "a,b".
     */
    private String haveCountDownBagGroupIds;
    /**
     * Session ids whose tip message carried the countdown flag; saveGroupIds adds ids and nothing
     * here removes them.
     */
    private List<String> teamListFragmentGroupIds;
    /**
     * Key is teamId concatenated with the user's mid ("0" when the mid is empty), e.g. "t1" and
     * "42" give "t142"; values are command bags still unclaimed. saveBlessingBagInfo and
     * compareUserInput change these lists while holding this map's monitor.
     */
    public final Map<String, List<X7BlessBagCommandBean>> validBlessBagCommandMap = new HashMap<>();
    /**
     * Used as a stack: each register pushes a new observer at the end, and each unregister pops
     * and detaches the most recent one.
     */
    private final LinkedList<Observer<CustomNotification>> customNotificationObservers = new LinkedList<>();

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists, and
     * the second check inside the lock stops two threads from both creating one.
     */
    public static BlessingBagInquireUtils getInstance() {
        if (blessingBagInquireUtils == null) {
            synchronized (BlessingBagInquireUtils.class) {
                if (blessingBagInquireUtils == null) {
                    blessingBagInquireUtils = new BlessingBagInquireUtils();
                }
            }
        }
        return blessingBagInquireUtils;
    }

    private BlessingBagInquireUtils() {
    }


    /**
     * 从数据库中查詢理论上未领取状态的福袋，然后拉取服务器数据
     *
     * @param activity activity
     * @param teamId   teamId
     * @param type     为1时只把服务器已领取的状态写入sp,否则保存到提示和数据库
     */
    public void inquireBlessingBagWithDaoStates(Activity activity, String teamId, List<IMMessage> imMessages, int type, BlessingBagInquireCallBack callBack) {
        //未登录的理论上进不到里面
        if (StringUtils.isEmpty(X7UserDataManger.getUserBean().mid))
            return;
        // Only the synchronous part is covered by this catch; the HTTP callback later catches its
        // own exceptions.
        try {
            // Filled by getLuckyBagIds with luckyBagId to message in message order; a later
            // message with the same id replaces the earlier value.
            LinkedHashMap<String, IMMessage> tempBlessingBagMessage = new LinkedHashMap<>();
            //群聊消息中的福袋id
            String luckyBagIds = getLuckyBagIds(imMessages, tempBlessingBagMessage);
            // Both the id string and the map go down the chain; if no ids result after the table
            // step, the chain returns before any HTTP call and the callback is never invoked.
            getBlessingBagStateInfoWithDao(activity, teamId, luckyBagIds, tempBlessingBagMessage, type, callBack);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * 从数据库中查詢理论上未领取状态的福袋和服务器的福袋，然后比对，服务器优先级高
     *
     * @param activity activity
     * @param teamId   teamId
     * @param type     为1时只把服务器已领取的状态写入sp,否则保存到提示和数据库
     */
    private void getBlessingBagStateInfoWithDao(Activity activity, String teamId, String luckyBagIds, Map<String, IMMessage> tempBlessingBagMessage, int type, BlessingBagInquireCallBack callBack) {

        //得到需要查询的Ids
        GetNeedInquiryDaoLuckyBagIds getNeedInquiryDaoLuckyBagIds = new GetNeedInquiryDaoLuckyBagIds(teamId, luckyBagIds).invoke();
        // After invoke the id string holds the message ids plus unclaimed table ids not already
        // present. E.g. messages give "5,7" and the table has 7 and 9 at status 0 and 11 at status
        // 2; the result is "5,7,9", the map holds only 9, and row 11 is deleted.
        String needInquiryLuckyBagIds = getNeedInquiryDaoLuckyBagIds.getLuckyBagIds();
        Map<String, TeamBlessingBagMessageBean> blessingBagDaoMessageBeanMap = getNeedInquiryDaoLuckyBagIds.getBlessingBagDaoMessageBeanMap();
        inquiryLuckyBagStates(activity, needInquiryLuckyBagIds, tempBlessingBagMessage, type, callBack, blessingBagDaoMessageBeanMap, teamId);


    }


    /**
     * 请求从网络层拉取服务器的福袋状态信息
     *
     * @param luckyBagIds     luckyBagIds
     * @param imMessages      imMessages
     * @param blessingBagDaos blessingBagDaos
     */
    private void inquiryLuckyBagStates(Activity activity, String luckyBagIds, final Map<String, IMMessage> imMessages, final int type, final BlessingBagInquireCallBack blessingBagInquireCallBack, final Map<String, TeamBlessingBagMessageBean> blessingBagDaos, final String teamId) {
        //如果没有需要查询的福袋
        if (ArrayUtils.isEmpty(luckyBagIds))
            return;
        // The two-argument onSuccess is left empty; the result is handled in onSuccessForJava,
        // which also receives the HTTP code.
        YunXinHttpUtil.getInstance().blessingBagStateInfo(activity, luckyBagIds, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
            }

            @Override
            public void onSuccessForJava(Call call, int code, String result) {
                try {
                    // A non-200 reply is only logged, so the caller's callback is not invoked on
                    // this path.
                    if (code != 200) {
                        LogUtils.logError(result);
                    } else {
                        LuckyBagStatusListBean luckyBagStatusListBean = JsonParser.fromJson(
                                result, LuckyBagStatusListBean.class);
                        // A null parse result skips saving, and the callback is not invoked.
                        if (luckyBagStatusListBean != null) {
                            saveBlessingBagInfo(luckyBagStatusListBean, blessingBagDaos, imMessages, blessingBagInquireCallBack, type, teamId);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the caller's callback is never told.
                super.onFailure(call, e);
                e.printStackTrace();
                LogUtils.logError(LogUtils.getStackTraceString(e));
                LogUtils.logError("拉取群聊福袋的状态信息报错");
            }
        });

    }

    /**
     * Runs on the HTTP callback thread. Each server status is paired with a bean, taken first from
     * this load's messages and otherwise from the table rows; ids found in neither are skipped.
     * Command bags are then recorded as valid, and either only claimed states go to preferences
     * (type 1) or the bean goes to the tip map and the table. Finally the callback is posted to
     * the main thread, even when the list was empty.
     */
    private void saveBlessingBagInfo(LuckyBagStatusListBean luckyBagStatusListBean, Map<String, TeamBlessingBagMessageBean> blessingBagDaos, Map<String, IMMessage> imMessages, BlessingBagInquireCallBack blessingBagInquireCallBack, int type, String teamId) {
        List<LuckyBagStatusListBean.LuckyBagStatus> luckyBagStatusList = luckyBagStatusListBean.luckyBagStatusList;
        // A missing list returns without posting the callback.
        if (luckyBagStatusList == null) return;

        // Holding the lock for the whole loop keeps compareUserInput's removal from interleaving
        // with the additions made here.
        synchronized (validBlessBagCommandMap){
            for (LuckyBagStatusListBean.LuckyBagStatus luckyBagStatus : luckyBagStatusList) {
                TeamBlessingBagMessageBean messageBean = null;
                // Checking the message map first means a bag present in this load gets a freshly
                // built bean rather than its stored row.
                if (imMessages.containsKey(luckyBagStatus.luckyBagId)) {
                    //本次内存里面就有
                    messageBean = getTeamBlessingBagMessageBean(imMessages, luckyBagStatus);
                } else if (blessingBagDaos.containsKey(luckyBagStatus.luckyBagId)) {
                    //这次内存里没有已保存到dao库里
                    messageBean = blessingBagDaos.get(luckyBagStatus.luckyBagId);
                    if (messageBean == null) continue;
                    // Overwrites the status on the bean read from the table with the server's
                    // value.
                    messageBean.status = luckyBagStatus.status;
                }
                if (messageBean == null) continue;
                //是指令并且没有被领取
                if (X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND == messageBean.luckyBagThresholdType && (messageBean.status != 2&&ArrayUtils.isNotEmpty(messageBean.word,teamId))) {
                    saveNoRepeatValidCommand(teamId,messageBean.word, messageBean.luckyBagId,messageBean.messageUuid);
                }
                // With type 1 nothing goes to the tip map or the table; only server-claimed states
                // reach preferences.
                if (type == 1) {
                    //服务器返回已领取的，直接修改相关sp
                    if (luckyBagStatus.status == 2) {
                        saveLuckyBagStateToSp(messageBean);
                    }
                } else {
                    // The tip map keeps the first bean per luckyBagId, so this status only shows
                    // there if the id was not yet present.
                    saveBlessingBagForTips(messageBean);
                    TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).addNoRepetitionBlessingBagMessage(messageBean);
                }
            }
        }

        // Posted after the lock is released, so the callback runs on the main thread with all
        // writes done.
        AppContextHolder.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                blessingBagInquireCallBack.onSuccess();
            }
        });

    }

    /**
     * Stores the status under a key built from teamId, messageUuid, luckyBagId and threshold type;
     * refreshCommandBlessBagStatus builds its key with an empty messageUuid instead.
     */
    private void saveLuckyBagStateToSp(TeamBlessingBagMessageBean blessingBagMessageBean) {
        X7Util.getX7SharedPreferences().edit().putInt(X7SPKeyUtil.getInstance().getMsgViewHolderX7BlessingBagKey(blessingBagMessageBean.teamId,
                blessingBagMessageBean.messageUuid, blessingBagMessageBean.luckyBagId, blessingBagMessageBean.luckyBagThresholdType), blessingBagMessageBean.status).apply();
    }

    /**
     * Builds a bean from the in-memory message. A missing attachment or bag payload falls back to
     * an empty X7BlessingBagMessageBean, so the bean still carries the server status.
     */
    private TeamBlessingBagMessageBean getTeamBlessingBagMessageBean(Map<String, IMMessage> imMessages, LuckyBagStatusListBean.LuckyBagStatus luckyBagStatus) {
        IMMessage blessingBagMessage = imMessages.get(luckyBagStatus.luckyBagId);
        if (blessingBagMessage == null) return null;
        // The cast holds for messages collected by getLuckyBagIds, which only keeps messages
        // passing isBlessingBagMessage.
        BlessingBagAttachment attachment = (BlessingBagAttachment) blessingBagMessage.getAttachment();
        if (attachment == null) {
            LogUtils.logError("福袋的attachment为空");
        }
        X7BlessingBagMessageBean redBagMessage = null;
        if (attachment != null) {
            redBagMessage = attachment.getX7BlessingBagMessageBean();
        }
        if (redBagMessage == null) {
            redBagMessage = new X7BlessingBagMessageBean();
        }
        return new TeamBlessingBagMessageBean(blessingBagMessage, redBagMessage, luckyBagStatus.status, -1);
    }


    /**
     * 返回符合条件的luckyBagIds
     */
    private String getLuckyBagIds(List<IMMessage> imMessages, Map<String, IMMessage> tempBlessingBagMessage) {
        // Returns the bag ids comma-joined in message order and fills the map. Duplicates are
        // appended again, e.g. ids 5, 7, 5 give "5,7,5" while the map holds two keys.
        String luckyBagIds = "";
        for (IMMessage iMessage : imMessages) {
            if (TeamMemberBlessingBagHelper.isBlessingBagMessage(iMessage)) {
                BlessingBagAttachment attachment = (BlessingBagAttachment) iMessage.getAttachment();
                if (attachment == null) {
                    LogUtils.logError("福袋的attachment为空");
                    continue;
                }
                X7BlessingBagMessageBean redBagMessage = attachment.getX7BlessingBagMessageBean();
                if (redBagMessage == null) {
                    continue;
                }
                // Messages whose bag has an empty id are neither queried nor mapped.
                if (!ArrayUtils.isNotEmpty(redBagMessage.luckyBagId)) {
                    continue;
                }
                tempBlessingBagMessage.put(redBagMessage.luckyBagId, iMessage);
                if (ArrayUtils.isEmpty(luckyBagIds)) {
                    luckyBagIds = redBagMessage.luckyBagId;
                } else {
                    luckyBagIds += "," + redBagMessage.luckyBagId;
                }
            }
        }
        return luckyBagIds;
    }

    /**
     * Only the in-memory list changes here; the stored string is rewritten the next time
     * saveCountDownBagGroupIds runs.
     */
    private void removeSessionId(String sessionId) {
        if (groupIdList == null || !groupIdList.contains(sessionId)) {
            return;
        }
        groupIdList.remove(sessionId);
    }

    /**
     * Adds the session if absent, rebuilds the comma-joined string from the whole list, and writes
     * it to shared preferences.
     */
    private void saveCountDownBagGroupIds(String sessionId) {
        if (groupIdList == null) {
            groupIdList = new ArrayList<>();
        }
        if (!groupIdList.contains(sessionId)) {
            groupIdList.add(sessionId);
        }
        haveCountDownBagGroupIds = "";
        for (String groupId : groupIdList) {
            if (ArrayUtils.isEmpty(haveCountDownBagGroupIds)) {
                haveCountDownBagGroupIds = groupId;
            } else {
                haveCountDownBagGroupIds += "," + groupId;
            }
        }
        X7Util.getX7SharedPreferences().edit().putString(X7SPKeyUtil.getInstance().getHaveCountDownBlessingBagGroupId(), haveCountDownBagGroupIds).apply();

    }




    /**
     * 收到带倒计时福袋标记的提示消息时，拉取该群的倒计时福袋信息
     *  @param message                    message
     * @param blessingBagInquireCallBack blessingBagInquireCallBack
     */
    public void inquireGroupHaveBlessingBags(IMMessage message, final BlessingBagInquireCallBack blessingBagInquireCallBack) {
        //sdk环境直接跳过
        if (XIM.ENVIRONMENT.isSdk()) {
            // The SDK environment skips countdown lookups entirely.
            return;
        }
        if (ArrayUtils.isEmpty(message.getSessionId())){
            return;
        }
        //未登录的理论上进不到里面
        if (StringUtils.isEmpty(X7UserDataManger.getUserBean().mid))
            return;
        try {
            // Only tip messages are checked. The remote extension value must unbox to 1; a null or
            // non-Integer value throws, and the catch below logs it.
            if (MsgTypeEnum.tip != message.getMsgType()) {
                return;
            }
            Map<String, Object> map = message.getRemoteExtension();
            if (map == null || map.isEmpty()) return;
            if (map.containsKey(IS_COUNTDOWN_LUCKY_BAGS_TIPS) && (Integer) map.get(IS_COUNTDOWN_LUCKY_BAGS_TIPS) == 1) {
                // The flagged tip message triggers a countdown fetch for that session.
                getBlessingBagCountDownInfo(message.getSessionId(), blessingBagInquireCallBack);
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * Fetches countdown bags for one session; a non-200 reply is only logged, and the callback is
     * reached only through setGroupIdWithBagsBeans.
     */
    public void getBlessingBagCountDownInfo(String sessionId, final BlessingBagInquireCallBack blessingBagInquireCallBack) {
        YunXinHttpUtil.getInstance().blessingBagCountDownInfo(sessionId, new HttpCallback() {
            @Override
            public void onSuccess(Call call, String result) {
            }

            @Override
            public void onSuccessForJava(Call call, int code, String result) {
                try {
                    if (code != 200) {
                        LogUtils.logError(result);
                    } else {
                        setGroupIdWithBagsBeans(result, blessingBagInquireCallBack);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }

            }
        });
    }

    /**
     * Synchronized on the singleton, like the countdown readers. It parses a JSON array of
     * per-group details. For each group with bags it sorts by countdown ascending, stamps every
     * bag with the local time in seconds, and replaces that group's list. Groups returned with no
     * bags leave their old entry untouched. The callback runs on the calling thread, here the HTTP
     * thread.
     */
    public synchronized void setGroupIdWithBagsBeans(String result, BlessingBagInquireCallBack blessingBagInquireCallBack) {
        try {
            if (ArrayUtils.isEmpty(result)) {
                return;
            }
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                X7BlessingBagCountDownDetailBean bagCountDownDetailBean = JsonParser.fromJson(jsonArray.get(i).toString(), X7BlessingBagCountDownDetailBean.class);

                List<CountDownLuckyBagsBean> countDownLuckyBagsBeans = new ArrayList<>();
                // A null bag list throws; the catch then skips the remaining groups and the
                // callback.
                if (bagCountDownDetailBean != null && bagCountDownDetailBean.getCountDownLuckyBags().size() > 0) {
                    //按countdown排序
                    if (bagCountDownDetailBean.getCountDownLuckyBags().size() > 1) {
                        Collections.sort(bagCountDownDetailBean.getCountDownLuckyBags(), new Comparator<CountDownLuckyBagsBean>() {
                            @Override
                            public int compare(CountDownLuckyBagsBean o1, CountDownLuckyBagsBean o2) {
                                // Ascending order puts the soonest-expiring bag at index 0, which
                                // getCountDownLuckyBagsBean relies on when it checks only the
                                // head.
                                return o1.getCountdown() - o2.getCountdown();
                            }
                        });
                    }

                    //设置本次请求返回时的当前时间戳currentTime，客户用这个时间戳和现在的系统时间戳算倒计时。
                    for (CountDownLuckyBagsBean c : bagCountDownDetailBean.getCountDownLuckyBags()) {
                        // Remaining time is countdown minus seconds since this stamp; e.g.
                        // countdown 300 stamped at 1000 and read at 1120 leaves 180.
                        c.setCurrentTime((int) (System.currentTimeMillis() / 1000));
                        countDownLuckyBagsBeans.add(c);
                    }
                    if (countDownBagsMap == null) {
                        countDownBagsMap = new LinkedHashMap<>();
                    }
                    countDownBagsMap.put(bagCountDownDetailBean.getGroupChatGroupTid(), countDownLuckyBagsBeans);
                }
            }
            if (blessingBagInquireCallBack != null) {
                blessingBagInquireCallBack.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Drops expired bags from the head and returns the head with its remaining countdown, plus the
     * luckyBagAmount summed over all remaining bags. E.g. bags [countdown 60, amount 10] and
     * [countdown 300, amount 20] stamped at 1000 and read at 1100: the first is removed, and the
     * second returns countdown 200, stamp 1100 and total 20.
     */
    public synchronized CountDownBlessingBagWithAmountBean getCountDownLuckyBagsBean(String sessionId) {
        try {
            if (countDownBagsMap == null) {
                return null;
            }
            List<CountDownLuckyBagsBean> countDownLuckyBagsBeans = countDownBagsMap.get(sessionId);
            if (countDownLuckyBagsBeans != null && countDownLuckyBagsBeans.size() > 0) {

                // Ends because each pass either removes one element or returns.
                while (true) {
                    if (countDownLuckyBagsBeans.size() <= 0) {
                        break;
                    }
                    int totalAmount = 0;
                    long currentTime = (int) (System.currentTimeMillis() / 1000);
                    long timePass = currentTime - countDownLuckyBagsBeans.get(0).getCurrentTime();
                    if (timePass >= countDownLuckyBagsBeans.get(0).getCountdown()) {
                        countDownLuckyBagsBeans.remove(0);
                    } else {
                        for (CountDownLuckyBagsBean c : countDownLuckyBagsBeans) {
                            totalAmount += c.getLuckyBagAmount();
                        }
                        countDownBagsMap.put(sessionId, countDownLuckyBagsBeans);
                        CountDownLuckyBagsBean countDownLuckyBagsBean = countDownLuckyBagsBeans.get(0);
                        // Only the head is rebased; each other bag keeps its own stamp and
                        // countdown, which still give its correct remaining time.
                        countDownLuckyBagsBean.setCurrentTime(currentTime);
                        countDownLuckyBagsBean.setCountdown(countDownLuckyBagsBean.getCountdown() - (int) timePass);
                        // A live bag keeps this session in the stored group-id list.
                        saveCountDownBagGroupIds(sessionId);
                        return new CountDownBlessingBagWithAmountBean(countDownLuckyBagsBean, totalAmount);
                    }
                }
            }
            // Reached when the list is missing, empty or fully expired; the map may keep an empty
            // list for the session.
            removeSessionId(sessionId);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Records session ids whose tip message carries countdown flag 1, without any HTTP call. The
     * duplicate check runs before the message-type check.
     */
    public void saveGroupIds(IMMessage message) {
        if (ArrayUtils.isEmpty(message.getSessionId())) {
            return;
        }
        if (teamListFragmentGroupIds == null) {
            teamListFragmentGroupIds = new ArrayList<>();
        }
        if (teamListFragmentGroupIds.contains(message.getSessionId())) {
            return;
        }
        try {
            if (MsgTypeEnum.tip != message.getMsgType()) {
                return;
            }
            Map<String, Object> map = message.getRemoteExtension();
            if (map == null || map.isEmpty()) return;
            if (map.containsKey(IS_COUNTDOWN_LUCKY_BAGS_TIPS) && (Integer) map.get(IS_COUNTDOWN_LUCKY_BAGS_TIPS) == 1) {
                teamListFragmentGroupIds.add(message.getSessionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Returns the live list rather than a copy, so callers' changes affect this singleton.
     */
    public List<String> getTeamListFragmentGroupIds() {
        if (teamListFragmentGroupIds == null) {
            teamListFragmentGroupIds = new ArrayList<>();
        }
        return teamListFragmentGroupIds;
    }


    /**
     * Walks every bag, removes the expired ones, and rebases the live ones to now. It returns a
     * new list of the live bags, or null if none remain.
     */
    public synchronized List<CountDownLuckyBagsBean> getCountDownBags(String sessionId) {
        try {
            if (countDownBagsMap == null) {
                return null;
            }
            List<CountDownLuckyBagsBean> countDownLuckyBagsBeans = countDownBagsMap.get(sessionId);
            List<CountDownLuckyBagsBean> countDownLuckyBagsBeanList = new ArrayList<>();
            if (countDownLuckyBagsBeans != null && countDownLuckyBagsBeans.size() > 0) {
                for (int i = 0; i < countDownLuckyBagsBeans.size(); i++) {
                    long currentTime = (int) (System.currentTimeMillis() / 1000);
                    long timePass = currentTime - countDownLuckyBagsBeans.get(i).getCurrentTime();
                    // After removal, i-- makes the loop revisit the index that now holds the next
                    // element; e.g. [expired, live] removes index 0 and then checks the live bag
                    // at index 0.
                    if (timePass >= countDownLuckyBagsBeans.get(i).getCountdown()) {
                        countDownLuckyBagsBeans.remove(i);
                        i--;
                    } else {
                        CountDownLuckyBagsBean countDownLuckyBagsBean = countDownLuckyBagsBeans.get(i);
                        countDownLuckyBagsBean.setCurrentTime(currentTime);
                        countDownLuckyBagsBean.setCountdown(countDownLuckyBagsBean.getCountdown() - (int) timePass);
                        countDownLuckyBagsBeanList.add(countDownLuckyBagsBean);
                    }
                }
                if (countDownLuckyBagsBeans.size() > 0) {
                    saveCountDownBagGroupIds(sessionId);
                    // The map entry becomes the new list, which holds the same bean objects as the
                    // pruned original.
                    countDownBagsMap.put(sessionId, countDownLuckyBagsBeanList);
                } else {
                    // With every bag expired, the session leaves both the map and groupIdList.
                    countDownBagsMap.remove(sessionId);
                    removeSessionId(sessionId);
                }
                if (countDownLuckyBagsBeanList.size() > 0) {
                    return countDownLuckyBagsBeanList;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
        return null;
    }


    /**
     * 排序
     */
    public void sortBlessingBagMessages(List<TeamBlessingBagMessageBean> list) {
        // An empty list returns without sorting.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, blessingBagByStatusThenTime);
    }

    /**
     * 弹出可领取福袋的弹框，sdk中口令福袋自动输口令
     */
    public void showOpenBlessingBagDialog(Activity activity, String teamId) {
        // Acts only when table rows exist for the team and the user still has a user or official
        // chance today.
        List<TeamBlessingBagMessageBean> blessingBagMessageBeans = TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).findMessageByTeamId(teamId);
        if (blessingBagMessageBeans != null && blessingBagMessageBeans.size() > 0 && getInstance().hasOpenBlessingBagChance()) {
            // Sorting puts status 0 last but newest first among them, so the loop picks the newest
            // unclaimed bag that matches a branch.
            sortBlessingBagMessages(blessingBagMessageBeans);
            for (int i = 0; i < blessingBagMessageBeans.size(); i++) {
                TeamBlessingBagMessageBean bagMessageBean = blessingBagMessageBeans.get(i);
                //sdk自动输口令
                if (bagMessageBean.status == 0 && X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND == bagMessageBean.luckyBagThresholdType && XIM.ENVIRONMENT.isSdk()) {
                    AppContextHolder.getMainHandler().postDelayed(()->{
                        EventBus.getDefault().post(new AutoScrollSdkCommandEvent(bagMessageBean));
                    },1000);

                    return;
                }
                // Otherwise the first unclaimed non-command bag with hasOpen -1 opens the dialog
                // after 1000 ms; at most one action happens per call.
                if (bagMessageBean.status == 0 && bagMessageBean.hasOpen == -1 && X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND != bagMessageBean.luckyBagThresholdType) {
                    AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtil.getInstance().showOpenBlessingBagDialog(activity, BLESSING_BAG_INQUIRE_UTILS, true, bagMessageBean);
                        }
                    }, 1000);
                    return;
                }
            }
        }
    }

    /**
     * 用来外显群聊的福袋图标提示功能
     */
    public synchronized void saveBlessingBagForTips(TeamBlessingBagMessageBean blessingBagMessageBean) {
        if (blessingBagMessageBean == null) return;
        try {
            Map<String, TeamBlessingBagMessageBean> map = blessingBagBeanMap.get(blessingBagMessageBean.teamId);
            if (map == null) {
                //保持插入顺序
                map = new LinkedHashMap<>();
            }
            TeamBlessingBagMessageBean messageBean = map.get(blessingBagMessageBean.luckyBagId);
            if (messageBean == null) {
                map.put(blessingBagMessageBean.luckyBagId, blessingBagMessageBean);
                blessingBagBeanMap.put(blessingBagMessageBean.teamId, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * 用来外显群聊的福袋图标提示功能,返回未打开且未领取的福袋数量
     */
    public synchronized int getBlessingBagForTipsCount(String teamId) {

        try {
            if (ArrayUtils.isEmpty(teamId)) {
                return 0;
            }
            Map<String, TeamBlessingBagMessageBean> map = blessingBagBeanMap.get(teamId);
            int count = 0;
            if (map != null) {
                Set<String> luckyBagIds = map.keySet();
                for (String luckyBagId : luckyBagIds) {
                    TeamBlessingBagMessageBean teamBlessingBagMessageBean = map.get(luckyBagId);
                    if (teamBlessingBagMessageBean != null && teamBlessingBagMessageBean.hasOpen != 1 && teamBlessingBagMessageBean.status == 0) {
                        count++;
                    }
                }
                return count;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
            return 0;
        }
    }

    /**
     * 从福袋图标提示中移除指定的福袋
     */
    public synchronized void changeBlessingBagTipsCount(String teamId, List<String> luckyBagIds) {
        try {
            Map<String, TeamBlessingBagMessageBean> map = blessingBagBeanMap.get(teamId);
            if (map != null) {
                for (String luckyBagId : luckyBagIds) {
                    map.remove(luckyBagId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }


    /**
     * Sets hasOpen to 1 on every bean of the team, so getBlessingBagForTipsCount returns 0 while
     * the entries stay in place.
     */
    public synchronized void setBlessingBagHasRead(String teamId) {
        try {
            Map<String, TeamBlessingBagMessageBean> map = blessingBagBeanMap.get(teamId);
            if (map != null) {
                Set<String> luckyBagIds = map.keySet();
                for (String luckyBagId : luckyBagIds) {
                    TeamBlessingBagMessageBean teamBlessingBagMessageBean = map.get(luckyBagId);
                    if (teamBlessingBagMessageBean != null) {
                        teamBlessingBagMessageBean.hasOpen = 1;
                        map.put(luckyBagId, teamBlessingBagMessageBean);
                    }
                }
                blessingBagBeanMap.put(teamId, map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * With register false the callback argument is ignored and the newest observer is detached.
     * With register true a new observer is attached. Each notification's content lists bag ids,
     * which are removed from tips and deleted from the table. A RefreshBlessingBagTips event is
     * posted if any row was deleted, and the callback is then invoked.
     */
    public void registerCustomNotification(boolean register, final BlessingBagInquireCallBack blessingBagInquireCallBack) {
        if (!register) {
            // The caller unregisters with a new callback, so the latest registered observer is
            // the one removed.
            Observer<CustomNotification> registered = customNotificationObservers.pollLast();
            if (registered != null) {
                NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(registered, false);
            }
            return;
        }
        // The observer holds the callback only weakly, so a registered observer does not keep it
        // alive.
        final WeakReference<BlessingBagInquireCallBack> inquireCallBackWeakReference = new WeakReference<>(blessingBagInquireCallBack);
        Observer<CustomNotification> observer = new Observer<CustomNotification>() {
            @Override
            public void onEvent(CustomNotification customNotification) {
                String content = customNotification.getContent();
                boolean hasDeleteLuckyBag = false;
                try {
                    X7LuckyBagNotificationEvent messageEvent=JsonParser.fromJson(content, X7LuckyBagNotificationEvent.class);
                    if (messageEvent!=null&&messageEvent.getData()!=null&&messageEvent.getData().getLuckyBagIds()!=null){
                        // Tip entries are removed whether or not a table row is deleted for them.
                        changeBlessingBagTipsCount(customNotification.getSessionId(), messageEvent.getData().getLuckyBagIds());
                        for (String luckyBagId:messageEvent.getData().getLuckyBagIds()){
                            if (TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).deleteBlessingBagMessageByLuckyBagId(customNotification.getSessionId(), luckyBagId)) {
                                hasDeleteLuckyBag = true;
                            }
                        }
                        if (hasDeleteLuckyBag) {
                            EventBus.getDefault().post(new RefreshBlessingBagTips(false, false, false));
                        }
                        if (inquireCallBackWeakReference.get() != null) {
                            inquireCallBackWeakReference.get().onSuccess();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Pushed before attaching, so the stack order matches registration order for the LIFO
        // unregister.
        customNotificationObservers.add(observer);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(observer, true);
    }

    /**
     * Queues a message uuid for the team, skipping duplicates; refreshHasReadBlessingBagDao later
     * deletes the queued rows.
     */
    public void addHasReadBlessingBagMessageUuid(String teamId, String messageUuid) {
        try {
            List<String> cacheMap = hasReadLuckyBag.get(teamId);
            if (cacheMap == null) {
                cacheMap = new LinkedList<>();
            }
            //去重
            if (!cacheMap.contains(messageUuid)) {
                cacheMap.add(messageUuid);
                hasReadLuckyBag.put(teamId, cacheMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Deletes each queued uuid's table row and posts a refresh event if any were deleted. It then
     * resets the team's queue, so the same uuids are not processed again. An exception midway
     * leaves the queue as it was.
     */
    public void refreshHasReadBlessingBagDao(String teamId) {
        try {
            List<String> blessingBagMessageUuids = hasReadLuckyBag.get(teamId);
            if (blessingBagMessageUuids == null) return;
            if (blessingBagMessageUuids.size() < 1) return;
            boolean hasDeleteLuckyBag = false;
            for (String messageUuid : blessingBagMessageUuids) {
                if (TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).deleteBlessingBagMessageByUuid(teamId, messageUuid)) {
                    hasDeleteLuckyBag = true;
                }
            }
            if (hasDeleteLuckyBag) {
                EventBus.getDefault().post(new RefreshBlessingBagTips(false, false, false));
            }
            hasReadLuckyBag.put(teamId, new LinkedList<String>());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * True while either the user or the official chance for today remains.
     */
    public boolean hasOpenBlessingBagChance() {
        return hasOpenUserBlessingBagChance() || hasOpenOfficialBlessingBagChance();
    }

    /**
     * The key embeds today's local date as yyyy-MM-dd and defaults to 1, so a day with nothing
     * stored counts as having a chance; a stored 0 gives false.
     */
    public boolean hasOpenUserBlessingBagChance() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date today = new Date(System.currentTimeMillis());
        String time = simpleDateFormat.format(today);
        return X7Util.getX7SharedPreferences().getInt(X7SPKeyUtil.getInstance().getUserBlessingBagReceiveChanceKey(time), 1) == 1;
    }

    public boolean hasOpenOfficialBlessingBagChance() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date today = new Date(System.currentTimeMillis());
        String time = simpleDateFormat.format(today);
        return X7Util.getX7SharedPreferences().getInt(X7SPKeyUtil.getInstance().getOfficialBlessingBagReceiveChanceKey(time), 1) == 1;
    }

    /**
     * Writes both chance values under today's date keys with two separate apply calls.
     */
    public void setBlessingBagOpenChance(int userChance, int officialChance) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date today = new Date(System.currentTimeMillis());
        String time = simpleDateFormat.format(today);
        X7Util.getX7SharedPreferences().edit().putInt(X7SPKeyUtil.getInstance().getUserBlessingBagReceiveChanceKey(time), userChance).apply();
        X7Util.getX7SharedPreferences().edit().putInt(X7SPKeyUtil.getInstance().getOfficialBlessingBagReceiveChanceKey(time), officialChance).apply();
    }

    /**
     * Stores the per-session flag that needShowBlessingBagTip reads.
     */
    public void setNeedShowTip(String sessionId, boolean showTip) {
        if (ArrayUtils.isEmpty()) return;
        needShowTipMap.put(sessionId, showTip);
    }

    /**
     * A missing session key counts as true.
     */
    public boolean needShowBlessingBagTip(String sessionId) {
        if (!needShowTipMap.containsKey(sessionId)) {
            return true;
        }
        return needShowTipMap.get(sessionId);
    }

    public void setIsFirstJoinGroup(String sessionId, boolean isFirst) {
        isFirstJoinGroupMap.put(sessionId, isFirst);
    }

    /**
     * A missing session key counts as false.
     */
    public boolean isFirstJoinGroup(String sessionId) {
        return isFirstJoinGroupMap.get(sessionId) == null ? false : isFirstJoinGroupMap.get(sessionId);
    }

    /**
     * Adds a command bag under teamId plus mid unless a bag with the same word is already stored;
     * TextUtils.equals also treats two null words as equal. A second bag with an existing word is
     * ignored. A non-numeric luckyBagId throws NumberFormatException in parseInt, which is logged,
     * and nothing is stored.
     */
    public void saveNoRepeatValidCommand(String teamId, String word, String luckyBagId,String messageUUId){
        try {
            //如果未登录
            String mid = ArrayUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) ? X7UserDataManger.getUserBean().mid : "0";
            List<X7BlessBagCommandBean> commandBeans = validBlessBagCommandMap.get(teamId+mid);
            if (commandBeans!=null){
                for (X7BlessBagCommandBean bagCommandBean:commandBeans){
                    if (TextUtils.equals(bagCommandBean.word,word)){
                        return;
                    }
                }
                commandBeans.add(new X7BlessBagCommandBean(Integer.parseInt(luckyBagId), word));


            }else{
                commandBeans = new ArrayList<>();
                commandBeans.add(new X7BlessBagCommandBean(Integer.parseInt(luckyBagId), word));
            }
            validBlessBagCommandMap.put(teamId+mid, commandBeans);
        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Looks up the session's command bags and uses TeamMemberBlessingBagHelper.commandCompare to
     * pick the one matching the input. It then sends the trimmed input to open it. On a 200 reply
     * that parses, the result dialog shows on the main thread, the bag leaves the valid list, and
     * its claimed state is stored. Other replies are dropped silently.
     */
    public void compareUserInput(final Activity activity,final String sessionId,String input){
        try {
            //如果未登录
            String mid = ArrayUtils.isNotEmpty(X7UserDataManger.getUserBean().mid) ? X7UserDataManger.getUserBean().mid : "0";
            final List<X7BlessBagCommandBean> commandBeansForTeam = BlessingBagInquireUtils.getInstance().validBlessBagCommandMap.get(sessionId + mid);
            if (commandBeansForTeam == null) {
                return;
            }
            if (commandBeansForTeam.size() <= 0) {
                return;
            }
            final X7BlessBagCommandBean commandBean = TeamMemberBlessingBagHelper.commandCompare(input, commandBeansForTeam);
            if (commandBean == null) {
                return;
            }
            // The open request sends the trimmed input, while matching above used the raw input.
            YunXinHttpUtil.getInstance().openBlessingBag(activity, commandBean.luckyBagId+ "", input.trim(), new HttpCallback() {
                @Override
                public void onSuccess(Call call, String result) {

                }

                @Override
                public void onSuccessForJava(Call call, int code, String result) {
                    try {
                        if (code != 200) {
                        } else {
                            if (ArrayUtils.isEmpty(result)) return;
                            X7BlessingBagOpenResultBean bagOpenResultBean = JsonParser.fromJson(result, X7BlessingBagOpenResultBean.class);
                            if (bagOpenResultBean == null) return;
                            // An empty owner name falls back to the localized official label.
                            bagOpenResultBean.setLuckyBagOwnerName(ArrayUtils.isNotEmpty(bagOpenResultBean.getLuckyBagOwnerName()) ? bagOpenResultBean.getLuckyBagOwnerName() : AppContextHolder.getString(R.string.x7_im_official));

                            AppContextHolder.getMainHandler().post(() -> {
                                // The fragment tag is "LiveChatRoomMessageFragment" only in the
                                // market environment in landscape, otherwise
                                // "teamMessageFragment".
                                DialogUtil.getInstance().showReceiveBlessingBagResultDialog(activity, bagOpenResultBean, sessionId, X7BlessingBagMessageBean.LUCKY_BAG_TYPE_OFFICIAL, X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND,XIM.ENVIRONMENT.isMarket()&&AppContextHolder.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE?"LiveChatRoomMessageFragment":"teamMessageFragment",commandBean.luckyBagId + "");
                                // Same lock as the additions in saveBlessingBagInfo.
                                synchronized (validBlessBagCommandMap) {
                                    commandBeansForTeam.remove(commandBean);
                                }
                                refreshCommandBlessBagStatus(sessionId,commandBean.luckyBagId);
                            });
                        }
                    } catch (Exception e) {
                        LogUtils.logError(LogUtils.getStackTraceString(e));
                    }
                }
            });

        } catch (Exception e) {
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Marks a command bag claimed (status 2) in preferences under a key with an empty messageUuid,
     * and in the table row found by command lookup. It then posts the two send-state events.
     */
    public void refreshCommandBlessBagStatus(String sessionId,int luckyBagId){
        X7Util.getX7SharedPreferences().edit().putInt(X7SPKeyUtil.getInstance().getMsgViewHolderX7BlessingBagKey(sessionId,"", luckyBagId + "", X7BlessingBagMessageBean.LUCKY_BAG_TYPE_COMMAND),2).apply();
        TeamBlessingBagMessageBean bean = TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).findCommandBlessingBagWithCommand(sessionId, luckyBagId + "");
        if (bean!=null){
            TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).updateBlessingBagReceiveStatusByLuckyBagId(sessionId, bean.luckyBagId, 2);

        }
        EventBus.getDefault().post(new SetSendBlessingBagGifEvent());
        EventBus.getDefault().post(new SetSendBlessingBagStatusEvent());
    }

    /**
     * True while less than 72 hours have passed since messageTime; e.g. a bag sent one hour ago
     * gives true.
     */
    public boolean inBlessBagPeriodOfValidity(TeamBlessingBagMessageBean teamBlessingBagMessageBean){
        return System.currentTimeMillis() - teamBlessingBagMessageBean.messageTime < BLESS_BAG_VALIDITY_TIME_MILLS;
    }

    /**
     * Collects unclaimed table bags to query alongside the message ids; invoke must run before the
     * getters, or they return the original ids and an empty map.
     */
    private static class GetNeedInquiryDaoLuckyBagIds {
        private String teamId;
        private String luckyBagIds;
        private Map<String, TeamBlessingBagMessageBean> blessingBagDaoMessageBeanMap = new LinkedHashMap<>();

        public GetNeedInquiryDaoLuckyBagIds(String teamId, String luckyBagIds) {
            this.teamId = teamId;
            this.luckyBagIds = luckyBagIds;
        }

        public String getLuckyBagIds() {
            return luckyBagIds;
        }

        public Map<String, TeamBlessingBagMessageBean> getBlessingBagDaoMessageBeanMap() {
            return blessingBagDaoMessageBeanMap;
        }

        public GetNeedInquiryDaoLuckyBagIds invoke() {
            // An empty teamId or an empty table leaves the ids unchanged.
            if (ArrayUtils.isEmpty(teamId)) {
                return this;
            }

            List<TeamBlessingBagMessageBean> daoMessages = TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).findMessageByTeamId(teamId);
            if (daoMessages == null || daoMessages.size() <= 0) {
                return this;
            }
            for (int i = 0; i < daoMessages.size(); i++) {
                TeamBlessingBagMessageBean bagMessageBean = daoMessages.get(i);
                // Wrapping both sides in commas avoids partial matches; e.g. ",1,123," does not
                // contain ",12,". Rows whose ids already came from messages are skipped before the
                // status check, so they are neither mapped nor deleted.
                if (("," + luckyBagIds + ",").contains("," + bagMessageBean.luckyBagId + ",")) {
                    continue;
                }
                //只查询数据库中还未领取的福袋
                if (bagMessageBean.status == 0) {
                    if (ArrayUtils.isEmpty(luckyBagIds)) {
                        luckyBagIds = bagMessageBean.luckyBagId;
                    } else {
                        luckyBagIds += "," + bagMessageBean.luckyBagId;
                    }
                    blessingBagDaoMessageBeanMap.put(bagMessageBean.luckyBagId, bagMessageBean);
                } else {
                    //非未领取状态的就删除
                    TeamBlessingBagMessageDao.getInstance(NimUIKit.getContext()).deleteBlessingBagMessageByUuid(teamId, bagMessageBean.messageUuid);
                }
            }
            return this;
        }
    }

}
