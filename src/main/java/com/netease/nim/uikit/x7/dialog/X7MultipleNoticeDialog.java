/*
 * Shows a bottom-anchored dialog that lists group notices in a vertical RecyclerView. It uses the
 * SDK layout or the regular one depending on XIM.ENVIRONMENT.isSdk(). Construction inflates the
 * layout, sets up the window, binds the views and attaches whatever adapter the field holds at
 * that moment. After show(true), dismiss() first plays a shrink-and-fly animation toward the
 * rectangle from setDismissRect and only closes the window when it ends. The plain show() makes
 * dismiss() close at once.
 */
package com.netease.nim.uikit.x7.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.x7.XIM;
import com.netease.nim.uikit.x7.adapter.X7MultipleNoticeDialogAdapter;
import com.netease.nim.uikit.x7.bean.team.X7ImNewGroupNoticeBean;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class X7MultipleNoticeDialog extends BaseBottomDialog {

    public LinearLayout root;
    public ConstraintLayout dialogX7MultipleNoticeRootViewCl;
    public ImageView dialogX7MultipleNoticeTigerIv;
    public TextView dialogX7MultipleNoticeTitleTv;
    public RecyclerView dialogX7MultipleNoticeRc;
    public TextView dialogX7MultipleNoticeClickGoToTv;
    public TextView dialogX7MultipleNoticeCloseTv;
    /**
     * Not assigned in this class. initView binds the value held during construction, and
     * setRefreshData forwards data only while this is non-null.
     */
    public X7MultipleNoticeDialogAdapter adapter;
    /**
     * A null constructor argument becomes an empty ArrayList, so the field is non-null after
     * construction.
     */
    public List<X7ImNewGroupNoticeBean> groupNotice;


    /**
     * Looked up only when the SDK layout is in use; otherwise it stays null.
     */
    private ImageView mTopCloseIv;
    private boolean mDismissToRect = false;//对话框消失时是否向某个矩形区域飞
    /**
     * Built on the first animated dismiss and then reused, so it keeps the view position and
     * dismiss rect from that first time.
     */
    private AnimationSet mAnimation;
    private Rect mDismissRectInScreen = null;
    private boolean mDismissAnimIsRunning = false;//消失动画是否在播放

    public X7MultipleNoticeDialog(@NonNull Context context, List<X7ImNewGroupNoticeBean> notice) {
        super(context);
        groupNotice = notice;
        initView();
    }

    public X7MultipleNoticeDialog(@NonNull Context context, List<X7ImNewGroupNoticeBean> notice, int themeResId) {
        super(context, themeResId);
        groupNotice = notice;
        initView();
    }

    private void initView() {
        // The SDK flag swaps in another layout; the lookups below assume the chosen layout holds
        // these ids.
        int layoutId = R.layout.x7_frag_multiple_notice_ll;
        if (XIM.ENVIRONMENT.isSdk()) {
            layoutId = R.layout.x7_activity_multiple_sdk_notice;
        }
        setContentView(layoutId);
        initWindow();
        root = findViewById(R.id.root);
        dialogX7MultipleNoticeRootViewCl = (ConstraintLayout) findViewById(R.id.x7_multiple_Notice_rootView_cl);
        dialogX7MultipleNoticeTigerIv = (ImageView) findViewById(R.id.dialog_x7_multiple_Notice_tiger_iv);
        dialogX7MultipleNoticeTitleTv = (TextView) findViewById(R.id.dialog_x7_multiple_Notice_title_tv);
        dialogX7MultipleNoticeRc = (RecyclerView) findViewById(R.id.x7_multiple_Notice_rc);
        dialogX7MultipleNoticeClickGoToTv = (TextView) findViewById(R.id.x7_multiple_Notice_clickGoTo_tv);
        dialogX7MultipleNoticeCloseTv = (TextView) findViewById(R.id.dialog_x7_multiple_Notice_close_tv);

        if (XIM.ENVIRONMENT.isSdk()) {
            mTopCloseIv = (ImageView) findViewById(R.id.dialog_x7Notice_top_close_tv);
        }
        // Lets later code read groupNotice without a null check.
        if (null == groupNotice) {
            groupNotice = new ArrayList<>();
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(linearLayoutManager.VERTICAL);
        dialogX7MultipleNoticeRc.setLayoutManager(linearLayoutManager);
        // Assigning the adapter field later does not attach it to the list by itself.
        dialogX7MultipleNoticeRc.setAdapter(adapter);
    }

    //放大-缩小效果
    private void initDismissAnim(View root) {
        // Builds a 400 ms scale plus translate. The scale pivots on the view's right edge and top,
        // and the translate is measured between top-right corners, so the view's top-right corner
        // ends on the rect's top-right corner.
        AnimationSet anim = new AnimationSet(true);
        float scaleX = 0;
        float scaleY = 0;
        float transX = 0;
        float transY = 0;
        if (mDismissRectInScreen != null) {
            // Example: a 100x50 rect and a 500x400 view give 0.2 and 0.125, which the 0.8 factor
            // below turns into end scales of 0.16 and 0.1.
            scaleX = (mDismissRectInScreen.width() * 1F) / root.getWidth();
            scaleY = (mDismissRectInScreen.height() * 1F) / root.getHeight();
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            // Example: a view of width 500 at (0, 800) and a rect with top 100 and right 900 give
            // transY -700 and transX 400, moving the corner from (500, 800) to (900, 100).
            transY = mDismissRectInScreen.top - location[1];
            transX = mDismissRectInScreen.right - root.getWidth() - location[0];
        }
        // With no rect set, both factors stay 0, so the view shrinks to nothing toward its
        // top-right corner without moving.
        Animation scaleAnim = new ScaleAnimation(1, scaleX * 0.8F, 1, scaleY * 0.8F,
                Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        Animation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, transX,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, transY);
        int duration =  400;
        scaleAnim.setDuration(duration);
        transAnim.setDuration(duration);
        anim.addAnimation(scaleAnim);
        anim.addAnimation(transAnim);
        // The set was created with shareInterpolator true, so this interpolator applies to both
        // children.
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation = anim;
    }

    @Override
    public void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // In SDK mode the window is lifted from the bottom edge by 99 dp (46 + 43 + 10) in
        // portrait and by 6 dp in landscape; otherwise lp.y is left unchanged.
        if (XIM.ENVIRONMENT.isSdk() && AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.y = AppContextHolder.dpToPx(46) + AppContextHolder.dpToPx(43) + AppContextHolder.dpToPx(10);
        } else if (XIM.ENVIRONMENT.isSdk() && AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.y = AppContextHolder.dpToPx(6);
        }
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.Base_payDiaAnim);
        window.setAttributes(lp);
    }

    /**
     * Relies on mTopCloseIv, which is only looked up in SDK mode. Exactly one close control stays
     * visible.
     */
    public void useTopCloseButton(boolean use) {
        mTopCloseIv.setVisibility(use ? View.VISIBLE : View.GONE);
        dialogX7MultipleNoticeCloseTv.setVisibility(use ? View.GONE : View.VISIBLE);
    }

    /**
     * Outside SDK mode the icon is skipped because it was never looked up.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        if (XIM.ENVIRONMENT.isSdk()) {
            mTopCloseIv.setOnClickListener(listener);
        }
        dialogX7MultipleNoticeCloseTv.setOnClickListener(listener);
    }

    /**
     * Flying to a rect uses its own window animation and a full-height window; otherwise the
     * window wraps its content. The height goes into the attributes object before super.show().
     */
    public void show(boolean dismissToRect) {
        mDismissToRect = dismissToRect;
        Window window = getWindow();
        if (window != null) {
            if (mDismissToRect) {
                window.setWindowAnimations(R.style.DialogTeamAnnouncement);
                window.getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
            } else {
                window.setWindowAnimations(R.style.Base_payDiaAnim);
                window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
        }
        super.show();
    }

    @Override
    public void show() {
        // Resets the flag so that a dialog shown earlier with show(true) now closes directly.
        mDismissToRect = false;
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.Base_payDiaAnim);
            window.getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        // Closing is deferred to onAnimationEnd. While the animation plays, further calls start
        // nothing new.
        if (mDismissToRect) {
            if (mAnimation == null) {
                // Measures the content view's current on-screen position and size, so it must
                // already be laid out. A rect set after this point is ignored because the
                // animation is cached.
                initDismissAnim(dialogX7MultipleNoticeRootViewCl);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mDismissAnimIsRunning = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Goes to the superclass, because this class's dismiss() would route back
                        // into the animated branch instead of closing the window.
                        X7MultipleNoticeDialog.super.dismiss();
                        // Cleared so that a later show(true) and dismiss() can replay the cached
                        // animation.
                        mDismissAnimIsRunning = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            if (!mDismissAnimIsRunning) {
                dialogX7MultipleNoticeRootViewCl.startAnimation(mAnimation);
            }
        } else {
            super.dismiss();
        }
    }

    public void setDismissRect(Rect rect) {
        mDismissRectInScreen = rect;
    }

    public boolean isDismissToRect() {
        return mDismissToRect;
    }

    public ConstraintLayout getDialogX7MultipleNoticeRootViewCl() {
        return dialogX7MultipleNoticeRootViewCl;
    }

    public RecyclerView getDialogX7MultipleNoticeRc() {
        return dialogX7MultipleNoticeRc;
    }

    /**
     * With a null adapter the call does nothing, and groupNotice keeps the old list.
     */
    public void setRefreshData(List<X7ImNewGroupNoticeBean> groupNotice) {
        if (null != adapter) {
            this.groupNotice = groupNotice;
            adapter.setRefresh(groupNotice);

        }
    }
}
