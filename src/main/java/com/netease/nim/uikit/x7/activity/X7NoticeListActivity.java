/*
 * Hosts the notice list fragment for one team, whose id comes from the "teamId" intent extra. On
 * the back key the fragment updates the notices' read state, a NoticeUpdateEvent carrying true and
 * the team id is posted on EventBus, and the screen goes back.
 */
package com.netease.nim.uikit.x7.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.bean.eventbus.NoticeUpdateEvent;
import com.netease.nim.uikit.x7.fragment.X7NoticeListFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 公告列表页面
 */

public class X7NoticeListActivity extends IMBaseActivity {
    private String mTeamId;

    private X7NoticeListFragment noticeListFragment;

    private void getDataFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            mTeamId = intent.getStringExtra("teamId");
            // A missing or empty team id sends the screen back.
            if (TextUtils.isEmpty(mTeamId)) {
                back(this);
            }
        }
    }

    /**
     * Relies on noticeListFragment set in initView. The order is: read state first, then the
     * event, then closing.
     */
    private void onClickBack() {
        noticeListFragment.updateNoticeReadState();
        EventBus.getDefault().post(new NoticeUpdateEvent(true,mTeamId));
        back(this);
    }

    @Override
    public void MyReleaseBitmapILoadLister() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.x7_activity_notice_ll);

        getDataFromIntent();

        Bundle bundle = new Bundle();
        bundle.putString("teamId",mTeamId);

        // The fragment gets the team id in its arguments. onClickBack relies on this field being
        // set here. One restored with the activity is kept, so no second copy is stacked.
        if (getSupportFragmentManager().findFragmentById(R.id.notice_list_fl) instanceof X7NoticeListFragment) {
            noticeListFragment = (X7NoticeListFragment) getSupportFragmentManager().findFragmentById(R.id.notice_list_fl);
        } else {
            noticeListFragment = X7NoticeListFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.notice_list_fl, noticeListFragment).commit();
        }

    }

    @Override
    public boolean getLucidStatusBarTag() {
        return true;
    }

    /**
     * 按返回键时更新公告已读状态并通知刷新
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key calls onClickBack. Every key still goes on to the default handling
        // below.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            onClickBack();
        }

        return super.onKeyDown(keyCode, event);
    }
}
