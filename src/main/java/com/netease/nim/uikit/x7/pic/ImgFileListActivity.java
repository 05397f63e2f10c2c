/*
 * Shows the device's local image folders as a list and hands the chosen folder to MyImgsActivity2.
 * initView loads the folders through Util.LocalImgFileList, turns each into a row map of image
 * count, first image path and folder name, and reads the caller's source tag and picture limit
 * from the intent. onRestart reloads the folders into the existing adapter. A row click passes the
 * folder through WeakImageDataHolder rather than the intent and finishes this screen; when
 * finishing, onStop releases the folder list and list view.
 */
package com.netease.nim.uikit.x7.pic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 输出所有分类图片，并返回进入相应的文件夹
 */
public class ImgFileListActivity extends X7SDKBaseAct implements
        AdapterView.OnItemClickListener {
    ListView listView;
    Util util;
    /**
     * Key under which onItemClick stores the selected FileTraversal in WeakImageDataHolder.
     */
    public static final String KEY_FOR_IMAGE_DATA = "key_for_image_data";
    public static final String FROM_USER_INFO_EDIT_ACT = "UserInfoEditAct";
    private String from;
    /**
     * Highest number of pictures the caller allows, read from the "max_pictureNumber" extra and 6
     * when that extra is absent; it is forwarded unchanged to the next screen.
     */
    private int picture_maxSize;

    @Override
    public void MyReleaseBitmapILoadLister() {

    }

    @Override
    public int setOwnContentView() {
        return R.layout.im_x7_imgfilelist;
    }

    @Override
    public void initView() {
        try {
            com.weldania.base.app.AppContextHolder.getInstance().init(this);
            X7Title mX7Title = (X7Title) findViewById(R.id.x7title_video);
            //设置标题文字
            mX7Title.getTitle_centerName_tv().setText(R.string.im_x7_ImgFileListActivity_title);
            setTopTitleMargin(mX7Title);
            listView = (ListView) findViewById(R.id.listView1);
            // In the SDK environment the list background is set fully transparent.
            if (XIM.ENVIRONMENT.isSdk())
                listView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
            util = new Util(ImgFileListActivity.this);
            locallist = util.LocalImgFileList();
            List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
            if (locallist != null) {
                Bitmap[] map_array = new Bitmap[locallist.size()];
                for (int i = 0; i < locallist.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Each row map holds "filecount", the path count followed by 张 (12 paths give
                    // "12张"), "imgpath", the first path used as the thumbnail, and "filename";
                    // get(0) needs every folder to hold at least one path, or the exception ends
                    // initView through the catch below.
                    map.put("filecount",
                            locallist.get(i).filecontent.size() + "张");
                    // 加载缩略图
                    map.put("imgpath", locallist.get(i).filecontent.get(0));
                    map.put("filename", locallist.get(i).filename);
                    data.add(map);
                }
            }
            // The adapter is built only once; later data changes go through setDataRefresh in
            // onRestart.
            if(listAdapter == null) {
                listAdapter = new ImgFileListAdapter(this, data);
                listView.setAdapter(listAdapter);
            }
            Intent intent = getIntent();
            if(intent != null) {
                from = intent.getStringExtra("from");
                picture_maxSize = intent.getIntExtra("max_pictureNumber",6);
            }
            listView.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report("ImgFileListActivity的 initView()出错："
                    + LogUtils.getStackTrace(e));
        }
    }

    /**
     * ListView的信息概述适配器
     */
    ImgFileListAdapter listAdapter;
    List<FileTraversal> locallist;

    @Override
    public boolean getLucidStatusBarTag() {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MyImgsActivity2.class);
        Bundle mBundle = new Bundle();
        // 通过引用别的值来加快速度
        WeakImageDataHolder.getInstance().addData
                (KEY_FOR_IMAGE_DATA, locallist.get(position));
        intent.putExtras(mBundle);
        // 传递来源标志
        intent.putExtra("comeFrom",from);
        intent.putExtra("max_pictureNumber",picture_maxSize);
        ImgFileListActivity.this.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        back(ImgFileListActivity.this);
    }

    @Override
    protected void onRestart() {
        try {
            // Rebuilds the rows exactly as initView does, so the refreshed data keeps the same
            // three keys.
            locallist = util.LocalImgFileList();
            List<Map<String, ?>> data = new ArrayList<Map<String, ?>>();
            if (locallist != null) {
                Bitmap[] map_array = new Bitmap[locallist.size()];
                for (int i = 0; i < locallist.size(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("filecount",
                            locallist.get(i).filecontent.size() + "张");
                    // 加载缩略图
                    map.put("imgpath", locallist.get(i).filecontent.get(0));
                    map.put("filename", locallist.get(i).filename);
                    data.add(map);
                }
            }
            // 刷新已有适配器的数据
            listAdapter.setDataRefresh(data);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.report("ImgFileListActivity的 onRestart()出错："
                    + e);
        }
        super.onRestart();
    }

    // 按返回键时关闭页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The activity finishes here, and super.onKeyDown still runs afterwards because
            // nothing is returned early.
            back(ImgFileListActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Release happens only when the activity is finishing, not when it is merely hidden, so a
        // later onRestart still has the list and view to refresh.
        if (isFinishing()) {
            try {
                StringUtils.releaseObjects(locallist);
                StringUtils.releaseListView(listAdapter, listView, locallist);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.report("ImgFileListActivity的onDestroy()出错，ｅ："
                        + e);
            }
        }
    }

    @Override
    public void back(Activity mActivity) {
        // The passed activity is ignored; this activity always finishes itself.
        this.finish();
    }
}
