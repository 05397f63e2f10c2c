/*
 * A title bar that inflates a fixed layout into this RelativeLayout, keeps references to its text,
 * image and tab indicator children, and exposes them through getters so each screen fills in
 * titles, icons and listeners. The back image finishes the hosting Activity on click, but only
 * when the constructor's context is an Activity; otherwise the click does nothing. getRootView is
 * overridden to return the inflated root child rather than the window's top view.
 */
package com.weldania.x7market.component_base.myview.other;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.x7market.component_base.R;
import com.weldania.x7market.component_base.myview.indicator.TabSlidingIndicator;

public class X7Title extends RelativeLayout {

    /**
     * Set only when the constructor's context is an Activity; otherwise it stays null.
     */
    Activity activity;
    private TextView topTitleTv,leftTitleTv,rightTitleTv,skipTv;
    private ImageView backIv,shareIv,noticeIv;
    private ImageView downLoadIv;//下载标志
    private View rootView;
    private TabSlidingIndicator indicator;

    public X7Title(Context context) {
        super(context);
        initView(context);
    }

    public X7Title(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public X7Title(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        AppContextHolder.getContext();
        // Inflated with the application context from AppContextHolder rather than the
        // constructor's context, and attached to this view.
        View view = View.inflate(AppContextHolder.getContext(), R.layout.x7base_myview_x7title_rl, this);
        rootView = view.findViewById(R.id.myView_title_rootView);
        backIv = view.findViewById(R.id.myView_title_back_iv);
        shareIv = view.findViewById(R.id.myView_title_share_iv);
        downLoadIv = view.findViewById(R.id.myView_title_downLoad_iv);
        topTitleTv = view.findViewById(R.id.myView_title_topTitle_tv);
        noticeIv = view.findViewById(R.id.myView_title_notice_iv);
        rightTitleTv = view.findViewById(R.id.myView_title_rightTitle_tv);
        leftTitleTv = view.findViewById(R.id.myView_title_leftTitle_tv);
        indicator = view.findViewById(R.id.myView_title_indicator);
        skipTv = view.findViewById(R.id.myView_title_right_skip_tv);
        // The back button's default action finishes the Activity; a caller can replace it through
        // getTitle_back_iv.
        backIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }


    public ImageView getTitle_back_iv() {
        return backIv;
    }

    public ImageView getTitle_share_iv() {
        return shareIv;
    }

    public TextView getTitle_centerName_tv(){
        return  topTitleTv;
    }

    public TextView getRightTitle_tv() {
        return rightTitleTv;
    }

    public TextView getLeftTitle_tv() {
        return leftTitleTv;
    }

    public ImageView getTitle_downLoad_iv() {
        return downLoadIv;
    }

    public TabSlidingIndicator getTabSlidingIndicator() {
        return indicator;
    }

    public ImageView getmTitleNoticeIv() {
        return noticeIv;
    }

    public TextView getSkipTv() {
        return skipTv;
    }

    /**
     * Overrides View.getRootView, so callers get the layout's root child instead of the topmost
     * view of the hierarchy.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

}
