/*
 * Wraps a view so its layout height can be read and written as an int property.
 */
package com.weldania.base.utils.anim;

import android.view.View;

import com.weldania.base.utils.AppContextHolder;

/**
 * view高度动画辅助获取设置值
 */
public class ViewHeightHolder {
    public View view;
    public int minHeight;

    public ViewHeightHolder(View view) {
        this.view = view;
        minHeight = AppContextHolder.dpToPx(50);
    }

    /**
     * Returns the layout-params height, which may be a negative MATCH_PARENT or WRAP_CONTENT
     * constant rather than a pixel size.
     */
    public int getHeight() {
        return view.getLayoutParams().height;
    }

    public void setHeight(int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }
}
