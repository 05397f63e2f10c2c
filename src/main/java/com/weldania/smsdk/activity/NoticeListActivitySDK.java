/*
 * Lists the game notices kept in the user session and syncs them with a local LitePal table,
 * marking which ones are new or changed. onPostInit does the sync before initViews passes the same
 * list, the login token and the guid to NoticeListAdapter. If the session holds no notice list,
 * login is completed at once and the activity finishes. The close button also completes login; the
 * back key is consumed.
 */
package com.weldania.smsdk.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.x7.bean.sdk.SDKNoticeSQLBean;
import com.weldania.smsdk.R;
import com.weldania.smsdk.adapter.NoticeListAdapter;
import com.weldania.smsdk.app.AppManager;
import com.weldania.smsdk.bean.GameNoticesBean;
import com.weldania.smsdk.userdata.UserSessionData;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 公告列表
 */
public class NoticeListActivitySDK extends X7BaseAct2SDK {

    //Bundle的key
    public static final String LOGIN_TOKEN_KEY = "login_token_key", GUID_KEY="guid";

    private RecyclerView noticeList;
    private List<GameNoticesBean> notices = new ArrayList<>();
    private ImageView closeButton;
    private String loginToken;
    private String guid;
    private String noticeIds;
    private NoticeListAdapter noticeAdapter;

    @Override
    public int getLayoutResId() {
        return R.layout.x7_activity_notice_list_sdk;
    }

    @Override
    public void onPostInit() {
        super.onPostInit();
        loginToken = getIntent().getStringExtra(LOGIN_TOKEN_KEY);
        guid = getIntent().getStringExtra(GUID_KEY);
        // Replaces the empty default list, and can be null.
        notices = UserSessionData.getUserBaseInfo().game_notice_info;

        if(notices == null){
            closeNotice();
        }else {
            List<String> conditions = new ArrayList<>();
            for (int i=0;i<notices.size();i++){
                GameNoticesBean item = notices.get(i);
                //处理公告
                if(i==0){
                    // Builds one placeholder per notice, e.g. three notices give "?,?,?", while
                    // conditions collects their ids in the same order.
                    noticeIds = "?";
                }else {
                    noticeIds = noticeIds+",?";
                }
                conditions.add(item.id);
                saveNotice(item);
            }
            //删除本地无效的公告
            if(noticeIds != null){
                // LitePal wants the clause first and its arguments after, e.g. ["noticeId not in
                // (?,?)", "a", "b"], which removes stored notices the session no longer has.
                conditions.add(0,String.format("noticeId not in (%s)",noticeIds));
                LitePal.deleteAll(SDKNoticeSQLBean.class,conditions.toArray(new String[0]));
            }else {
                // An empty list leaves noticeIds null, so every stored notice is deleted.
                LitePal.deleteAll(SDKNoticeSQLBean.class);
            }
        }

    }

    @Override
    public void initViews() {
        super.initViews();
        closeButton = (ImageView)findViewById(R.id.iv_act_notice_list_close);
        noticeList = (RecyclerView)findViewById(R.id.rv_act_notice_list);
        if(noticeAdapter == null){
            noticeAdapter = new NoticeListAdapter(this,loginToken,guid, notices);
        }

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        noticeList.setLayoutManager(layoutManager);
        noticeList.setAdapter(noticeAdapter);
    }

    @Override
    protected void setClickListeners() {
        super.setClickListeners();
        closeButton.setOnClickListener(this);
    }

    /**
    * 保存公告到本地数据库，并标记是否有更新
    * */
    private void saveNotice(GameNoticesBean item){
        // A stored unread notice stays flagged as updated and gets the new content; a read one
        // becomes unread and flagged only if its content changed.
        if(LitePal.isExist(SDKNoticeSQLBean.class,"noticeId = ?",item.id)){
            SDKNoticeSQLBean sql = LitePal.where("noticeId = ?",item.id).findFirst(SDKNoticeSQLBean.class);
            //记录存在，与本地内容对比
            if(!sql.isRead){
                //存在未读消息
                item.isUpdated = true;
                sql.content = item.content;
                sql.isRead = false;
            }else if(!item.content.equals(sql.content)){
                //已读消息更新了
                item.isUpdated = true;
                sql.content = item.content;
                sql.isRead = false;
            }
            // Copies the stored read state onto the item the adapter will show.
            item.isRead = sql.isRead;
            sql.save();
        }else {
            // A notice never seen before is always flagged as updated and stored with the item's
            // own read state.
            item.isUpdated = true;
            SDKNoticeSQLBean insert = new SDKNoticeSQLBean();
            insert.noticeId = item.id;
            insert.content = item.content;
            insert.isRead = item.isRead;
            insert.save();
        }
    }

    /**
    * 关闭公告并进入游戏
    * */
    private void closeNotice(){
        //无论任何情况都跳入游戏
        AppManager.getInstance().onLoginSuccess(loginToken,guid,this);
        // Called from onPostInit when no notice list exists, and from the close button.
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.iv_act_notice_list_close){
            closeNotice();
        }
    }

    @Override
    protected void registerSidebar(int floatType){}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the list closes only through the close button.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
