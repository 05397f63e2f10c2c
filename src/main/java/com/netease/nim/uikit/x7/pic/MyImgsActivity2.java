/*
 * A photo grid picker: initView reads a caller tag ("comeFrom") and a limit from the intent, takes
 * a FileTraversal from WeakImageDataHolder and binds its paths to MyImgsAdapter together with a
 * position-to-CheckBox map both sides share. Taps arrive in onItemClickClass. For a few tags one
 * tap finishes at once, either by handing the path to the market edit screen or by saving it in
 * SharedPreferences. For the others taps toggle paths in filelist, with the limit counted together
 * with images already in SelectedImageHolder or EmotionImagePickHolder. The title's right button
 * then copies filelist into the matching static holder and closes, jumps or broadcasts by tag, and
 * onStop releases the shared state when the activity is finishing.
 */
package com.netease.nim.uikit.x7.pic;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.activity.sdk.X7SDKBaseAct;
import com.netease.nim.uikit.x7.cc.XIMCCUtil;
import com.netease.nim.uikit.x7.myview.X7Title;
import com.netease.nim.uikit.x7.util.EmotionImagePickHolder;
import com.weldania.base.utils.StringUtils;
import com.weldania.base.utils.ToastUtils;
import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;
import com.weldania.base.x7loadimage.bean.ImageItem;
import com.weldania.base.x7loadimage.utils.SelectedImageHolder;
import com.weldania.x7market.component_base.utils.BroadcastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen built on X7SDKBaseAct, which takes the layout from setOwnContentView and runs initView
 * for setup.
 */
public class MyImgsActivity2 extends X7SDKBaseAct {

    GridView imgGridView;
    Bundle bundle;
    FileTraversal fileTraversal;
    Util util;
    MyImgsAdapter imgsAdapter;
    TextView choise_tv;
    /**
     * Paths picked in this visit, in tap order; the confirm button copies them in this order, so
     * when a cap cuts the list the earliest picks are kept.
     */
    ArrayList<String> filelist = new ArrayList<>();
    /**
     * Stays false from a confirm tap until the posted copy runnable ends, so a second tap in
     * between does nothing.
     */
    private boolean isFinish = true;
    /**
     * Caller tag that picks single or multi selection, the cap, the holder that receives the
     * images and what happens after confirm.
     */
    private String comeFrom;

    private TextView title_right_tv;

    /**
     * Stays 0 if the activity has no intent; otherwise the intent's value, or 6 when the extra is
     * absent.
     */
    private int picture_maxSize;
    /**
     * Keyed by grid position; the adapter gets this same map through setrefresh so redrawn cells
     * keep their checked state.
     */
    private Map<Integer, CheckBox> mCheckBoxMap;

    @Override
    public int setOwnContentView() {
        return R.layout.im_x7_photogrally;
    }

    @Override
    public void initView() {
        com.weldania.base.app.AppContextHolder.getInstance().init(this);
        Intent intent = this.getIntent();
        if (null != intent) {
            comeFrom = intent.getStringExtra("comeFrom");
            // Example: a caller that sends no limit gets 6, so a multi-select tag with 4 held
            // images allows 2 more picks.
            picture_maxSize = intent.getIntExtra("max_pictureNumber", 6);
        }

        // setTopTitle reads comeFrom to decide whether the confirm button shows, so it has to run
        // after the intent is read.
        setTopTitle();

        imgGridView = findViewById(R.id.gridView1);
        if (XIM.ENVIRONMENT.isSdk()) {
            imgGridView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
        }
        bundle = getIntent().getExtras();
        // The folder contents come through this keyed holder instead of the intent; any value that
        // is not a FileTraversal, null included, is treated as missing.
        Object data = WeakImageDataHolder.getInstance().getData("key_for_image_data", true);
        fileTraversal = data instanceof FileTraversal ? (FileTraversal) data : null;
        if (fileTraversal == null) {
            ToastUtils.show(getString(R.string.x7_get_pre_image_erro));
            // Leaving here means no adapter is set and the grid stays empty; the title is already
            // set up, so a confirm tap only shows the nothing-selected toast.
            return;
        }
        // The adapter and map are created once and keep the same map instance that the click
        // listener and the confirm button change.
        if (imgsAdapter == null) {
            mCheckBoxMap = new HashMap<>();
            imgsAdapter = new MyImgsAdapter(this, fileTraversal.filecontent, onItemClickClass,mCheckBoxMap,comeFrom);
            imgGridView.setAdapter(imgsAdapter);
        }
        util = new Util(this);
    }

