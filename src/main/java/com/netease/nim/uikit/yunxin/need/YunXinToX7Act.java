package com.netease.nim.uikit.yunxin.need;

import android.content.Intent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.yunxin.activity.BaseActivity;
import com.netease.nim.uikit.yunxin.activity.EditUserAvatarAct;
import com.netease.nim.uikit.yunxin.activity.MainActivity;
import com.netease.nim.uikit.yunxin.utils.ActOpenUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.bean.im.XIM2MarketBean;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

public class YunXinToX7Act extends BaseActivity {

    @Override
    public void initView() {
        setContentView(R.layout.act_yunxin_to_x7_ll);
        com.weldania.base.app.AppContextHolder.getInstance().init(this);
    }

    @Override
    public void MyReleaseBitmapILoadLister() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        try {
            Intent mDataIntent = getIntent();
            String mFrom = mDataIntent.getStringExtra("from");
            XIM2MarketBean mXIM2MarketBean = (XIM2MarketBean) mDataIntent.getSerializableExtra("XIM2MarketBean");
            if ("X7YunXin_teamAnnouncement".equals(mFrom)) {
                // 群公告来源不做跳转
            } else if ("X7YunXin_quitTeam".equals(mFrom)){
                jumpToMain();
            } else if ("X7YunXin_userCenter".equals(mFrom)){

            }else if ("MyIMTeamListFragment".equals(mFrom) ||
                "IMApplyToJoin".equals(mFrom) || "PlayTogetherAct".equals(mFrom)){
                ActOpenUtils.getInstance().jumpToUserLoginActivity(mFrom,this);
            }else if ("YunXinHttpUtil_phoneRegister".equals(mFrom)){

            }else if ("XIM_be_kicked_out_of_team".equals(mFrom)){
                jumpToMainAnd();
            }else if ("SellAccountFragment_deal".equals(mFrom)){
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }else if ("UserInfoEditAct_pickPicture".equals(mFrom)){
                EditUserAvatarAct.startActivity(this,mXIM2MarketBean.user_mid);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
            back(this);
        } catch (Exception e) {
            back(this);
            LogUtils.error("云信跳转到x7出错：" + LogUtils.getExceptionMessage(e));
        }
    }
    private void jumpToMain(){
        startActivity(new Intent(this, MainActivity.class));
    }
    private void jumpToMainAnd(){
        startActivity(new Intent(this, MainActivity.class));
        BroadcastUtils.sendBroadcast(this,"bc_show_yunXinKickOut_dialog");
    }
    private void jumpToTeamAnnouncement(String teamId,String nowContent){
    }
}
