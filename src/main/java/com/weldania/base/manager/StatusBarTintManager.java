/*
 * Adds a full-width view, as tall as the system status bar, to the top of the window's decor view
 * and keeps it hidden until enabled. The color and visibility setters both act on that one view.
 */
package com.weldania.base.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 半透明状态栏（4.4）下在状态栏位置垫一层着色视图
 */
public class StatusBarTintManager {

    private final View tintView;

    public StatusBarTintManager(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the system dimension is not found the height is 0, so the tint view takes no space
        // even when shown.
        int height = resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
        tintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = Gravity.TOP;
        tintView.setLayoutParams(params);
        tintView.setVisibility(View.GONE);
        decorView.addView(tintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