    @Override
    public void MyReleaseBitmapILoadLister() {

    }

    @Override
    public boolean getLucidStatusBarTag() {
        return true;
    }



    /**
     * Handles one grid tap. The first try covers single-pick tags and unchecking; the second try
     * adds a pick once the total is under the limit.
     */
    MyImgsAdapter.OnItemClickClass onItemClickClass = new MyImgsAdapter.OnItemClickClass() {

        @Override
        public void OnItemClick(View v, int Position, CheckBox checkBox) {
            String filePath = "";
            String hint2;
            String hint3;
            String hint4;
            String hint5;
            String hint6;
            String hint7;
            try {
                // Position indexes the same filecontent list the adapter shows; a bad index throws
                // and is caught below, so the tap is ignored.
                filePath = fileTraversal.filecontent.get(Position);
                if ("UserInfoEditAct".equals(comeFrom) || "UserVideoComment".equals(comeFrom)) {//头像自定义上传
                    if (StringUtils.isEmpty(filePath)) {
                        LogUtils.print("自定义上传头像，选取的图片地址为空");
                        return;
                    }
                    // Avatar-style tags send the one path to the market edit screen and close this
                    // picker straight away, with no checkbox change.
                    XIMCCUtil.callMarket().jumpToEditImageActivity(MyImgsActivity2.this, filePath);
                    back(MyImgsActivity2.this);
                    return;
                } else if ("user_reply_onepicture".equals(comeFrom) || "TopicReplyDetailAct_user_reply_onepicture".equals(comeFrom)
                        || "MessageCenterCommentFrag".equals(comeFrom) || "PicAwardDetailAct".equals(comeFrom)
                        || "GameTopicDetailAct_user_reply_onepicture".equals(comeFrom)) {//话题和点评
                    if (StringUtils.isEmpty(filePath)) {
                        LogUtils.print("话题和点评等回复选择一张图片，选取的图片地址为空");
                        return;
                    }
                    SharedPreferences.Editor edit;
                    // Each reply tag stores the path under its own preference key so reply screens
                    // do not overwrite each other; plain user_reply_onepicture uses the shared
                    // fallback key.
                    if ("TopicReplyDetailAct_user_reply_onepicture".equals(comeFrom)) {
                        edit = sp.edit().putString("sp_MyImgsActivity2_user_reply_onepicture_TopicReplyDetailAct", filePath);
                    } else if ("MessageCenterCommentFrag".equals(comeFrom)) {//点评区独有的
                        edit = sp.edit().putString("sp_MessageCenterCommentFrag_addpicture_url", filePath);
                    } else if ("PicAwardDetailAct".equals(comeFrom)) {//悬赏详情
                        edit = sp.edit().putString("sp_PicAwardDetailAct_user_reply_onepicture", filePath);
                    } else if ("GameTopicDetailAct_user_reply_onepicture".equals(comeFrom)) {
                        edit = sp.edit().putString("sp_MyImgsActivity2_user_reply_onepicture_GameTopicDetailAct", filePath);
                    } else {
                        edit = sp.edit().putString("sp_MyImgsActivity2_user_reply_onepicture", filePath);
                    }
                    // apply writes to the in-memory preferences before returning and saves to disk
                    // in the background, so the path can be read right after this screen closes.
                    edit.apply();
                    MyImgsActivity2.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    back(MyImgsActivity2.this);
                    return;
                }
                hint2 = AppContextHolder.getContext().getString(R.string.x7base_im_x7_MyImgsActivity2_hint2);
                hint3 = AppContextHolder.getContext().getString(R.string.im_x7_MyImgsActivity2_hint3);
                hint4 = AppContextHolder.getContext().getString(R.string.im_x7_MyImgsActivity2_hint4);
                hint5 = AppContextHolder.getContext().getString(R.string.im_x7_MyImgsActivity2_hint5);
                hint6 = AppContextHolder.getContext().getString(R.string.im_x7_MyImgsActivity2_hint6);
                hint7 = AppContextHolder.getContext().getString(R.string.im_x7_MyImgsActivity2_hint7);
                // A tap on a checked cell deselects it and returns, so the add block below only
                // runs for cells that were unchecked.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    mCheckBoxMap.remove(Position);
                    imgsAdapter.setrefresh(mCheckBoxMap);
                    filelist.remove(filePath);
                    //用于显示
                    int num = SelectedImageHolder.imageItems.size() + filelist.size();
                    // These tags show "count/limit"; the face-upload tag counts against the
                    // emotion list instead of the shared image list.
                    if ("EditCommentAct".equals(comeFrom) || "QiyuWorkorderFollowUpActivity".equals(comeFrom) || "X7FaceManageAdapter_uploadFace".equals(comeFrom) || "SellAccountFragment".equals(comeFrom) || "X7MarketTopicPostDetail".equals(comeFrom)) {
                        if ("X7FaceManageAdapter_uploadFace".equals(comeFrom)) {
                            num = EmotionImagePickHolder.emotionImageList.size() + filelist.size();
                        }
                        title_right_tv.setText(hint2 + "(" + num + "/" +
                                picture_maxSize + hint3);
                    } else {
                        title_right_tv.setText(hint2 + "(" + num + hint4);
                    }
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                //增加操作
                if ("X7FaceManageAdapter_uploadFace".equals(comeFrom)) {
                    // The new pick is refused when held plus picked already reaches the limit.
                    // Example: limit 6, 4 held, 2 picked gives 6 >= 6, so a toast shows and
                    // nothing is added. A null holder list is refused the same way.
                    if (EmotionImagePickHolder.emotionImageList == null || EmotionImagePickHolder.emotionImageList.size()
                            + filelist.size() >= picture_maxSize) {
                        ToastUtils.show(MyImgsActivity2.this,
                                hint7 + picture_maxSize + hint5);
                        return;
                    }
                    checkBox.setChecked(true);
                    mCheckBoxMap.put(Position, checkBox);
                    imgsAdapter.setrefresh(mCheckBoxMap);
                    filelist.add(filePath);

                    int num = EmotionImagePickHolder.emotionImageList.size() + filelist.size();
                    title_right_tv.setText(hint2 + "(" + num + "/" +
                            picture_maxSize + hint3);
                } else if ("EditCommentAct".equals(comeFrom)) {
                    if (SelectedImageHolder.imageItems == null || SelectedImageHolder.imageItems.size()
                            + filelist.size() >= picture_maxSize) {
                        ToastUtils.show(MyImgsActivity2.this,
                                hint7 + picture_maxSize + hint5);
                        return;
                    }
                    checkBox.setChecked(true);
                    mCheckBoxMap.put(Position, checkBox);
                    imgsAdapter.setrefresh(mCheckBoxMap);
                    filelist.add(filePath);

                    int num = SelectedImageHolder.imageItems.size() + filelist.size();
                    title_right_tv.setText(hint2 + "(" + num + "/" +
                            picture_maxSize + hint3);
                } else if ("SellAccountFragment".equals(comeFrom) || "ModifySellRoleInfoActivity".equals(comeFrom)
                        || "UserTextCommentFrag".equals(comeFrom) || "QiyuWorkorderFollowUpActivity".equals(comeFrom)
                        || "X7MarketTopicPostDetail".equals(comeFrom)) {
                    if (SelectedImageHolder.imageItems == null || SelectedImageHolder.imageItems.size()
                            + filelist.size() >= picture_maxSize) {
                        ToastUtils.show(MyImgsActivity2.this,
                                hint7 + picture_maxSize + hint5);
                        return;
                    }
                    checkBox.setChecked(true);
                    mCheckBoxMap.put(Position, checkBox);
                    imgsAdapter.setrefresh(mCheckBoxMap);
                    filelist.add(filePath);

                    int num = SelectedImageHolder.imageItems.size() + filelist.size();
                    title_right_tv.setText(hint2 + "(" + num + "/" +
                            picture_maxSize + hint3);
                } else {
                    // Tags not listed above ignore picture_maxSize and use a fixed cap of 9 images
                    // in total.
                    if (SelectedImageHolder.imageItems == null || SelectedImageHolder.imageItems.size()
                            + filelist.size() >= 9) {
                        ToastUtils.show(MyImgsActivity2.this, hint6);
                        return;
                    }
                    checkBox.setChecked(true);
                    mCheckBoxMap.put(Position, checkBox);
                    imgsAdapter.setrefresh(mCheckBoxMap);
                    filelist.add(filePath);
                    int num = SelectedImageHolder.imageItems.size() + filelist.size();
                    title_right_tv.setText(hint2 + "(" + num + hint4);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.print("MyImgsActivity2 e:" + e);
            }
        }
    };

    /**
     * Sets up the title bar and the confirm button. The title_right_tv it stores is used by every
     * tap handler, so this must run before any grid tap.
     */
    private void setTopTitle() {
        X7Title topTitle = findViewById(R.id.act_MyImgsActivity2_topTitle);
        topTitle.getTitle_centerName_tv().setText(R.string.im_x7_MyImgsActivity2_title);
        setTopTitleMargin(topTitle);
        title_right_tv = topTitle.getRightTitle_tv();
        if (XIM.ENVIRONMENT.isSdk()) {
            topTitle.getTitle_centerName_tv().setTextColor(Color.parseColor("#ffffff"));
        }
        title_right_tv.setTextColor(Color.parseColor("#ffffff"));
        title_right_tv.setText(R.string.x7base_im_x7_MyImgsActivity2_hint2);
        // Single-pick tags finish on the tap itself, so the confirm button is hidden for them.
        if ("UserInfoEditAct".equals(comeFrom) || "user_reply_onepicture".equals(comeFrom) || "TopicReplyDetailAct_user_reply_onepicture".equals(comeFrom) || "MessageCenterCommentFrag".equals(comeFrom)
                || "PicAwardDetailAct".equals(comeFrom) || "GameTopicDetailAct_user_reply_onepicture".equals(comeFrom)) {
            title_right_tv.setVisibility(View.GONE);
        } else {
            title_right_tv.setBackgroundResource(R.drawable.btn_green_bg);
            title_right_tv.setVisibility(View.VISIBLE);
        }
        title_right_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    if (!isFinish)
                        return;

                    // Confirming with nothing picked only shows a toast; isFinish stays true so
                    // the user can try again.
                    if (filelist == null || filelist.size() <= 0) {
                        ToastUtils.show(AppContextHolder.getContext().getString(R.string.im_x7_MyImgsActivity2_hint1));
                        return;
                    }
                    // The flag is set before posting, so taps made before the runnable runs are
                    // dropped; the runnable sets it back to true.
                    isFinish = false;
                    AppContextHolder.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            title_right_tv.setBackgroundResource(R.drawable.btn_gray_bg);
                            if ("EditCommentAct".equals(comeFrom) || "X7FaceManageAdapter_uploadFace".equals(comeFrom)) {
                                // Copies at most picture_maxSize entries into the tag's holder.
                                // Example: limit 6 with 8 paths copies indices 0 to 5 and skips
                                // the other 2.
                                for (int i = 0; i < filelist.size(); i++) {
                                    if (i >= picture_maxSize) {
                                    } else {
                                        ImageItem item = new ImageItem();
                                        item.imagePath = filelist.get(i);
                                        if ("X7FaceManageAdapter_uploadFace".equals(comeFrom)) {
                                            EmotionImagePickHolder.emotionImageList.add(item);
                                        } else {
                                            SelectedImageHolder.imageItems.add(item);
                                        }
                                    }
                                }
                            } else if ("SellAccountFragment".equals(comeFrom) || "ModifySellRoleInfoActivity".equals(comeFrom)
                                    || "UserTextCommentFrag".equals(comeFrom) || "QiyuWorkorderFollowUpActivity".equals(comeFrom)) {
                                // these callers accept at most 12 images
                                for (int i = 0; i < filelist.size(); i++) {
                                    if (i >= 12) {
                                    } else {
                                        ImageItem item = new ImageItem();
                                        item.imagePath = filelist.get(i);
                                        SelectedImageHolder.imageItems.add(item);
                                    }
                                }
                            } else {

                                for (int i = 0; i < filelist.size(); i++) {
                                    // The cap is the larger of the limit and 9. Example: limit 6
                                    // gives 9, limit 12 gives 12.
                                    if (i >= Math.max(picture_maxSize, 9)) {

                                    } else {
                                        ImageItem item = new ImageItem();
                                        item.imagePath = filelist.get(i);
                                        SelectedImageHolder.imageItems.add(item);
                                    }
                                }
                            }
                            // Set back before leaving so that if this activity stays open (the
                            // SellAccountFragment path) the button works again.
                            isFinish = true;
                            if ("EditCommentAct".equals(comeFrom) || "UserTextCommentFrag".equals(comeFrom) || "QiyuWorkorderFollowUpActivity".equals(comeFrom)) {
                                back(MyImgsActivity2.this);
                                MyImgsActivity2.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else if ("SellAccountFragment".equals(comeFrom)) {
                                // This path does not close the activity, so checks, the map and
                                // filelist are cleared first; a later visit then starts empty and
                                // does not add the same paths to the holder again.
                                for (CheckBox cb : mCheckBoxMap.values()) {
                                    cb.setChecked(false);
                                }
                                mCheckBoxMap.clear();
                                imgsAdapter.setrefresh(mCheckBoxMap);
                                filelist.clear();
                                XIMCCUtil.callMarket().jumpToMainActivity(MyImgsActivity2.this, "SellAccountFragment_deal");
                            } else if ("X7FaceManageAdapter_uploadFace".equals(comeFrom)) {
                                // The broadcast goes out after the emotion list has been filled,
                                // so a receiver that reads the list sees the new images.
                                BroadcastUtils.sendLocalBroadcast(MyImgsActivity2.this, "BR_X7FaceManageActivity_upload_moreX7Face");
                                back(MyImgsActivity2.this);
                                MyImgsActivity2.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else if ("ModifySellRoleInfoActivity".equals(comeFrom)) {
                                // The market side is asked to pick up the updated temporary image
                                // list for this tag before the picker closes.
                                XIMCCUtil.callMarket().updateTempImageList(MyImgsActivity2.this, comeFrom);
                                back(MyImgsActivity2.this);
                                MyImgsActivity2.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                back(MyImgsActivity2.this);
                                MyImgsActivity2.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.print("MyImgsActivity2 e:" + e);
                }
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleanup runs only when the activity is really ending, not when it is just moved to the
        // background.
        if (isFinishing())
            try {
                // The lists are released on the way out so the paths and checkbox views are not
                // kept after the screen is gone.
                StringUtils.recycle(filelist, mCheckBoxMap);
                StringUtils.releaseViews(imgGridView, imgsAdapter, filelist,
                        mCheckBoxMap, onItemClickClass, fileTraversal, choise_tv, title_right_tv,
                        title_right_tv, bundle);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.print("ImgFileListActivity的onDestroy()出错，e：" + e);
            }
    }

}
