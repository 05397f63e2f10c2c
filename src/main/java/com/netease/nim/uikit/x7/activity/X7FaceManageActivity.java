/*
 * Shows the user's collected stickers in a grid and lets them enter a manage mode to select and
 * delete them. initData takes the first group from YunXinDataManager's user face list, makes sure
 * an add-picture asset entry sits at index 0, and hands the list to X7FaceManageAdapter together
 * with the select-all checkbox. The toolbar's right text switches between normal and manage mode
 * through click and resetData, which keep isClickManage, the button label, the delete bar and the
 * checkbox in step. A local broadcast receiver, registered in initView and unregistered in
 * releaseOnStop, reloads the grid after a sticker is collected and starts an upload when asked.
 */
package com.netease.nim.uikit.x7.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.util.log.sdk.wrapper.AbsNimLog;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.adapter.X7FaceManageAdapter;
import com.netease.nim.uikit.x7.manager.YunXinDataManager;
import com.netease.nim.uikit.x7.util.http.YunXinHttpUtil;
import com.netease.nim.uikit.x7.util.jump.StartActUtils;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.x7market.component_base.bean.im.X7FaceInfoBean;
import com.weldania.x7market.component_base.bean.im.X7FaceListBean;

import java.util.ArrayList;
import java.util.List;

public class X7FaceManageActivity extends X7SDKBaseAct{

    private GridView gridView;
    private RelativeLayout bottomDelete_rl;
    private RelativeLayout allSelect_rl;
    // 默认不是管理状态
    private boolean isClickManage = false;
    /**
     * Created only in initData when the face list has a first group, so it stays null until then;
     * this is why every listener checks it first.
     */
    private X7FaceManageAdapter x7FaceManageAdapter;
    private CheckBox delete_cb;
    private LinearLayout delete_ll;
    private TextView selectAll;
    private TextView topRightTv;
    // 是否可以管理表情（只有一个表情时不可管理）
    private boolean isCanManage = true;
    private LocalBroadcastManager localBroadcastManager;
    private MyBroadcastReceiver myBroadcastReceiver;

