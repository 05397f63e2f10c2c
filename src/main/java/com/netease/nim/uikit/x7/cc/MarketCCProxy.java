/*
 * Forwards requests from the IM module to the market component through the CC component bus. Each
 * public method builds a call to the component named by getName, with a fixed action name and
 * keyed parameters, and then runs it. All methods except one run synchronously with call();
 * jumpToLoginActivityAsync is asynchronous and hands its result back on the main thread. On
 * failure every method logs through ComponentLog; the navigation and query methods also show a
 * toast, while the tracking and notify methods only log.
 */
package com.netease.nim.uikit.x7.cc;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.netease.nim.uikit.x7.manager.XIMUserManager;
import com.weldania.base.utils.ToastUtils;
import com.weldania.x7market.component_base.bean.livebean.ChatLiveInfoBean;
import com.weldania.x7market.component_base.ComponentLog;
import com.weldania.x7market.component_base.Named;
import com.weldania.x7market.component_base.myinterface.im.ImRequestCallback;

/**
 * X7 云信模块调用市场组件的 CC代理
 */
public class MarketCCProxy implements Named {

    @Override
    public String getName() {
        // Every call in this class goes to this component name. Both actionMarketCCBuilder and the
        // direct CC.obtainBuilder calls below use it, so a subclass that overrides it redirects
        // all of them.
        return "Component_X7market";
    }

    /**
     * Package-private, so only code in this package can create instances: XIMCCUtil holds one, and
     * IMDemoMarketCCProxy subclasses it.
     */
    MarketCCProxy() { }

    /**
     * Shared start for most calls here: a builder sent to getName() that carries only the action
     * name. Callers then add the context and parameters.
     */
    private CC.Builder actionMarketCCBuilder(String actionName) {
        return CC.obtainBuilder(getName()).setActionName(actionName);
    }

