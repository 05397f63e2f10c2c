/*
 * A reusable title bar that inflates its layout into itself and exposes each part through getters:
 * back icon, share and download icons, center title, left and right text, and an "all read" icon.
 * Only the back icon gets behavior here; it closes the hosting Activity. Visibility, text and the
 * other click handlers are left for callers to set.
 */
package com.netease.nim.uikit.x7.myview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class X7Title extends RelativeLayout{
    private ImageView title_back_iv;//返回图标
    private ImageView title_share_iv;//分享
    private ImageView title_downLoad_iv;//下载
    private TextView title_centerName_tv;// 标题名称
    private TextView rightTitle_tv;//右边标题文字
    private TextView leftTitle_tv;//左边标题文字
    private RelativeLayout rootView;//返回根布局
    private ImageView titleAllRead;//"一键已读"图标

    /**
     * Stays null when the view is built with a non-Activity context, for example a wrapped
     * context, and then the back icon does nothing.
     */
    Activity mActivity;

    public X7Title(final Context context) {
        super(context);
        initView(context);
    }

    public X7Title(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public X7Title(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context contex){
       if (contex instanceof Activity)
           mActivity = (Activity)contex;

        // Passing this as the root attaches the inflated layout as a child of the title view, so
        // lookups run through the returned view.
        View view_topRl = View.inflate(contex, R.layout.x7_myview_x7title_rl,this);
        //返回的图标
        title_back_iv = (ImageView)view_topRl.findViewById(R.id.myView_title_back_iv);
        //根布局
        rootView = (RelativeLayout)view_topRl.findViewById(R.id.myView_title_rootView);
        //分享
        title_share_iv = (ImageView)view_topRl.findViewById(R.id.myView_title_share_iv);
        //下载/收藏
        title_downLoad_iv = (ImageView)view_topRl.findViewById(R.id.myView_title_downLoad_iv);
        //中间的东西
        title_centerName_tv = (TextView)view_topRl.findViewById(R.id.myView_title_topTitle_tv);
        //右边的文字
        rightTitle_tv = (TextView)view_topRl.findViewById(R.id.myView_title_rightTitle_tv);
        //左边的文字
        leftTitle_tv = (TextView)view_topRl.findViewById(R.id.myView_title_leftTitle_tv);
        //一键已读（我的消息）
        titleAllRead = (ImageView)view_topRl.findViewById(R.id.myView_title_all_read_iv);

        title_back_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActivity != null){
                    mActivity.finish();
                }
            }
        });


    }

    //返回的图标
    public ImageView getTitle_back_iv() {
        return title_back_iv;
    }

    //分享-轮播图
    public ImageView getTitle_share_iv() {
        return title_share_iv;
    }

    //中间的名字
    public TextView getTitle_centerName_tv() {
        return title_centerName_tv;
    }

    //右边的文字按钮
    public TextView getRightTitle_tv() {
        return rightTitle_tv;
    }

    //左边的文字按钮
    public TextView getLeftTitle_tv() {
        return leftTitle_tv;
    }

    /**
     * Overrides View.getRootView, so callers get the inner root layout of the title rather than
     * the topmost view of the window hierarchy.
     */
    @Override
    public RelativeLayout getRootView() {
        return rootView;
    }

    //下载/收藏（游戏详情）
    public ImageView getTitle_downLoad_iv() {
        return title_downLoad_iv;
    }

    //一键已读（我的消息）
    public ImageView getTitleAllRead() {
        return titleAllRead;
    }
}
