/*
 * Trampoline screen with no layout of its own. onPostInit hands the "jumpData" extra to
 * MarketJumpHelper, applies a fade transition and finishes straight away.
 */
package com.weldania.smsdk.activity.im;

import com.weldania.base.utils.LogUtils;
import com.weldania.smsdk.activity.X7BaseAct2SDK;
import com.weldania.smsdk.utils.MarketJumpHelper;

public class YunXinToX7ActIM extends X7BaseAct2SDK {

    @Override
    public int getLayoutResId(){
        return 0;
    }

    @Override
    public void onPostInit() {
        try {
            String extraData = getIntent().getStringExtra("jumpData");
            MarketJumpHelper.getInstance().startMarketJump(this, extraData);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finishActivity(this);
        } catch (Exception e) {
            // The screen is closed on failure as well, so a jump that throws does not leave this
            // blank activity open.
            finishActivity(this);
            LogUtils.logError("YunXinToX7ActX7SDK云信跳转到x7出错：" + LogUtils.stackTraceOf(e));
            e.printStackTrace();
        }
    }

}
