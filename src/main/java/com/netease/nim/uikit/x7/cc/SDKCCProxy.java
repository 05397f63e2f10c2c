/*
 * SDK-setting counterpart to the market proxy. Its two jump methods call X7Util directly instead
 * of making a CC call.
 */
package com.netease.nim.uikit.x7.cc;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.billy.cc.core.component.CC;
import com.netease.nim.uikit.x7.util.X7Util;
import com.weldania.x7market.component_base.Named;

/**
 * X7 云信模块调用SDK接口的 CC代理
 */
public class SDKCCProxy implements Named {

    @Override
    public String getName() {
        return "";
    }

    SDKCCProxy() { }

    private CC.Builder actionSDKCCBuilder(String actionName) {
        return null;
    }

    /**
     * 打开群公告界面 SDK 场景
     */
    public void jumpToTeamNoticeActivity(@NonNull Activity activity, String teamId, String from) {
        X7Util.yunXinJumpToX7(activity, from, teamId);
    }

    /**
     * 跳转群直播界面
     */
    public void jumpToTeamLivingActivity(@NonNull Activity activity, String teamId, String from) {
        // The argument order differs from the call above: here teamId comes before from.
        X7Util.yunXinJumpToX7Living(activity, teamId, from);
    }

}
