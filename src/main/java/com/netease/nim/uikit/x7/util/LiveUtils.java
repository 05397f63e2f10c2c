/*
 * Keeps the lucky-bag state of the current live room in one process-wide instance: a countdown
 * list of bags ordered by remaining seconds, and a deduplicated list of bag ids that can be
 * opened. Chatroom custom messages enter through receiveCustomTips, and a full HTTP fetch through
 * getLiveBlessingBagInfo feeds setRoomLuckyBagsBeans. Merging fetched data, adding ids from a
 * message and removing ids each post a RefreshLiveBlessingBagTipsEvent so listeners re-read the
 * lists through the getters or getLiveCountDownLuckyBagsBean; resetLuckyBag clears both lists.
 */
package com.netease.nim.uikit.x7.util;

import android.content.SharedPreferences;

import com.netease.nim.uikit.x7.bean.CanOpenLuckyBagsBean;
import com.netease.nim.uikit.x7.bean.LiveCountDownLuckyBagsBean;
import com.netease.nim.uikit.x7.bean.X7LuckyBagsInfoBean;
import com.netease.nim.uikit.x7.bean.eventbus.RefreshLiveBlessingBagTipsEvent;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.x7market.component_base.bean.im.ChatroomLuckyBagStateChangeEventBean;
import com.weldania.x7market.component_base.bean.im.X7LiveCustomMessageBean;
import com.weldania.x7market.component_base.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LiveUtils {

    private static volatile LiveUtils liveUtils;
    SharedPreferences sp = X7Util.getX7SharedPreferences();

    //直播间实时人气
    public static final String TYPE_LIVE_POPULARITY = "1";
    //鲜花数量增加
    public static final String TYPE_LIVE_FLOWER_COUNT = "2";
    //直播间开播状态切换
    public static final String TYPE_LIVE_STATUS = "3";
    //福袋状态切换
    public static final String TYPE_LIVE_LUCKY_BAG = "4";

    //用于在直播间显示倒计时的福袋
    private List<LiveCountDownLuckyBagsBean> countDownLuckyBags = new LinkedList<>();
    //用于在直播间显示可领取福袋数量的福袋
    private List<String> canOpenLuckyBagsId = new LinkedList<>();
    /**
     * State flags of a lucky-bag change message, compared as strings in receiveLuckyBagTips; of
     * the message type codes above, receiveCustomTips acts only on TYPE_LIVE_LUCKY_BAG.
     */
    public static final String TYPE_COUNT_DOWN = "0";
    public static final String TYPE_CAN_RECEIVE = "1";
    public static final String TYPE_RECEIVE_FINISHED = "2";

    /**
     * Double-checked lazy creation; the volatile field lets other threads see the fully built
     * instance.
     */
    public static LiveUtils getInstance() {
        if (liveUtils == null) {
            synchronized (LiveUtils.class) {
                if (liveUtils == null) {
                    liveUtils = new LiveUtils();
                }
            }
        }
        return liveUtils;
    }

    private LiveUtils() {

    }


    private void receiveLuckyBagTips(X7LiveCustomMessageBean liveCustomMessagebean,String liveId) {
        final ChatroomLuckyBagStateChangeEventBean bagStateChangeEventBean = liveCustomMessagebean.getData().getChatroomLuckyBagStateChangeEvent();

        switch (bagStateChangeEventBean.getStateFlag()) {
            //添加到个人直播倒计时列表
            case TYPE_COUNT_DOWN:
                // A new countdown bag triggers a refetch of the whole room state instead of using
                // the ids in the message, and only when the message lists at least one id.
                if (bagStateChangeEventBean.getLuckyBagIds().size() > 0) {
                    getLiveBlessingBagInfo(liveId);
                }
                break;
            //添加到可领福袋数量红点里
            case TYPE_CAN_RECEIVE:
                saveCanOpenLuckyBagId(bagStateChangeEventBean.getLuckyBagIds());
                break;
            //福袋已不可领
            case TYPE_RECEIVE_FINISHED:
                //将不可领状态延迟5秒删除
                AppContextHolder.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 5000 ms after the finished message on the main handler; until then
                        // the ids stay in the can-open list and still count.
                        deleteCanOpenLuckyBagId(bagStateChangeEventBean.getLuckyBagIds());
                    }
                }, 5000);
                break;
            default:

                break;
        }
    }

    //用于在直播间显示倒计时的福袋
    private void saveLiveCountDownLuckyBagData(X7LuckyBagsInfoBean luckyBagsInfoBean) {
        try {
            // A null or empty countdown list returns early and keeps the previous countdown list
            // as it was.
            if (luckyBagsInfoBean.getCountDownLuckyBags() == null) return;

            if (luckyBagsInfoBean.getCountDownLuckyBags().size() < 1) return;

            // The bean's own list is sorted ascending by countdown when it has more than one
            // entry, e.g. 120, 30, 90 become 30, 90, 120, so index 0 ends soonest.
            List<LiveCountDownLuckyBagsBean> countDownLuckyBags = new ArrayList<>();
            //将数据按倒计时时间顺序来排列
            if (luckyBagsInfoBean.getCountDownLuckyBags().size() > 1)
                Collections.sort(luckyBagsInfoBean.getCountDownLuckyBags(), new Comparator<LiveCountDownLuckyBagsBean>() {
                    @Override
                    public int compare(LiveCountDownLuckyBagsBean o1, LiveCountDownLuckyBagsBean o2) {
                        return o1.getCountdown() - o2.getCountdown();
                    }
                });

            // Stamps each bag with now in seconds; getLiveCountDownLuckyBagsBean subtracts this
            // stamp to find elapsed time.
            for (LiveCountDownLuckyBagsBean countDownLuckyBagsBean : luckyBagsInfoBean.getCountDownLuckyBags()) {
                //为了在客户端算出倒计时，记录当前时间
                countDownLuckyBagsBean.setCurrentTime((int) (System.currentTimeMillis() / 1000));
                countDownLuckyBags.add(countDownLuckyBagsBean);
            }
            // The whole list is replaced, not merged, so bags missing from this fetch drop out.
            this.countDownLuckyBags.clear();
            this.countDownLuckyBags.addAll(countDownLuckyBags);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    //用于在直播间显示可领取福袋数量的福袋
    private void saveCanReceiveLuckyBagId(X7LuckyBagsInfoBean luckyBagsInfoBean) {
        try {
            if (luckyBagsInfoBean.getCanOpenLuckyBags() == null) return;

            if (luckyBagsInfoBean.getCanOpenLuckyBags().size() < 1) return;

            // Unlike the countdown list this one is merged: fetched ids are appended if absent and
            // existing ids are never removed here.
            for (CanOpenLuckyBagsBean canOpenLuckyBagsBean : luckyBagsInfoBean.getCanOpenLuckyBags()) {
                //去重处理
                if (canOpenLuckyBagsId.contains(canOpenLuckyBagsBean.getLuckyBagId())) continue;

                canOpenLuckyBagsId.add(canOpenLuckyBagsBean.getLuckyBagId());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    private void saveCanOpenLuckyBagId(List<String> luckyBagIds) {
        try {
            if (luckyBagIds == null) return;

            if (luckyBagIds.size() < 1) return;

            for (String luckyBagId : luckyBagIds) {
                //去重处理
                if (canOpenLuckyBagsId.contains(luckyBagId)) continue;

                LogUtils.logInfo("luckyBagId:" + luckyBagId);
                canOpenLuckyBagsId.add(luckyBagId);
            }
            //收到数据发送刷新事件
            EventBus.getDefault().post(new RefreshLiveBlessingBagTipsEvent());

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    public List<LiveCountDownLuckyBagsBean> getCountDownLuckyBags() {
        return countDownLuckyBags;
    }

    public List<String> getCanOpenLuckyBagsId() {
        return canOpenLuckyBagsId;
    }

    /**
     * Entry point for chatroom custom messages; liveId is only used when a countdown change needs
     * a refetch.
     */
    public void receiveCustomTips(X7LiveCustomMessageBean liveCustomMessagebean, String liveId) {
        if (liveCustomMessagebean == null) return;
        switch (liveCustomMessagebean.getType()) {
            case TYPE_LIVE_LUCKY_BAG:
                receiveLuckyBagTips(liveCustomMessagebean,liveId);
                break;
            default:
                break;
        }
    }

    public void resetLuckyBag(){
        countDownLuckyBags.clear();
        canOpenLuckyBagsId.clear();
    }

    /**
     * 获取直播间福袋信息数据
     */
    public void getLiveBlessingBagInfo(String roomId) {
        // Skips blank room ids; the reply is handled in onSuccessForJava, where only code 200
        // bodies reach setRoomLuckyBagsBeans and others are logged.
        if (ArrayUtils.isEmpty(roomId)) return;

        YunXinHttpUtil.getInstance().inquiryLiveLuckyBagInfo(roomId, new HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call response, String data) {

            }

            @Override
            public void onSuccessForJava(okhttp3.Call response, int code, String data) {
                try {
                    if (code != 200) {
                        LogUtils.logError(data);
                        return;
                    }

                    setRoomLuckyBagsBeans(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logError(LogUtils.getStackTraceString(e));
                }
            }
        });
    }

    /**
     * Synchronized with getLiveCountDownLuckyBagsBean so the countdown list is not replaced while
     * that method walks it. The event is posted even if both lists were empty and left unchanged.
     */
    public synchronized void setRoomLuckyBagsBeans(String data) {
        try {
            if (ArrayUtils.isEmpty(data)) return;
            X7LuckyBagsInfoBean luckyBagsBeans = JsonParser.fromJson(data, X7LuckyBagsInfoBean.class);
            if (luckyBagsBeans == null) return;
            saveLiveCountDownLuckyBagData(luckyBagsBeans);
            saveCanReceiveLuckyBagId(luckyBagsBeans);
            //收到数据发送刷新事件
            EventBus.getDefault().post(new RefreshLiveBlessingBagTipsEvent());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    public void deleteCanOpenLuckyBagId(List<String> luckyBagIds) {
        try {
            if (luckyBagIds == null) return;

            if (luckyBagIds.size() < 1) return;

            for (String id : luckyBagIds) {
                // Both adding paths skip duplicates, so each id appears at most once and one
                // remove clears it; ids not present are ignored.
                canOpenLuckyBagsId.remove(id);
            }

            //删除数据发送刷新事件
            EventBus.getDefault().post(new RefreshLiveBlessingBagTipsEvent());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }
    }

    /**
     * Returns the first bag still counting, or null when none is left; expired bags at the head
     * are removed on the way.
     */
    public synchronized LiveCountDownLuckyBagsBean getLiveCountDownLuckyBagsBean() {
        try {
            if (countDownLuckyBags.size() <= 0) return null;

            while (countDownLuckyBags.size() > 0) {
                LiveCountDownLuckyBagsBean liveCountDownLuckyBagsBean = countDownLuckyBags.get(0);
                //剩余时间 = 倒计时 - 从记录时间到现在经过的时间
                //只有经过的时间超过倒计时时间才让它从倒计时队列中删除
                long currentTime = (int) (System.currentTimeMillis() / 1000);
                // Example: countdown 60 stamped at 1000 and now 1020 gives passed 20, so the bag
                // is returned with countdown 40 and stamp 1020; at now 1070 passed would be 70 and
                // it is removed.
                long passedTime = currentTime - liveCountDownLuckyBagsBean.getCurrentTime();
                boolean stillCounting = passedTime < liveCountDownLuckyBagsBean.getCountdown();
                //倒计时还未结束，返回该福袋
                if (stillCounting) {
                    //倒计时重置起点时间
                    liveCountDownLuckyBagsBean.setCurrentTime(currentTime);
                    // Rebasing the stamp and countdown keeps later calls correct, since each
                    // computes elapsed time from the last stamp.
                    liveCountDownLuckyBagsBean.setCountdown(liveCountDownLuckyBagsBean.getCountdown() - (int) passedTime);
                    return liveCountDownLuckyBagsBean;
                }

                countDownLuckyBags.remove(liveCountDownLuckyBagsBean);
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
            return null;
        }
    }
}
