/*
 * Demo variant of the market proxy in which most navigation hooks only show a toast saying the
 * screen is absent. Only login, the main screen and image editing actually open something.
 * jumpToMainActivity holds the real logic: it picks a context that may be the application context,
 * starts MainActivity, and then reacts to the action name that triggered the return.
 */
package com.netease.nim.uikit.x7.cc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.netease.nim.uikit.yunxin.activity.EditUserAvatarAct;
import com.netease.nim.uikit.yunxin.activity.MainActivity;
import com.netease.nim.uikit.yunxin.utils.ActOpenUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

public class XIMDemoMarketCCProxy extends MarketCCProxy {

    private static final String TAG = "XIMDemoMarketCCProxy";

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void jumpToGameDetailActivity(@NonNull Activity activity, String fromData, String gameId, String position, String x7GameSubId) {
        ToastUtils.show(activity, "DemoApp: 无游戏详情界面");
    }

    @Override
    public void jumpToUserCenterActivity(@NonNull Activity activity, String authorId, String position) {
        ToastUtils.show(activity, "DemoApp: 无用户中心界面");
    }

    @Override
    public void jumpToLoginActivity(@NonNull Activity activity, String beginTime) {
        ToastUtils.show(activity, "DemoApp: 打开登录界面");
        ActOpenUtils.getInstance().jumpToUserLoginActivity(beginTime, activity);
    }

    @Override
    public void jumpToMainActivity(@Nullable Activity activity, String callActionName) {
        // activity may be null. In that case MainActivity is started from the application context
        // returned by AppContextHolder.
        ToastUtils.show(activity, "DemoApp: 回到主界面");
        Context context = activity == null ? AppContextHolder.getContext() : activity;
        Intent intent = new Intent(context, MainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // context; with an Activity context the new screen stays in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

        // Only the kicked-out action sends the broadcast; quit and dismiss do nothing more, and an
        // empty or unknown name adds nothing after the launch.
        if (!TextUtils.isEmpty(callActionName)) {
            switch (callActionName) {
                case "XIM_quit_team":
                    break;
                case "XIM_dismiss_team":
                    break;
                case "XIM_be_kicked_out_of_team":
                    BroadcastUtils.sendBroadcast(context, "bc_show_yunXinKickOut_dialog");
                    break;
                case "SellAccountFragment_deal":
                    // A transition override needs an Activity, so it is skipped when this method
                    // was called with null.
                    if (null != activity) {
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    break;
            }
        }
    }

    @Override
    public void jumpToTeamNoticeActivity(@NonNull Activity activity, String groupTid, String trendId) {
        ToastUtils.show(activity, "DemoApp: 无公告界面");
    }

    @Override
    public void bindPhoneToJoinIMTeam(@NonNull Activity activity) {
        ToastUtils.show(activity, "DemoApp: 无手机绑定界面");
    }

    @Override
    public void jumpToEditImageActivity(@NonNull Activity activity, String path) {
        ToastUtils.show(activity, "DemoApp: 打开图片编辑界面");
        EditUserAvatarAct.startActivity(activity, path);
        // The fade applies to the editor that was just started, so it must come right after the
        // launch.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void jumpToCustomerServiceActivity(@NonNull Activity activity, String from, String key) {
        ToastUtils.show(activity, "DemoApp: 无客服界面");
    }
}
