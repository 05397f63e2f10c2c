/*
 * Callback that is told the position of each newly selected mall list page.
 */
package com.weldania.smsdk;

/**
 * 商城列表页面（阶段）变化的回调
 */
public interface MallPageListener {
    void onPageSelected(int position);
}
