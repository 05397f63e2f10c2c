/*
 * Shows a bottom-anchored dialog with a title, a text body in a max-height scroll view, a go-to
 * label and close controls. It chooses the SDK or regular layout from XIM.ENVIRONMENT.isSdk().
 * Callers fill the views through the getters, then open the dialog with show(type, dismissToRect)
 * or with show(). The first records the type for getType() and decides how dismiss() behaves; the
 * second clears both. With dismissToRect set, dismiss() runs a shrink-and-fly animation toward the
 * rect from setDismissRect and closes the window when it ends.
 */
package com.netease.nim.uikit.x7.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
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
import com.netease.nim.uikit.x7.myview.MaxHeightScrollView;
import com.weldania.base.myview.dialog.BaseBottomDialog;
import com.weldania.base.utils.AppContextHolder;

public class X7NoticeDialog extends BaseBottomDialog {
    /**
     * These are values for the type passed to show(String, boolean) and returned by getType();
     * this class never compares against them.
     */
    public final static String TEAM_RULE = "teamRule";
    public final static String TEAM_NOTICE = "teamNotice";

    private View mRoot;//根view
    private TextView clickGoTo_tv;
    private TextView content_tv;
    private TextView mBottomCloseTv;
    private ImageView mTopCloseIv;
    private MaxHeightScrollView scrollView;
    private ConstraintLayout constraintLayout;
    private TextView title_tv;
    /**
     * Looked up only in SDK mode, so getBottomAlphaLl returns null otherwise.
     */
    private LinearLayout bottomAlphaLl;


    /**
     * 对话框的种类，目前有TEAM_NOTICE-公告，TEAM_RULE-规则
     */
    private String mType = "";
    private boolean mDismissToRect = false;//对话框消失时是否向某个矩形区域飞
    /**
     * Created on the first animated dismiss and reused afterwards.
     */
    private AnimationSet mAnimation;
    private Rect mDismissRectInScreen = null;
    private boolean mDismissAnimIsRunning = false;//消失动画是否在播放

    public X7NoticeDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    public X7NoticeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    private void initView() {
        // Unlike the bottom strip, the top close icon is looked up in both layouts.
        int layoutId = R.layout.x7_dialog_notice_cl;
        if (XIM.ENVIRONMENT.isSdk()) {
            layoutId = R.layout.dialog_notice_sdk;
        }
        setContentView(layoutId);
        initWindow();

        mRoot = findViewById(R.id.root);
        content_tv = findViewById(R.id.dialog_x7Notice_teamAnnouncement_content_tv);
        clickGoTo_tv = findViewById(R.id.dialog_x7Notice_clickGoTo_tv);
        title_tv = findViewById(R.id.dialog_x7Notice_title_tv);
        mBottomCloseTv = findViewById(R.id.dialog_x7Notice_close_tv);
        mTopCloseIv = findViewById(R.id.dialog_x7Notice_top_close_tv);
        scrollView = findViewById(R.id.dialog_x7Notice_scrollView);
        constraintLayout = findViewById(R.id.dialog_x7Notice_rootView_cl);
        if (XIM.ENVIRONMENT.isSdk()) {
            bottomAlphaLl = findViewById(R.id.notice_bottom_alpha_ll);
        }
        // Starts with the bottom text close shown and the top icon hidden; callers switch with
        // useTopCloseButton(true).
        useTopCloseButton(false);
    }

    //放大-缩小效果
    private void initDismissAnim(View root) {
        // Example: a 600x300 view at (40, 900) and a rect from (800, 60) to (860, 120) give end
        // scales 0.08 and 0.16, transX 220 (860 - 600 - 40) and transY -840.
        AnimationSet anim = new AnimationSet(true);
        float scaleX = 0;
        float scaleY = 0;
        float transX = 0;
        float transY = 0;
        if (mDismissRectInScreen != null) {
            scaleX = (mDismissRectInScreen.width() * 1F) / root.getWidth();
            scaleY = (mDismissRectInScreen.height() * 1F) / root.getHeight();
            int[] location = new int[2];
            root.getLocationOnScreen(location);
            transY = mDismissRectInScreen.top - location[1];
            transX = mDismissRectInScreen.right - root.getWidth() - location[0];
        }
        Animation scaleAnim = new ScaleAnimation(1, scaleX * 0.8F, 1, scaleY * 0.8F,
                Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F);
        scaleAnim.setInterpolator(new DecelerateInterpolator());
        Animation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, transX,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, transY);
        // Both parts share one duration so the shrink and the shift end together.
        int duration =  400;
        scaleAnim.setDuration(duration);
        transAnim.setDuration(duration);
        anim.addAnimation(scaleAnim);
        anim.addAnimation(transAnim);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation = anim;
    }

    @Override
    public void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // SDK mode lifts the window above the bottom edge by 99 dp in portrait and 6 dp in
        // landscape, reading the orientation from the application context.
        if (XIM.ENVIRONMENT.isSdk() && AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            lp.y = AppContextHolder.dpToPx(46) + AppContextHolder.dpToPx(43) + AppContextHolder.dpToPx(10);
        } else if (XIM.ENVIRONMENT.isSdk() && AppContextHolder.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.y = AppContextHolder.dpToPx(6);
        }
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setWindowAnimations(R.style.Base_payDiaAnim);
        window.setAttributes(lp);
    }

    public void useTopCloseButton(boolean use) {
        mTopCloseIv.setVisibility(use ? View.VISIBLE : View.GONE);
        mBottomCloseTv.setVisibility(use ? View.GONE : View.VISIBLE);
    }

    /**
     * Both controls keep the listener, so toggling useTopCloseButton later needs no new
     * registration.
     */
    public void setCloseClickListener(View.OnClickListener listener) {
        mTopCloseIv.setOnClickListener(listener);
        mBottomCloseTv.setOnClickListener(listener);
    }

    public TextView getContent_tv() {
        return content_tv;
    }

    public TextView getClickGoTo_tv() {
        return clickGoTo_tv;
    }

    public MaxHeightScrollView getScrollView() {
        return scrollView;
    }

    public ConstraintLayout getConstraintLayout() {
        return constraintLayout;
    }

    public TextView getTitle_tv() {
        return title_tv;
    }

    public LinearLayout getBottomAlphaLl() {
        return bottomAlphaLl;
    }

    /**
     * The type is stored as given. dismissToRect switches to a full-height window with its own
     * animation so the content can fly out.
     */
    public void show(String type, boolean dismissToRect) {
        mType = type;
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
        // Clears the type to empty and turns off the animated dismiss.
        mType = "";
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
        // The first call builds the animation from constraintLayout's current position and
        // attaches a listener that performs the real close at the end; calls made while it runs
        // are ignored.
        if (mDismissToRect) {
            if (mAnimation == null) {
                initDismissAnim(constraintLayout);
                mAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        mDismissAnimIsRunning = true;
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Uses the superclass, since this class's dismiss() would re-enter the
                        // animated branch instead of closing.
                        X7NoticeDialog.super.dismiss();
                        mDismissAnimIsRunning = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            if (!mDismissAnimIsRunning) {
                constraintLayout.startAnimation(mAnimation);
            }
        } else {
            super.dismiss();
        }
    }

    /**
     * Read only when the animation is first built, so later changes do not alter a cached
     * animation.
     */
    public void setDismissRect(Rect rect) {
        mDismissRectInScreen = rect;
    }

    public boolean isDismissToRect() {
        return mDismissToRect;
    }

    public String getType() {
        return mType;
    }

}
