/*
 * Demo variant of the live proxy: getName defers to the parent, and both live hooks only show a
 * toast saying there is no live screen, with the dialog check always returning false.
 */
package com.netease.nim.uikit.x7.cc;

import android.app.Activity;

import com.weldania.base.utils.ToastUtils;

public class XIMDemoLiveCCProxy extends LiveCCProxy {

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public boolean isShowUserPerfectInfoDialog(Activity activity) {
        ToastUtils.show("DemoApp: 无直播界面");
        return false;
    }

    @Override
    public void startLiveActivity(Activity activity, String tid, String visitorId, String liveTitle) {
        ToastUtils.show("DemoApp: 无直播界面");
    }
}
