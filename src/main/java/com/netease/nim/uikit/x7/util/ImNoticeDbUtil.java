/*
 * Reconciles a fetched list of group notices for one session with locally stored NoticeUpdateBean
 * rows through LitePal, and picks the notice to show on top. getTopShowNoticeBeanAndUpdate walks
 * the list: new ids are saved via saveDataToDb, known ids go through updateDbNotice, then
 * deleteOldNotice drops rows whose ids were not fetched and a NoticeUpdateEvent is posted. The
 * first notice in list order that qualifies becomes the top one, since each helper only fills it
 * while it is still null.
 */
package com.netease.nim.uikit.x7.util;

import com.netease.nim.uikit.x7.bean.NoticeUpdateBean;
import com.netease.nim.uikit.x7.bean.eventbus.NoticeUpdateEvent;
import com.netease.nim.uikit.x7.bean.team.X7ImNewGroupNoticeBean;
import com.weldania.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class ImNoticeDbUtil {
    public static volatile ImNoticeDbUtil imNoticeDbUtils;

    /**
     * Lazily created once; the volatile field and class lock make concurrent first calls see a
     * single instance.
     */
    public static ImNoticeDbUtil getInstance() {
        if (imNoticeDbUtils == null) {
            synchronized (ImNoticeDbUtil.class) {
                if (imNoticeDbUtils == null) {
                    imNoticeDbUtils = new ImNoticeDbUtil();
                }
            }
        }
        return imNoticeDbUtils;
    }

    private ImNoticeDbUtil() {
    }

    /**
     * 从服务器数据中获取最新的显示公告弹窗
     */
    public X7ImNewGroupNoticeBean getTopShowNoticeBeanAndUpdate(List<X7ImNewGroupNoticeBean> getNoticeDataList, String sessionId) {
        // Any exception, such as a null list or a non-numeric time string, jumps to the catch;
        // then neither stale-row cleanup nor the event happens, and whatever top notice was chosen
        // so far is returned.
        X7ImNewGroupNoticeBean topShowNoticeBean = null;
        try {
            // Collects every fetched id so deleteOldNotice can tell which stored rows were not
            // returned this time.
            ArrayList<String> noticeIdList = new ArrayList<>();
            for (X7ImNewGroupNoticeBean noticeBean : getNoticeDataList) {
                noticeIdList.add(noticeBean.relation_id);
                List<NoticeUpdateBean> noticeUpdates = LitePal.where("sessionId = ? and notice_id = ?", sessionId, noticeBean.relation_id).find(NoticeUpdateBean.class);
                if (noticeUpdates != null && !noticeUpdates.isEmpty()) {//查询数据库有数据，说明这个公告已经不是第一次拉取了，对其进行更新判断

                    topShowNoticeBean = updateDbNotice(topShowNoticeBean, noticeBean, noticeUpdates);
                } else {//数据库中没有数据，表示这条id的公告是第一次出现

                    if (topShowNoticeBean == null) topShowNoticeBean = noticeBean;//尚无要显示的公告时，取这条新公告

                    saveDataToDb(noticeBean, sessionId);
                }
            }
            //保存数据到数据库后，将过期的公告选择删除掉
            deleteOldNotice(noticeIdList, sessionId);
            //清除了过期公告后立即发送已读状态更新事件
            EventBus.getDefault().post(new NoticeUpdateEvent(true, sessionId));
            return topShowNoticeBean;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logError(LogUtils.getStackTraceString(e));
        }

        return topShowNoticeBean;
    }

    /**
     * 数据库中存在的这条公告无论如何都不是第一次出现，只有根据id还存在的数据，才能保留数据库中未读，已显示等状态，所以这里是要替换顶部新公告数据的地方
     */
    private X7ImNewGroupNoticeBean updateDbNotice(X7ImNewGroupNoticeBean topShowNoticeBean,
                                                  X7ImNewGroupNoticeBean noticeBean, List<NoticeUpdateBean> noticeUpdates) {

        // An already known notice becomes the top candidate only if its stored is_top_notice is
        // not "-1", it has not been clicked, and no earlier notice was picked.
        if (!"-1".equals(noticeUpdates.get(0).is_top_notice) && !noticeUpdates.get(0).topNoticeHasClick && topShowNoticeBean == null) {

            topShowNoticeBean = noticeBean;
        }
        //判断最后编辑时间，获取时间大于更新的策略执行更新
        boolean editTimeChange = Long.parseLong(noticeBean.edit_time) > Long.parseLong(noticeUpdates.get(0).read_time);

        // Times are compared as numbers, e.g. edit_time "1700" against stored read_time "1600"
        // counts as edited; equal values do not.
        if (editTimeChange) {
            //公告在上次阅读后被编辑过，重置为未读状态
            noticeUpdates.get(0).edit_time = noticeBean.edit_time;
            noticeUpdates.get(0).hasRead = false;
            noticeUpdates.get(0).is_top_notice = noticeBean.is_top_notice;//赋值最新置顶状态
            noticeUpdates.get(0).topNoticeHasClick = false;
            // read_time moves to now in seconds, so a later fetch with the same edit_time is
            // compared against this new time.
            noticeUpdates.get(0).read_time = String.valueOf((int) (System.currentTimeMillis() / 1000));//更新这个数据库已读状态的时候，更新一次阅读时间

            noticeUpdates.get(0).save();
            if (topShowNoticeBean == null) topShowNoticeBean = noticeBean;
        }
        return topShowNoticeBean;
    }

    /**
     * 删除过期的公告数据
     */
    private void deleteOldNotice(ArrayList<String> noticeIdList, String sessionId) {
        // An empty fetch means the session has no notices, so all its stored rows are removed.
        if (noticeIdList.isEmpty()) {
            LitePal.deleteAll(NoticeUpdateBean.class, "sessionId = ?", sessionId);
        } else {
            List<NoticeUpdateBean> allAddedNoticeList = LitePal.where("sessionId = ?", sessionId).find(NoticeUpdateBean.class);
            for (NoticeUpdateBean noticeUpdateBean : allAddedNoticeList) {
                if (!noticeIdList.contains(noticeUpdateBean.notice_id)) {//说明不再拉取到这条，说明这条公告过期了
                    LitePal.deleteAll(NoticeUpdateBean.class, "sessionId = ? and notice_id = ?", sessionId, noticeUpdateBean.notice_id);
                }
            }
        }
    }

    /**
     * 保存数据到数据库
     */
    private void saveDataToDb(X7ImNewGroupNoticeBean noticeBean, String sessionId) {
        //把查询不到的新公告存到本地数据库
        NoticeUpdateBean noticeUpdateBean = new NoticeUpdateBean();
        noticeUpdateBean.edit_time = noticeBean.edit_time;
        noticeUpdateBean.notice_id = noticeBean.relation_id;
        noticeUpdateBean.sessionId = sessionId;
        noticeUpdateBean.is_top_notice = noticeBean.is_top_notice;
        noticeUpdateBean.hasRead = false;
        noticeUpdateBean.topNoticeHasClick = false;
        noticeUpdateBean.read_time = String.valueOf((int) (System.currentTimeMillis() / 1000));

        // saveOrUpdate with the session and id conditions updates a matching row if one exists
        // instead of adding a duplicate.
        noticeUpdateBean.saveOrUpdate("sessionId = ? and notice_id=?", noticeUpdateBean.sessionId, noticeUpdateBean.notice_id);
    }
}
