/*
 * Lets the IM module use the live-streaming component through the CC bus, and sends every call to
 * the name from getName. isShowUserPerfectInfoDialog and getLiveFragment call synchronously and
 * return the component's answer, with a fixed fallback when the call fails. startLiveActivity
 * calls asynchronously and only logs a failure.
 */
package com.netease.nim.uikit.x7.cc;

import android.app.Activity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponentCallback;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.Named;
import com.weldania.x7market.component_base.bean.livebean.ChatLiveInfoBean;
import com.weldania.x7market.component_base.ComponentLog;
import com.weldania.x7market.component_base.fragment.LiveBaseFragment;

/**
 * X7 云信模块调用直播组件功能的 CC代理
 */
public class LiveCCProxy implements Named {

    @Override
    public String getName() {
        return "Component_Live";
    }

    /**
     * 是否显示完善信息的 dialog
     */
    public boolean isShowUserPerfectInfoDialog(Activity activity) {
        CCResult result = CC.obtainBuilder(getName()).setActionName("live_get_is_show_user_permission_dialog")
                .addParam("activity", activity)
                .build().call();
        if (!result.isSuccess()) {
            LogUtils.log("通过CC调用live组件LiveUserPermissionDeal类的isShowPerfectUserInfoDialog方法失败, " +
                    "code = " + result.getCode() + ", description = " + result.getErrorMessage());
            // If the call fails, the dialog is reported as needed, so a failure leads to showing
            // the dialog rather than skipping it.
            return true;
        }
        // The component replies with a single unkeyed boolean data item.
        return (boolean) result.getDataItemWithNoKey();
    }

    /**
     * 打开直播界面
     */
    public void startLiveActivity(Activity activity, String gid, String liveId, String osType) {
        CC.obtainBuilder(getName()).setActionName("live_start")
                .addParam("activity", activity)
                .addParam("gid", gid)
                .addParam("liveId", liveId)
                .addParam("osType", osType)
                .build().callAsync(new IComponentCallback() {
            // Runs when the async call finishes. The caller gets no result back, and a failed
            // start is only logged, with no toast.
            @Override
            public void onResult(CC cc, CCResult result) {
                if (!result.isSuccess()) {
                    ComponentLog.logCall("打开直播界面失败", result);
                }
            }
        });
    }

    /**
     * 获取直播的实例
     */
    public LiveBaseFragment getLiveFragment(ChatLiveInfoBean chatLiveInfoBean) {
        CCResult result = CC.obtainBuilder(getName()).setActionName("get_live_fragment")
                .addParam("chat_live_info", chatLiveInfoBean)
                .build().call();
        if (!result.isSuccess()) {
            ComponentLog.logCall("获取直播的实例失败", result);
            // Null means the fragment could not be obtained, and callers must handle it.
            return null;
        }
        // Returns the unkeyed data item as the fragment, or null when the result carries none.
        return result.getDataItemWithNoKey(null);
    }

}
