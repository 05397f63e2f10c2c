/*
 * Resizes a view that already has layout params by editing those params in place and handing them
 * back with setLayoutParams. The three plain setters write a height, a width or both.
 * setHeightByRatio instead derives a 16:9 height from the shorter screen side. Each method tests
 * the params for the LinearLayout, RelativeLayout and FrameLayout types before a generic branch,
 * but every branch writes the same width and height fields of ViewGroup.LayoutParams. Exceptions
 * are caught, printed and logged with a fixed tag rather than passed to the caller.
 */
package com.weldania.smsdk.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldania.base.utils.LogUtils;

public class LayoutSizer {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile LayoutSizer instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner one, taken under the
     * lock, stops two racing threads from each creating an instance.
     */
    public static LayoutSizer getInstance() {
        if (instance == null) {
            synchronized (LayoutSizer.class) {
                if (instance == null) {
                    instance = new LayoutSizer();
                }
            }
        }
        return instance;
    }

    /**
     * Sets only the height, leaving width, margins and rules untouched. The value may be pixels or
     * a LayoutParams constant such as MATCH_PARENT. A null view is ignored.
     */
    public void setHeight(View target, int height) {
        if (target != null) {
            try {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                if (params != null && params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                    linearParams.height = height;
                    // Passing the same params object back matters: setLayoutParams requests a new
                    // layout, which changing the field alone would not.
                    target.setLayoutParams(linearParams);
                } else if (params != null && params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                    relativeParams.height = height;
                    target.setLayoutParams(relativeParams);
                } else if (params != null && params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                    frameParams.height = height;
                    target.setLayoutParams(frameParams);
                } else {
                    params.height = height;
                    target.setLayoutParams(params);
                }
            } catch (Exception e) {
                // Errors are only reported, and the view keeps whatever size it had before the
                // failing step.
                e.printStackTrace();
                LogUtils.logError("LayoutPaUtilsSDK084 :" + LogUtils.getErrorMessage(e));
            }
        }
    }

    /**
     * Writes height and width to the same params and applies them with one setLayoutParams call,
     * rather than calling setHeight and then setWidth.
     */
    public void setSize(View target, int height, final int width) {
        if (target != null) {
            try {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                if (params != null && params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                    linearParams.height = height;
                    linearParams.width = width;
                    target.setLayoutParams(linearParams);
                } else if (params != null && params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                    relativeParams.height = height;
                    relativeParams.width = width;
                    target.setLayoutParams(relativeParams);
                } else if (params != null && params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                    frameParams.height = height;
                    frameParams.width = width;
                    target.setLayoutParams(frameParams);
                } else {
                    params.height = height;
                    params.width = width;
                    target.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("LayoutPaUtilsSDK082 :" + LogUtils.getErrorMessage(e));
            }
        }
    }

    /**
     * Width counterpart of setHeight: only the width field changes.
     */
    public void setWidth(View target, int width) {
        if (target != null) {
            try {
                ViewGroup.LayoutParams params = target.getLayoutParams();
                if (params != null && params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                    linearParams.width = width;
                    target.setLayoutParams(linearParams);
                } else if (params != null && params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                    relativeParams.width = width;
                    target.setLayoutParams(relativeParams);
                } else if (params != null && params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                    frameParams.width = width;
                    target.setLayoutParams(frameParams);
                } else {
                    params.width = width;
                    target.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("LayoutPaUtilsSDK084 :" + LogUtils.getErrorMessage(e));
            }
        }
    }

    /**
     * ratio is subtracted from the shorter screen side, in the units DisplayUtil returns, and the
     * remainder is scaled by 9/16. For a 1080x2340 screen and ratio 40, the height is (1080 - 40)
     * * 9 / 16 = 9360 / 16 = 585.
     */
    public void setHeightByRatio(View target, int ratio) {
        if (target != null) {
            try {
                int screenWidth = DisplayUtil.getScreenWidth();
                int screenHeight = DisplayUtil.getScreenHeight();
                // Taking the smaller side gives the same result in portrait and landscape.
                int shorterSide = Math.min(screenWidth, screenHeight);
                ViewGroup.LayoutParams params = target.getLayoutParams();
                if (params != null && params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) params;
                    // Multiplying before dividing keeps precision in integer arithmetic; the final
                    // division truncates toward zero.
                    linearParams.height = (shorterSide - ratio) * 9 / 16;
                    target.setLayoutParams(linearParams);
                } else if (params != null && params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) params;
                    relativeParams.height = (shorterSide - ratio) * 9 / 16;
                    target.setLayoutParams(relativeParams);
                } else if (params != null && params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) params;
                    frameParams.height = (shorterSide - ratio) * 9 / 16;
                    target.setLayoutParams(frameParams);
                } else {
                    params.height = (shorterSide - ratio) * 9 / 16;
                    target.setLayoutParams(params);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logError("LayoutPaUtilsSDK084 :" + LogUtils.getErrorMessage(e));
            }
        }
    }
}
