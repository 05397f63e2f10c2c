package com.weldania.base.utils.alienscreen;

/**
 * 底部内嵌监听
 */
public interface InsetsListener {
    /**
     * 底部有东西
     * 显示虚拟按键或者有内嵌
     *
     * @param isHide                                       是否隐藏了底部
     * @param insetBottomHeightAndVirtualButtonHeightPlus 底部内嵌或者虚拟按键的高度
     */
    void onInsetsChanged(boolean isHide, int insetBottomHeightAndVirtualButtonHeightPlus);
}