    /**
     * 打开游戏详情界面
     */
    public void jumpToGameDetailActivity(@NonNull Activity activity, String gameId, String gameType, String from, String joinTeamEntrance) {
        // The activity is passed twice, once as the CC context and once as the "activity"
        // parameter for the market side. call() is synchronous, so the result can be checked on
        // the next line.
        CCResult result = actionMarketCCBuilder("MARKET_jump_to_game_detail_activity")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("game_id", gameId)
                .addParam("game_type", gameType)
                .addParam("from", from)
                .addParam("join_team_entrance", joinTeamEntrance)
                .build().call();
        // A failed call is logged with its CCResult and also shown to the user as a toast. The
        // other jump methods repeat this pattern.
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开游戏详情界面失败", result);
            ToastUtils.show(activity, "打开游戏详情界面失败");
        }
    }

    /**
     * 打开用户中心界面
     */
    public void jumpToUserCenterActivity(@NonNull Activity activity, String userId, String from) {
        CCResult result = actionMarketCCBuilder("MARKET_jump_to_user_center_activity")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("user_id", userId)
                .addParam("from", from)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开用户中心界面失败", result);
            ToastUtils.show(activity, "打开用户中心界面失败");
        }
    }

    /**
     * 打开登陆界面
     */
    public void jumpToLoginActivity(@NonNull Activity activity, String from) {
        // Plain navigation only: without NEED_LOGIN_RESULT, nothing here reports whether the user
        // actually logged in.
        CCResult result = actionMarketCCBuilder("MARKET_jump_to_login_activity")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("from", from)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开登陆界面失败", result);
            ToastUtils.show(activity, "打开登陆界面失败");
        }
    }

    /**
     * 异步打开登陆界面 能够等待用户登录结果，如果登陆失败，那么不会回调登陆状态
     * @param from  打开登陆界面的位置 埋点用
     * @param joinTeamEntrance  进入群的入口 埋点用
     * @param onLoginResultCallback  登陆结果的回调
     */
    public void jumpToLoginActivityAsync(@NonNull Activity activity, String from, String joinTeamEntrance, OnLoginResultCallback onLoginResultCallback) {
        // Unlike jumpToLoginActivity, this call sets NEED_LOGIN_RESULT to true and runs
        // asynchronously. The callback is delivered on the main thread, so it may touch views.
        actionMarketCCBuilder("MARKET_jump_to_login_activity")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("from", from)
                .addParam("join_team_entrance", joinTeamEntrance)
                .addParam("NEED_LOGIN_RESULT", true)
                .build().callAsyncCallbackOnMainThread((cc, result) -> {
            // Only a successful result reaches the callback; a failed login causes no callback and
            // no log here. If the result carries no mid item, an empty string is passed instead.
            if (result.isSuccess()) {
                onLoginResultCallback.onLoginResult(result.getDataItem("mid", ""));
            }
        });
    }

    /**
     * 打开app的主界面
     */
    public void jumpToMainActivity(@Nullable Activity activity, String extraAction) {
        // The activity may be null here, in which case both setContext and the "activity"
        // parameter carry null.
        CCResult result = actionMarketCCBuilder("MARKET_jump_to_main_activity")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("extra_action", extraAction)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开主界面失败", result);
            // This guard is needed because this is the only jump method whose activity is
            // @Nullable, and the toast needs a context.
            if (activity != null) {
               ToastUtils.show(activity, "打开主界面失败");
            }
        }
    }

    /**
     * 打开群公告界面
     */
    public void jumpToTeamNoticeActivity(@NonNull Activity activity, String teamNoticeJson, String from) {
        CCResult result = actionMarketCCBuilder("MARKET_jump_to_notice_activity")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("team_notice_json", teamNoticeJson)
                .addParam("from", from)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开公告界面失败", result);
            ToastUtils.show(activity, "打开公告界面失败");
        }
    }

    /**
     * 绑定手机号码后进入群聊
     */
    public void bindPhoneToJoinIMTeam(@NonNull Activity activity) {
        // Sends only the activity. The Live variant below uses a different action and also passes
        // entrance and the int liveEntrance.
        CCResult result = actionMarketCCBuilder("MARKET_jump_bind_phone_to_join_im_team")
                .setContext(activity)
                .addParam("activity", activity)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("绑定手机号后进入群聊直播失败", result);
            ToastUtils.show(activity, "绑定手机号后进入群聊直播失败");
        }
    }

    /**
     * 绑定手机号码后进入群聊
     */
    public void bindPhoneToJoinIMTeamLive(@NonNull Activity activity, String entrance, int liveEntrance) {
        CCResult result = actionMarketCCBuilder("MARKET_jump_bind_phone_in_im_team_and_live")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("entrance", entrance)
                .addParam("liveEntrance", liveEntrance)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("绑定手机号后加入群聊失败", result);
            ToastUtils.show(activity, "绑定手机号后加入群聊失败");
        }
    }

    /**
     * 打开编辑图片界面
     * @param imagePath 需要编辑的图片路径
     */
    public void jumpToEditImageActivity(@NonNull Activity activity, String imagePath) {
        // image_path is forwarded as given, and this method does not check that the file exists.
        CCResult result = actionMarketCCBuilder("MARKET_jump_to_edit_image_activity")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("image_path", imagePath)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开编辑图片的界面失败", result);
            ToastUtils.show(activity, "打开编辑图片的界面失败");
        }
    }

    /**
     * 打开联系客服页面
     */
    public void jumpToCustomerServiceActivity(@NonNull Activity activity, String userId, String from) {
        CCResult result = actionMarketCCBuilder("MARKET_jump_to_customer_service_activity")
                .setContext(activity)
                .addParam("activity", activity)
                .addParam("user_id", userId)
                .addParam("from", from)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开客服界面失败", result);
            ToastUtils.show(activity, "打开客服界面失败");
        }
    }

    /**
     * 跳转到交易详情界面
     * @param from 从哪里跳转到 交易界面
     */
    public void jumpToRoleDetailActivity(Context context, String role_id, String smallAccountType, String from) {
        // Takes a plain Context and sends no "activity" parameter. On failure the toast uses the
        // ToastUtils.show(String, int) overload, which needs no context.
        CCResult result = actionMarketCCBuilder("market_jump_to_role_detail_activity")
                .setContext(context)
                .addParam("role_id", role_id)
                .addParam("small_account_type", smallAccountType)
                .addParam("from", from)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开交易详情界面失败", result);
            ToastUtils.show("打开交易详情界面失败", 0);
        }
    }

    /**
     * 跳转到点评视频界面
     * @param comment_id 需要留评的评论id
     */
    public void jumpToFlowVideoCommentActivity(Context context, String gameId, String gameType, String comment_id, String from) {
        // user_id is always sent as null, so the market action receives the key with no value.
        CCResult result = actionMarketCCBuilder("market_jump_to_flow_video_comment_activity")
                .setContext(context)
                .addParam("game_id", gameId)
                .addParam("game_type", gameType)
                .addParam("user_id", null)
                .addParam("comment_id", comment_id)
                .addParam("from", from)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("打开点评视频界面失败", result);
            ToastUtils.show("打开点评视频界面失败", 0);
        }
    }

    /**
     * 获取交易详情页里面的信息
     */
    public void getDealRoleDetailInfo(String role_id, Context context, ImRequestCallback listener) {
        // The listener is passed as a CC parameter for the market side to use. This method only
        // checks whether the CC call itself succeeded.
        CCResult result = actionMarketCCBuilder("market_get_deal_role_detail_info")
                .setContext(context)
                .addParam("role_id", role_id)
                .addParam("listener", listener)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("获取交易详情信息失败", result);
            ToastUtils.show("获取交易详情信息失败", 0);
        }
    }

    /**
     * 查询直播中各个群聊信息
     *
     */
    public void jumpToLiveGroup(String liveId, String joinTeamEntrance, String gid, String osType) {
        // Builds with CC.obtainBuilder directly rather than actionMarketCCBuilder, though it
        // targets the same component, and sets no context. liveEntrance is read from
        // XIMUserManager at call time, so it reflects whatever entrance was last stored there.
        CCResult result = CC.obtainBuilder(getName()).setActionName("live_flout_jump_to_get_live_group_chat")
                .addParam("live_id", liveId)
                .addParam("join_team_entrance", joinTeamEntrance)
                .addParam("liveEntrance",XIMUserManager.getInstance().getSensorLiveEntrance())
                .addParam("gid", gid)
                .addParam("os_type", osType)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("获取直播中群聊信息失败", result);
            ToastUtils.show("获取直播中群聊信息失败", 0);
        }
    }

    /**
     * 点击直播入口跳转埋点
     *
     * @param chatLiveInfoBean 直播信息
     * @param liveIcon 点击直播入口
     */
    public void trackLiveEntranceClick(ChatLiveInfoBean chatLiveInfoBean, int liveIcon) {
        // Tracking call: a failure is only logged, with no toast.
        CCResult result = CC.obtainBuilder(getName()).setActionName("market_sensor_live_entrance")
                .addParam("chat_live_info", chatLiveInfoBean)
                .addParam("liveEntrance", liveIcon)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("直播入口埋点失败", result);
        }
    }

    /**
     * 观看直播时长统计
     * @param chatLiveInfoBean 直播信息
     * @param liveWatchWay 退出直播的方式
     * @param minute 分钟
     */
    public void trackLiveWatch(ChatLiveInfoBean chatLiveInfoBean, int liveWatchWay, int minute) {
        // The minute count is sent under liveWatchTime. liveEntrance comes from XIMUserManager
        // rather than from a parameter, as in jumpToLiveGroup.
        CCResult result = CC.obtainBuilder(getName()).setActionName("market_sensor_live_watch")
                .addParam("chat_live_info", chatLiveInfoBean)
                .addParam("liveEntrance",XIMUserManager.getInstance().getSensorLiveEntrance())
                .addParam("liveWatchWay", liveWatchWay)
                .addParam("liveWatchTime", minute)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("直播时长埋点失败", result);
        }
    }

    /**
     * 点击关闭直播
     */
    public void trackLiveCloseClick(ChatLiveInfoBean chatLiveInfoBean) {
        CCResult result = CC.obtainBuilder(getName()).setActionName("market_sensor_live_close")
                .addParam("chat_live_info", chatLiveInfoBean)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("关闭直播埋点失败", result);
        }
    }

    /**
     * 通知 修改小号出售详情页 更新临时上传图片列表
     */
    public void updateTempImageList(Activity activity, String from) {
        // The activity is sent only as a parameter, not as the CC context.
        CCResult result = CC.obtainBuilder(getName()).setActionName("market_notify_modify_sell_role_info_update_temp_image_list")
                .addParam("activity", activity)
                .addParam("from", from)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("通知 修改小号出售详情页 更新临时上传图片，失败" , result);
        }
    }

    /**
     * Receives the mid reported after a successful jumpToLoginActivityAsync call.
     */
    public interface OnLoginResultCallback {
        void onLoginResult(String loginMid);
    }

}
