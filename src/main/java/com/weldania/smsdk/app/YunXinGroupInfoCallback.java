/*
 * Handles the server reply that carries the current user's group chat info. On errorno 0, the
 * reply is parsed into a YunXinBean and its group info is stored globally. That info is combined
 * with session user data into the bean given to the IM data manager, the IM account is saved, and
 * the user bean gets mid and nickname. The group flags then decide between logging in to IM and
 * marking new team activity. Finally the float view is refreshed and group receiver registration
 * is posted to the main handler; failures are only logged.
 */
package com.weldania.smsdk.app;

import com.netease.nim.uikit.x7.bean.sdk.SDKToYunXinBean;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.weldania.base.manager.user.X7UserDataManger;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.base.x7http.listener.HttpCallback;
import com.weldania.smsdk.bean.im.YunXinBaseInfoBean;
import com.weldania.smsdk.bean.im.YunXinBean;
import com.weldania.smsdk.manager.YunXinBaseInfoHolder;
import com.weldania.smsdk.userdata.UserSessionData;
import com.weldania.smsdk.utils.AppUtils2;
import com.weldania.smsdk.utils.im.YunXinGroupHelper;

import java.io.IOException;

import okhttp3.Call;

import org.json.JSONObject;

class YunXinGroupInfoCallback extends HttpCallback {
    YunXinGroupInfoCallback(AppManager appManager) {
        this.appManager = appManager;
    }

    final AppManager appManager;

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failures are only logged, and the stored group state is left as it was.
        LogUtils.error("getSDKYunXinGroupInfo出错：" + LogUtils.getStackTrace(e));
    }

    @Override
    public void onSuccess(Call call, String response) {
        try {
            JSONObject resp = new JSONObject(response);
            LogUtils.debug("群聊相关数据：" + resp.toString());
            // getInt throws when errorno is missing or not numeric, which lands in the catch
            // below; a non-zero errorno is silently ignored.
            if (resp.getInt("errorno") == 0) {

                final YunXinBean yunXinBean = JsonParser.fromJson(resp.toString(), YunXinBean.class);
                // If the reply has no group_info, groupInfo is null and the next line throws,
                // which is caught below.
                final YunXinBaseInfoBean groupInfo = yunXinBean.group_info;
                // 设置群聊标记
                groupInfo.is_have_group = yunXinBean.is_have_group;
                YunXinBaseInfoHolder.setInstance(groupInfo);
                //更新传给云信的信息
                SDKToYunXinBean sdkToYunXinBean = new SDKToYunXinBean();
                // These reads need a filled session: a null userBaseInfo, member_data or
                // smallaccount throws and skips the rest of the update.
                sdkToYunXinBean.mid = UserSessionData.userBaseInfo.member_data.mid;
                sdkToYunXinBean.packageName = AppUtils2.getPackageName();
                // The unread count is sent as text; for example, 3 becomes "3".
                sdkToYunXinBean.unReadAmount = YunXinGroupHelper.getInstance().getUnreadCount() + "";
                sdkToYunXinBean.teamId = groupInfo.group_tid;
                sdkToYunXinBean.yunxin_accid = groupInfo.yunxin_accid;
                sdkToYunXinBean.yunxin_token = groupInfo.yunxin_token;
                sdkToYunXinBean.isInternet = AppManager.getInstance().isSessionValid;
                sdkToYunXinBean.guid = UserSessionData.userBaseInfo.smallaccount.guid;
                sdkToYunXinBean.username = UserSessionData.userBaseInfo.member_data.username;
                sdkToYunXinBean.appKey = AppManager.getInstance().getAppKey();
                sdkToYunXinBean.customerServiceUrl = AppManager.getInstance().getCustomerUrl();

                YunXinDataManager.getInstance().setSDKToYunXinBean(sdkToYunXinBean);

                X7UserDataManger.getUserBean().mid = UserSessionData.userBaseInfo.member_data.mid;
                X7UserDataManger.getUserBean().nickname = UserSessionData.userBaseInfo.member_data.nickname;

                // The same accid and token given to the IM bean are also persisted through the app
                // manager.
                AppManager.saveImAccount(yunXinBean.group_info.yunxin_accid, yunXinBean.group_info.yunxin_token);

                // 处理群聊入口

                // 如果群聊已经建立并且当前登录用户也已经加群成功
                if ("1".equals(groupInfo.is_have_group) && "1".equals(groupInfo.is_join)) {
                    // 登录网易云信
                    appManager.loginIM();
                }

                // 如果群聊已经建立并且当前登录用户并未加群成功
                if ("1".equals(groupInfo.is_have_group) && "-1".equals(groupInfo.is_join)) {
                    // 标记有新的群聊消息
                    SuspensionManager.getInstance().hasNewTeamActivity = true;
                }
                // This runs for every successful reply, whichever branch applied, so the float
                // view reflects hasNewTeamActivity.
                SuspensionManager.getInstance().refreshFloatView(false);
                // Registration is posted to the main handler so that it runs on the main thread.
                AppUtils2.getMainHandler().post(new ImGroupReadyRunnable(this));
            }
        } catch (Exception ex) {
            // Catches JSON errors, a missing session and any exception from the IM or float view
            // calls; nothing is reported beyond this log.
            LogUtils.error("云信群聊getSDKYunXinGroupInfo出错：" + LogUtils.getStackTrace(ex));
        }
    }
}
