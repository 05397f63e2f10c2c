/*
 * Turns the "jumpData" JSON extra into a navigation request. It parses the JSON into an
 * IMNoticeBean, copies the Android jump id, jump type, gid and game type into a JumpDataBean along
 * with the raw JSON, and passes it to SdkNavigator with the "from" extra. It then fades out and
 * finishes; the activity has no layout and no click handling.
 */
package com.weldania.smsdk.activity.im;

import android.content.Intent;

import com.netease.nim.uikit.x7.bean.team.IMNoticeBean;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7http.JsonParser;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.bean.jump.JumpDataBean;
import com.weldania.smsdk.utils.SdkNavigator;

public class YunXinToX7ActX7SDK extends X7BaseAct2SDK {

    @Override
    public int getLayoutResId(){
        return 0;
    }

    @Override
    public void setClickListeners() {

    }

    @Override
    public void onPostInit() {
        try {
            Intent intent=getIntent();
            String from = intent.getStringExtra("from");
            String extraData=intent.getStringExtra("jumpData");
            // If parsing yields null or the Android block is absent, the field reads below throw,
            // and the catch logs the error and closes the screen.
            IMNoticeBean bean= JsonParser.fromJson(extraData,IMNoticeBean.class);
            JumpDataBean jumpDataBean=new JumpDataBean();
            jumpDataBean.jump_id=bean.Android.jump_id;
            jumpDataBean.jump_type=bean.Android.jump_type;
            // The raw JSON travels with the copied fields, so the navigator receives the whole
            // payload as well.
            jumpDataBean.extraData=extraData;
            jumpDataBean.gid=bean.Android.gid;
            jumpDataBean.gameType=bean.Android.gametype;
            SdkNavigator.getInstance().jumpByData(this,jumpDataBean,from);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finishActivity(this);
        } catch (Exception e) {
            finishActivity(this);
            LogUtils.logError("YunXinToX7ActX7SDK云信跳转到x7出错：" + LogUtils.stackTraceOf(e));
        }
    }

    @Override
    protected void onFinishing() {

    }
}