    /**
     * 右上角点击事件
     */
    private void click(){
        if (isClickManage) {
            // 点击取消
            resetData(true);
        } else {
            // 点击管理
            if (x7FaceManageAdapter != null) {
                x7FaceManageAdapter.clickClearUp();
            }
            isClickManage = true;
            topRightTv.setText(R.string.cancel);
            bottomDelete_rl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 创建本地广播
     */
    private void createX7LocalBroadcast() {
        // The receiver object is created once and reused. Its registration is undone in
        // releaseOnStop.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (myBroadcastReceiver == null) {
            myBroadcastReceiver = new MyBroadcastReceiver();
        }
        IntentFilter intentFilter = new IntentFilter();
        // 收藏表情成功后，刷新表情数据
        intentFilter.addAction("BR_MessageFragment_refresh_x7CollectFace");
        // 表情管理里面上传更多表情
        intentFilter.addAction("BR_X7FaceManageActivity_upload_moreX7Face");
        localBroadcastManager.registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public int setOwnContentView() {
        return R.layout.x7_face_manage_activity_rl;
    }

    @Override
    public void initView() {
        com.weldania.base.app.AppContextHolder.getInstance().init(this);
        NimToolBarOptions options = new NimToolBarOptions();
        setToolBar(R.id.toolbar, options);
        // 设置标题栏背景
         setTopTitleBackground(R.id.app_bar_layout, R.id.toolbar);
        gridView = (GridView) findView(R.id.act_x7FaceManage_gridView);
        bottomDelete_rl = (RelativeLayout) findView(R.id.act_x7FaceManage_bottomDelete_rl);
        allSelect_rl = (RelativeLayout)findView(R.id.act_x7FaceManage_allSelect_rl);
        delete_cb = (CheckBox) findView(R.id.act_x7FaceManage_all_cb);
        delete_ll = (LinearLayout)findView(R.id.act_x7FaceManage_delete_ll);
        selectAll = (TextView)findView(R.id.select_all_tv);
        // 右侧按钮
        topRightTv = (TextView) findView(R.id.toolbar_right_operate_tv);
        topRightTv.setText(R.string.x7_X7FaceManageActivity_clearUp);
        topRightTv.setTextColor(Color.parseColor("#12cdb0"));
        topRightTv.setVisibility(View.VISIBLE);
        // In the SDK environment the grid and delete bar get a fully transparent background (alpha
        // 00) and the select-all label turns white.
        if (XIM.ENVIRONMENT.isSdk()) {
            gridView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            bottomDelete_rl.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            selectAll.setTextColor(Color.parseColor("#ffffff"));
        }
        // 注册广播
        createX7LocalBroadcast();
    }

    @Override
    public void initListener() {
        topRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while isCanManage is false, which initData sets when the list
                // holds only the add-picture entry.
                if (isCanManage) {
                    click();
                }
            }
        });
        allSelect_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (x7FaceManageAdapter != null) {
                    // The checkbox state sets the direction: checked means deselect all, unchecked
                    // means select all. The adapter is told first, then the box is flipped to
                    // match.
                    if (delete_cb.isChecked()) {
                        // 取消全选
                        x7FaceManageAdapter.clickAllSelectAction(false);
                        delete_cb.setChecked(false);
                    } else {
                        // 全选
                        x7FaceManageAdapter.clickAllSelectAction(true);
                        delete_cb.setChecked(true);
                    }
                }
            }
        });
        delete_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (x7FaceManageAdapter != null) {
                    x7FaceManageAdapter.deleteAll();
                }
            }
        });
    }

    @Override
    public void initData() {
        try {
            // Only the first group is shown. A null or empty list leaves the adapter null and the
            // grid without items.
            List<X7FaceListBean> x7UserFaceList = YunXinDataManager.getInstance().getX7UserFaceList();
            if (x7UserFaceList != null && x7UserFaceList.size() > 0) {
                X7FaceListBean x7FaceListBean = x7UserFaceList.get(0);
                List<X7FaceInfoBean> expression = x7FaceListBean.expression;
                String localUrl = "file:///android_asset/sticker/x7_face_add_picture.png";
                X7FaceInfoBean x7FaceInfoBean = new X7FaceInfoBean();
                if (expression != null && expression.size() > 0) {
                    // The add-picture entry is inserted at the front only when it is not already
                    // there, so calling initData again from the refresh broadcast does not add a
                    // second one. The bean's own list is changed in place.
                    if (!localUrl.equals(expression.get(0).expression_url)) {
                        x7FaceInfoBean.expression_url = localUrl;
                        expression.add(0, x7FaceInfoBean);
                    }
                } else {
                    // With no stickers, the bean gets a new list that holds only the add-picture
                    // entry.
                    expression = new ArrayList<>();
                    x7FaceInfoBean.expression_url = localUrl;
                    expression.add(x7FaceInfoBean);
                    x7FaceListBean.expression = expression;
                }
                List<X7FaceInfoBean> faces = x7FaceListBean.expression;
                // Example: one collected sticker plus the add entry gives size 2, so managing
                // stays allowed. With no stickers the size is 1 and the toolbar button stops
                // responding.
                if (faces.size() == 1) {
                    isCanManage = false;
                }
                // Each call builds a new adapter and replaces any earlier one on the grid.
                x7FaceManageAdapter = new X7FaceManageAdapter(this, faces);
                gridView.setAdapter(x7FaceManageAdapter);
                x7FaceManageAdapter.setSelectAllCheckBox(delete_cb);
            }
        } catch (Exception e) {
            // Any failure while building the list is only logged, and the grid keeps whatever it
            // showed before.
            AbsNimLog.e("hao", "X7FaceManageActivity设置数据出错：" + e);
        }
    }

    /**
     * Leaves manage mode: the adapter cancels with the flag forwarded, isClickManage clears, the
     * label returns to clear-up, the delete bar hides and the select-all box is unchecked.
     */
    public void resetData(boolean isUpdateNetData) {
        if (x7FaceManageAdapter != null) {
            x7FaceManageAdapter.clickCancel(isUpdateNetData);
        }
        isClickManage = false;
        topRightTv.setText(R.string.x7_X7FaceManageActivity_clearUp);
        bottomDelete_rl.setVisibility(View.GONE);
        delete_cb.setChecked(false);
    }

    @Override
    public boolean getLucidStatusBarTag() {
        return true;
    }

    @Override
    public void MyReleaseBitmapILoadLister() {
    }

    @Override
    protected void releaseOnStop() {
        super.releaseOnStop();
        // Both checks cover a stop that comes before initView has registered the receiver.
        if (localBroadcastManager != null && myBroadcastReceiver != null) {
            localBroadcastManager.unregisterReceiver(myBroadcastReceiver);
        }
        StringUtils.recycle(gridView, bottomDelete_rl,allSelect_rl, delete_cb, delete_ll,
                x7FaceManageAdapter, isClickManage, isCanManage, localBroadcastManager, myBroadcastReceiver,
                topRightTv);
    }

    @Override
    public void onUserAgreeSomePermission(int requestCode, Activity mActivity) {
        // Only request code 9 opens the album picker. Other codes are ignored.
        if (9 == requestCode) {
            StartActUtils.getInstance().jumpToAlbumActivity(this, "X7FaceManageAdapter_uploadFace", 3);
        }
    }

    /**
     * Non-static inner class, so it can reach the activity's fields and methods.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if ("BR_MessageFragment_refresh_x7CollectFace".equals(action)) {
                    // isCanManage is set back to true before reloading so that a list that has
                    // grown becomes manageable again; initData sets it to false again if only one
                    // entry remains. resetData(false) then leaves manage mode without asking the
                    // adapter to update net data.
                    isCanManage = true;
                    initData();
                    resetData(false);
                } else if ("BR_X7FaceManageActivity_upload_moreX7Face".equals(action)) {
                    // 表情管理里面的上传事件
                    YunXinHttpUtil.getInstance().prepareUploadX7Face(X7FaceManageActivity.this, null, "X7FaceManageActivity_upload");
                }
            }  catch (Exception e) {
                LogUtils.e("X7FaceManageActivity收藏表情成功后，刷新表情出错：" + LogUtils.getErrorMessage(e));
            }
        }
    }

}
