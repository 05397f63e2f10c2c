package com.netease.nim.uikit.yunxin.need;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.recent.TeamMemberAitHelper;
import com.netease.nim.uikit.business.session.helper.MessageFilter;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.event.DemoOnlineStateContentProvider;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.manager.im.NIMInitManager;
import com.netease.nim.uikit.x7.push.DemoMixPushMessageHandler;
import com.netease.nim.uikit.x7.push.DemoPushContentProvider;
import com.netease.nim.uikit.x7.session.SessionHelper;
import com.netease.nim.uikit.x7.util.X7SPKeyUtil;
import com.netease.nim.uikit.x7.util.X7Util;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.NIMPushClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.weldania.base.utils.LogUtils;

import java.util.List;

public class ThirdSDKManager {
    private boolean mInitYunXin = false;
    private static ThirdSDKManager mThirdSDKManager;

    public static ThirdSDKManager getInstance(){
        if (null == mThirdSDKManager) {
            synchronized (ThirdSDKManager.class) {
                mThirdSDKManager = new ThirdSDKManager();
            }
        }
        return mThirdSDKManager;
    }
    public void initYunXin(Context pContext){
        if (mInitYunXin){
            return;
        }
        Context mContext = pContext.getApplicationContext();
        if (NIMUtil.isMainProcess(mContext)){
            // 注册自定义推送消息处理
            NIMPushClient.registerMixPushMessageHandler(new DemoMixPushMessageHandler());
            // 以下逻辑只在主进程初始化时执行
            PinYin.init(mContext);
            PinYin.validate();

            // 初始化UIKit模块
            initUIKit(mContext);
            NIMInitManager.getInstance().init(true);
            mInitYunXin = true;
            if (XIM.ENVIRONMENT.isSdk()){
                NIMClient.getService(MsgServiceObserve.class).observeRecentContact(userRecentContactObserver, true);
                NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
                NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(aitMessageObserver, true);
            }
        }
    }
    public boolean initYunXinIsFinish(){
        return mInitYunXin;
    }
     Observer<List<RecentContact>> userRecentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            if (recentContacts == null || recentContacts.size() <= 0) return;
            for (int i = 0; i < recentContacts.size(); i++) {
                RecentContact recentContact = recentContacts.get(i);
                SDKToYunXinBean mSDKToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
                if (mSDKToYunXinBean != null) {
                    if (recentContact.getContactId().equals(mSDKToYunXinBean.teamId)) {
                        LogUtils.debug("BaseApplication未读消息数："+recentContact.getUnreadCount());
                        if (recentContact.getUnreadCount() > 0) {
                            X7Util.sendBroadcastReceiverToX7SDK(mSDKToYunXinBean,"unReadMessage","X7SDK_sdkMode_unReadAmount",recentContact.getUnreadCount()+"");
                            if (haveAitMeMessage){
                                X7Util.sendBroadcastReceiverToX7SDK(mSDKToYunXinBean,"someoneAitYou",null,null);
                                haveAitMeMessage = false;
                            }
                        }
                    }
                }
            }
        }
    };
    private UIKitOptions buildUIKitOptions(Context pMContext) {
        UIKitOptions options = new UIKitOptions();
        // 设置app图片/音频/日志等缓存目录
        options.appCacheDir = NimSDKOptionConfig.getAppCacheDir(pMContext) + "/" + "app";
        return options;
    }
     private boolean haveAitMeMessage = false;
    Observer<List<IMMessage>> aitMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            SDKToYunXinBean mSDKToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
            if (imMessages == null || imMessages.size() <= 0) {
                return;
            }
            for (int i = 0; i < imMessages.size(); i++) {
                IMMessage imMessage = imMessages.get(i);
                if (MessageFilter.isFilterAbroadMessage(imMessage)) {
                    //删除被过滤的消息
                    NIMClient.getService(MsgService.class).deleteChattingHistory(imMessage);
                } else {
                    if (mSDKToYunXinBean != null && imMessage.getSessionId().equals(mSDKToYunXinBean.teamId)) {
                        boolean aitMsg = TeamMemberAitHelper.isAitMessage(imMessage);
                        if (aitMsg) {
                            haveAitMeMessage = true;
                            break;
                        }
                    }
                }
            }
        }
    };
    //群组资料变动的监听器
    Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            if (teams == null || teams.size() <= 0) return;
            try {
                SDKToYunXinBean mSDKToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
                if (TextUtils.isEmpty(mSDKToYunXinBean.teamId)) return;
                for (int i = 0; i < teams.size(); i++) {
                    Team team = teams.get(i);
                    if (mSDKToYunXinBean.teamId.equals(team.getId())) {
                        isHaveNewNotice(team);
                        currentTeamMessageAcceptType(team.getMessageNotifyType());
                    }
                }
            } catch (Exception e) {
                LogUtils.error("ThirdSDKManager群组资料变动出错：:" + LogUtils.getExceptionMessage(e));
            }
        }
    };
    //群公告与已保存的旧公告不同时提醒
    private void isHaveNewNotice(Team team){
        String nowContent = team.getAnnouncement();
        if (X7Util.allIsNotKong(nowContent)){
            String mTeamNoticeContentOld = X7Util.getX7SharedPreferences().getString(X7SPKeyUtil.getInstance().getTeamNoticeContentKey(team.getId()), "");
            if (!X7Util.allIsNotKong(mTeamNoticeContentOld) || !mTeamNoticeContentOld.equals(nowContent)) {
                currentTeamHaveNewAnnouncement(nowContent);
            }
        }
    }
    private void currentTeamHaveNewAnnouncement(String nowContent){
        SDKToYunXinBean mSDKToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
        if (mSDKToYunXinBean != null) {
            X7Util.sendBroadcastReceiverToX7SDK(mSDKToYunXinBean,"teamAnnouncement","X7SDK_sdkMode_newAnnouncement",nowContent);
        }
    }
    private void currentTeamMessageAcceptType(TeamMessageNotifyTypeEnum teamMessageNotifyType){
        if (XIM.ENVIRONMENT.isSdk()){
            SDKToYunXinBean mSDKToYunXinBean = YunXinDataManager.getInstance().getSDKToYunXinBean();
            if (mSDKToYunXinBean != null) {
                if (teamMessageNotifyType == TeamMessageNotifyTypeEnum.Mute){
                    X7Util.sendBroadcastReceiverToX7SDK(mSDKToYunXinBean,"teamMute","X7SDK_sdkMode_IsMute","1");
                }else {
                    X7Util.sendBroadcastReceiverToX7SDK(mSDKToYunXinBean,"teamMute","X7SDK_sdkMode_IsMute","0");
                }
            }
        }
    }
    /**
     * 初始化UIKit模块
     */
    private void initUIKit(Context pMContext) {
        // 初始化UIKit
        NimUIKit.init(pMContext, buildUIKitOptions(pMContext));

        SessionHelper.init();

        NimUIKit.setCustomPushContentProvider(new DemoPushContentProvider());

        // 设置用户状态提供者
        NimUIKit.setOnlineStateContentProvider(new DemoOnlineStateContentProvider());
    }
    public LoginInfo getLoginInfo() {
        return null;
    }
}
