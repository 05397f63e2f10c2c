/*
 * Holds two jump descriptions for a notice: jump_info and a second one named Android.
 */
package com.netease.nim.uikit.x7.bean.team;

import com.weldania.x7market.component_base.bean.otherbean.JumpDataBean;

/**
 * 定制群跳转页面
 */
public class IMNoticeBean {

    public JumpDataBean jump_info;
    public JumpDataBean Android;

}
