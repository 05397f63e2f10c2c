/*
 * Wraps the list of X7FaceListBean entries held under category_expression_list.
 */
package com.netease.nim.uikit.x7.bean;

import com.weldania.x7market.component_base.bean.im.X7FaceListBean;

import java.util.List;

public class X7FaceBean {
    public List<X7FaceListBean> category_expression_list;
}
