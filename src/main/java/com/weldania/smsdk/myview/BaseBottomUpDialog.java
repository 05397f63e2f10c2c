/*
 * Base dialog that stretches its window to the screen width and anchors it to the bottom edge.
 * initWindow runs from the constructor and can be overridden, so a subclass override runs before
 * that subclass's own fields and content exist.
 */
package com.weldania.smsdk.myview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;

import com.weldania.smsdk.utils.DisplayUtil;

/**
 * 底部向上 弹窗
 */
public class BaseBottomUpDialog extends BaseShowAndDissMisDialog {
    public BaseBottomUpDialog(@NonNull Context context) {
        this(context,0);
    }

    public BaseBottomUpDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initWindow();
    }

    public void initWindow(){
        Window window = getWindow();
        //设置dialog宽高属性
        android.view.WindowManager.LayoutParams lp = window.getAttributes();
        lp.width= DisplayUtil.getScreenWidth();

        //设置dialog居下显示
        window.setGravity(Gravity.BOTTOM);

        //设置dialog属性
        window.setAttributes(lp);
    }

}
