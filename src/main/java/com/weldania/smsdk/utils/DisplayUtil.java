/*
 * Reads screen size, orientation and the window's visible area, and can resize an activity's root
 * content view to fit that area. Every method is static. The size queries go through AppUtils2's
 * resources, while getStatusBarHeight, adjustLayout and getVisibleDisplayFrame measure the decor
 * view's visible display frame.
 */
package com.weldania.smsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.View;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸、方向与可见区域工具
 */
public class DisplayUtil {


    private static DisplayMetrics displayMetrics;
    private static DisplayUtil instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static DisplayUtil getInstance() {
        if (instance == null) {
            instance = new DisplayUtil();
        }
        return instance;
    }


    public static int getScreenWidth() {
        return AppUtils2.getResources().getDisplayMetrics().widthPixels;
    }


    public static int getScreenHeight() {
        return AppUtils2.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getOrientationName(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;
        // 竖屏值为1，其余按横屏处理
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "portrait";
        } else {
            return "landscape";
        }
    }


    public static int getStatusBarHeight(Activity ctx) {
        try {
            Rect frame = new Rect();
            ctx.getWindow().getDecorView()
                    .getWindowVisibleDisplayFrame(frame);
            // The height is taken as the top edge of the window's visible frame; any exception
            // returns 0 instead.
            return frame.top;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 软键盘弹出或收起后，让页面内容的高度等于窗口可见区域的高度
     */
    public static void adjustLayout(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the first child of android.R.id.content is resized; a missing container or child
        // leaves the layout unchanged.
        View child = content == null ? null : content.getChildAt(0);
        if (child == null) {
            return;
        }
        int visibleHeight = getVisibleDisplayFrame(activity).height();
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // Writing only when the height differs avoids a requestLayout on every call, and the
        // positive check skips an empty frame.
        if (params != null && visibleHeight > 0 && params.height != visibleHeight) {
            params.height = visibleHeight;
            child.requestLayout();
        }
    }

    // window 可见区域矩形
    public static Rect getVisibleDisplayFrame(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(frame);
        return frame;
    }

}
