/*
 * Wraps one child view, sets a 50dp minimum height converted to pixels, and reads or writes the
 * view's layout-param height, requesting a new layout after each write.
 */
package com.weldania.smsdk.utils.im;

import android.view.View;
import android.view.ViewGroup;

import com.weldania.smsdk.utils.AppUtils2;

public class CollectionItemHolder {
    /**
     * 子控件的view引用
     */
    public View itemView;
    public int minHeight = 0;

    public CollectionItemHolder(View itemView) {
        this.itemView = itemView;
        minHeight = AppUtils2.dp2px(50);
    }

    /**
     * 获取当前ItemView高度
     */
    public int getViewHeight() {
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        return lp.height;
    }

    public void setViewHeight(int viewHeight) {
        itemView.getLayoutParams().height = viewHeight;
        itemView.requestLayout();
    }

}
