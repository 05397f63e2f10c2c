/*
 * Changes a view's size or margins in place and reads the screen size in pixels. Each setter reads
 * the view's current layout params and writes the new values. It then hands the same object back
 * through setLayoutParams so the view is laid out again; applyViewMargins instead calls
 * requestLayout after editing. The setters share no state, and every exception inside them is
 * caught and logged, so callers never see an error. Instances come from getInstance, while the
 * screen-size getters are static.
 */
package com.weldania.base.utils.layout;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldania.base.utils.AppContextHolder;
import com.weldania.base.utils.LogUtils;

/**
 * LayoutUtils
 */
public class LayoutUtils {

    /**
     * Created lazily by getInstance; the class has no other fields, so one shared instance serves
     * every caller.
     */
    private static LayoutUtils instance;

    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two threads that both saw null from each creating an instance.
     */
    public static LayoutUtils getInstance() {
        if (null == instance) {
            synchronized (LayoutUtils.class) {
                if (null == instance) {
                    instance = new LayoutUtils();
                }
            }
        }

        return instance;
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        // Read from the application resources' display metrics, so the value is in pixels and
        // follows the current orientation.
        return AppContextHolder.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        // Same source as getScreenWidth, giving the height in pixels.
        return AppContextHolder.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 只改变view的高度（Height）
     */
    public void setViewHeight(View imageView, int height) {
        // A null view is ignored without any log entry.
        if (imageView == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The typed branches write the same inherited height field as the final branch, so the
            // casts do not change the result. Params of any other type, ConstraintLayout's
            // included, reach the final branch.
            if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
                params.height = height;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layoutParams);
                params.height = height;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) layoutParams);
                params.height = height;
                imageView.setLayoutParams(params);
            } else {
                // When the view has no layout params this access throws, and the catch below logs
                // it, leaving the view unchanged.
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("LayoutPaUtils084 :" + LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 只改变view的宽高（Height,Width）
     */
    public void setViewSize(View imageView, int height, int width) {
        // Takes height before width, so callers passing width first get the two sizes swapped with
        // no error.
        if (imageView == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
                params.height = height;
                params.width = width;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layoutParams);
                params.height = height;
                params.width = width;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) layoutParams);
                params.height = height;
                params.width = width;
                imageView.setLayoutParams(params);
            } else {
                // Handles every other params type; a view with no layout params throws here and
                // the exception is caught and logged.
                layoutParams.height = height;
                layoutParams.width = width;
                imageView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("LayoutPaUtils082 :" + LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 只改变view的Width
     */
    public void setViewWidth(View imageView, int width) {
        if (imageView == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
                params.width = width;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layoutParams);
                params.width = width;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) layoutParams);
                params.width = width;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) layoutParams);
                params.width = width;
                imageView.setLayoutParams(params);
            } else {
                layoutParams.width = width;
                imageView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("LayoutPaUtils084 :" + LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 只根据屏幕宽度比例改变view的高(Height）
     */
    public void setViewHeightByRatio(View imageView, int marginPaddingRL) {
        if (imageView == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
                // The height keeps a 16:9 shape for the width left after subtracting
                // marginPaddingRL from the screen width. The integer math multiplies before it
                // divides, which keeps precision. With a 1000-pixel screen and no margin, 1000 * 9
                // / 16 = 562, while dividing first would give 62 * 9 = 558.
                params.height = (getScreenWidth() - marginPaddingRL) * 9 / 16;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layoutParams);
                params.height = (getScreenWidth() - marginPaddingRL) * 9 / 16;
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) layoutParams);
                params.height = (getScreenWidth() - marginPaddingRL) * 9 / 16;
                imageView.setLayoutParams(params);
            } else {
                // Same formula for any other params type. A marginPaddingRL larger than the screen
                // width gives a negative height.
                layoutParams.height = (getScreenWidth() - marginPaddingRL) * 9 / 16;
                imageView.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("LayoutPaUtils084 :" + LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 设置view的Margins
     */
    public void setViewMargins(View imageView, int left, int top, int right, int bottom) {
        if (imageView == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Only these four params classes get margins. Any other type, even another
            // MarginLayoutParams subclass, falls to the error log, and the view keeps its old
            // margins.
            if (layoutParams != null && layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) layoutParams);
                params.setMargins(left, top, right, bottom);
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) layoutParams);
                params.setMargins(left, top, right, bottom);
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params = ((FrameLayout.LayoutParams) layoutParams);
                params.setMargins(left, top, right, bottom);
                imageView.setLayoutParams(params);
            } else if (layoutParams != null && layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) layoutParams);
                params.setMargins(left, top, right, bottom);
                imageView.setLayoutParams(params);
            } else {
                LogUtils.error("\u8bbe\u7f6esetViewMargins\u4f20\u8fdb\u6765\u7684view\u4e0d\u662fLinearLayout\uff0cRelativeLayout\uff0cFrameLayout\uff0cConstraintLayout");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.error("\u8bbe\u7f6esetViewMargins\u51fa\u9519 :" + LogUtils.getExceptionInfo(e));
        }
    }

    /**
     * 设置view的Margins
     */
    public void applyViewMargins(View tabGroup, int left, int top, int right, int bottom) {
        try {
            // There is no null check on tabGroup, so a null view throws here and is caught and
            // logged. Null params fail the instanceof test below, so nothing happens.
            ViewGroup.LayoutParams layoutParams = tabGroup.getLayoutParams();
            // Accepts every MarginLayoutParams subclass, unlike setViewMargins; params without
            // margins are skipped with no log entry.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.setMargins(left, top, right, bottom);
                // setMargins edits the params object in place, and requestLayout is what makes the
                // view measure and lay out again with the new margins.
                tabGroup.requestLayout();
            }
        } catch (Exception e) {
            LogUtils.error("LayoutPaUtils\u8bbe\u7f6eMargins\u51fa\u9519\uff1a" + LogUtils.getExceptionInfo(e));
        }
    }

}
